/*
 * Keeps the Context and WebView passed to its constructor in final fields; nothing else is stored
 * or exposed.
 */
package com.alletec.scan.util;

import android.content.Context;
import android.webkit.WebView;

/**
 * The object web pages reach as "ppkandroid"; no page method is known, so it offers none.
 */
public class JsBridge {
    private final Context context;
    private final WebView webView;

    public JsBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }
}
