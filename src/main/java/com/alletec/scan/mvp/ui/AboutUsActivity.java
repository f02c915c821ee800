/*
 * Shows a static about page. Its overrides give BaseFragmentActivity the title string, the layout
 * and a title bar; initViews fills the app name and a version label from resources and AppConfig,
 * and nothing is loaded.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alletec.scan.R;
import com.alletec.scan.config.AppConfig;

/**
 * 关于我们: a titled page with the app name and version.
 */
public class AboutUsActivity extends BaseFragmentActivity {
    public static Intent newIntent(Context context) {
        return new Intent(context, AboutUsActivity.class);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.about_us);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    /**
     * The label reads "V" plus AppConfig.versionName, e.g. "V2.1.0" for "2.1.0".
     */
    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.about_app_name_tv)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.about_version_tv)).setText("V" + AppConfig.versionName);
    }

    @Override
    protected void initData() {

    }
}
