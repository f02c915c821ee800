/*
 * Plain stand-in for the Umeng share SDK's WeChat callback screen, which no registry serves.
 * WeChat itself is not reached here, so there is never a reply to read: the screen closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
