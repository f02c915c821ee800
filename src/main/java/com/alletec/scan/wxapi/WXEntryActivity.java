/*
 * Adds nothing to the inherited callback activity; all behaviour comes from WXCallbackActivity.
 */
package com.alletec.scan.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
