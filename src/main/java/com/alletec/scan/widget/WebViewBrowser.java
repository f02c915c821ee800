/*
 * Wraps WebView so every instance gets a Chrome client, a view client, extra user-agent markers,
 * and a JsBridge that page scripts reach as ppkandroid. inflateInto attaches a layout-defined
 * instance to a parent, then applies WebViewSettings and takes focus. The view client loads only
 * http and https navigations and logs load, HTTP and SSL errors. The Chrome client turns alert
 * calls into native dialogs when the context is an Activity, and logs console output.
 */
package com.alletec.scan.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alletec.scan.R;
import com.alletec.scan.util.JsBridge;
import com.alletec.scan.util.LogUtil;

/**
 * <p>Title: 网页webview
 * <p>
 */
public class WebViewBrowser extends WebView {

    /**
     * Passed to JsBridge. Each constructor stores it before initSettings reads it.
     */
    private Context context;

    public WebViewBrowser(Context context) {
        super(context);
        this.context = context;
        initSettings();
    }

    public WebViewBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSettings();
    }

    public static WebViewBrowser inflateInto(Context context, ViewGroup parent) {
        // inflate with a parent attaches the layout and returns the parent, so the view is looked
        // up by id. The cast requires that view to be a WebViewBrowser.
        final WebViewBrowser view = (WebViewBrowser) LayoutInflater.from(context).inflate(R.layout.webview_browser, parent).findViewById(R.id.web_view);
        // Runs after the constructor, so WebViewSettings rewrites the user agent with the suffix
        // already appended.
        WebViewSettings.configure(view);
        view.requestFocus();
        return view;
    }

    private void initSettings() {
        setWebChromeClient(createWebChromeClient());
        setWebViewClient(createWebViewClient());
        WebSettings webSettings = getSettings();
        // Appends the app markers once per instance to the platform's default user agent.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";app_android;PPKNATIVE");
        addJavascriptInterface(new JsBridge(context, this), "ppkandroid");
    }

    /**
     * Subclasses can supply their own clients by overriding this and createWebViewClient. Both are
     * called during construction.
     */
    protected WebChromeClient createWebChromeClient() {
        return new ChromeClient();
    }

    public WebViewClient createWebViewClient() {
        return new ViewClient();
    }

    private class ViewClient extends WebViewClient {
        /**
         * 非http/https协议的链接直接拦截，其余交给WebView处理
         *
         * @return true:自己处理,false:WebView处理
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * 出现404或者500等HTTP错误时，记录出错的页面
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // request.getUrl needs API 21, so older devices skip the log.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                LogUtil.error("onReceivedError2 : " + request.getUrl() + "\t" + errorResponse.getReasonPhrase());
            }
        }

        /**
         * 加载出错时记录错误信息
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Older callback without a request object. The base handling runs first, then the
            // failure is logged.
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.error("onReceivedError1: " + errorCode + "\t" + description + "\t" + failingUrl);
        }

        /**
         * 加载出错时记录出错的页面
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // WebResourceError.getDescription needs API 23, so earlier devices log nothing here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LogUtil.error("onReceivedError2 : " + request.getUrl() + "\t" + error.getDescription());
            }
        }

        /**
         * 记录SSL错误
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base handler cancels the load, so a page with an SSL error is not shown. The
            // error is only logged.
            super.onReceivedSslError(view, handler, error);
            LogUtil.error("onReceivedSslError: " + error.getUrl() + "\t" + error.toString());
        }
    }

    private class ChromeClient extends WebChromeClient {

        /**
         * js中调用window.alert调用该方法
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // A dialog needs an Activity window, so other contexts fall back to WebView's default
            // alert handling.
            if (!(getContext() instanceof Activity)) {
                return super.onJsAlert(view, url, message, result);
            }
            new AlertDialog.Builder(getContext())
                    .setMessage(message).setTitle("tips").setMessage(message).setNeutralButton(
                    android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The script stays blocked until the alert resolves, so OK confirms it
                            // and back or outside cancels it.
                            result.confirm();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    }).create().show();
            // True tells WebView the app has shown the alert itself.
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            LogUtil.error("onConsoleMessage error !!!!!!!!!!!!");
            String msg = consoleMessage.message();
            int lineNumber = consoleMessage.lineNumber();
            String sourceId = consoleMessage.sourceId();
            // Logs every console message at error level whatever its original level, then leaves
            // the return value to the base class.
            LogUtil.error(String.format("[%s] sourceID: %s lineNumber: %d message: %s", consoleMessage.message(), sourceId, lineNumber, msg));


            return super.onConsoleMessage(consoleMessage);
        }
    }


}
