/*
 * Does nothing for a null WebView. Otherwise it posts the script to the view's message queue and
 * discards its result by passing a null callback.
 */
package cn.quavatro.web.util;

import com.tencent.smtt.sdk.WebView;

/**
 * Runs script in a page, on the UI thread whatever thread asks.
 */
public class WebViewUtil {

    public static void loadJs(WebView webView, String js) {
        if (webView != null) {
            webView.post(() -> webView.evaluateJavascript(js, null));
        }
    }
}
