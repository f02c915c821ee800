/*
 * Applies one fixed WebSettings profile to a WebView and is called by WebViewBrowser.inflateInto
 * after construction. It enables JavaScript, DOM storage and databases, turns off caching and
 * zoom, fits wide pages to the view, and blocks scripts in file URLs from reading other files or
 * origins. Remote debugging is enabled only in debuggable builds.
 */
package com.alletec.scan.widget;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewSettings {
    public static void configure(WebView view) {
        view.setInitialScale(1);
        WebSettings settings = view.getSettings();
        // Writes back the current string, so any suffix already set by WebViewBrowser is kept.
        settings.setUserAgentString(settings.getUserAgentString());
        // Never uses the HTTP cache, so every load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDisplayZoomControls(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        //将图片调整到合适webView的大小
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Fixes text at 100 percent, so the system font-size setting does not rescale pages.
        settings.setTextZoom(100);

        // Applies only above JELLY_BEAN. Devices at that level keep their default file-URL access.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        view.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许加载混合内容
            view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Enables debugging when the build's FLAG_DEBUGGABLE bit is set. A release build without
        // the flag passes false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging only in a debuggable build.
            WebView.setWebContentsDebuggingEnabled(
                    (view.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }
}
