/*
 * Shows the privacy page in a WebView placed inside the layout's parent container, with a
 * title-bar caption passed in through the intent. initBeforeViews reads the title, initViews
 * creates the WebView, and initData loads a fixed page address into it.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alletec.scan.R;
import com.alletec.scan.widget.WebViewBrowser;

public class PrivacyActivity extends BaseFragmentActivity {

    private static final String EXTRA_TITLE = "title";

    @BindView(R.id.parent_ll) LinearLayout parentLl;

    private WebView webView;

    /**
     * Defaults to empty. If the intent lacks the title extra, getStringExtra returns null and
     * replaces that default.
     */
    private String title = "";

    public static Intent newIntent(Context context, String title) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override protected void initViews() {
        // The returned WebView is kept so initData can load the page into it.
        webView = WebViewBrowser.inflateInto(this, parentLl);
    }

    @Override protected void initData() {
        // Relies on initViews having already set webView.
        webView.loadUrl("https://h5.example/privacy.html");
    }

    @Override protected boolean hasTitleBar() {
        return true;
    }

    @Override protected String getTitleText() {
        return title;
    }

    @Override protected void initBeforeViews() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra(EXTRA_TITLE);
        }
    }
}
