/*
 * Subclass of the SDK web view that applies one fixed set of settings in every constructor:
 * JavaScript and DOM storage on, a wide viewport with overview mode, no zoom and no scroll bars.
 * It also registers a CmdJavascriptInterface under the name native for page scripts and sends
 * downloads to WebDownloadListener. The command handler is passed through to that interface and is
 * dropped when the view is destroyed.
 */
package cn.quavatro.web;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;

import cn.quavatro.web.javascript.CmdHandler;
import cn.quavatro.web.javascript.CmdJavascriptInterface;

import com.tencent.smtt.sdk.WebSettings;

public class WebView extends com.tencent.smtt.sdk.WebView {

    // JS与原生交互
    public CmdJavascriptInterface mCmdJavascriptInterface;

    public WebView(Context context) {
        super(context);
        this.init();
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    private void init() {

        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);

        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport with overview mode lays pages out at their own viewport width and then
        // scales them to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pages can be inspected only in a debuggable build.
            android.webkit.WebView.setWebContentsDebuggingEnabled(
                    (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A secure page may show insecure pictures and videos, but loads no insecure script.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The interface is kept in a field so that getCmdHandler and setCmdHandler can reach it
        // later.
        this.addJavascriptInterface(this.mCmdJavascriptInterface = new CmdJavascriptInterface(this), "native");
        this.setDownloadListener(new WebDownloadListener());
    }


    @Override
    public void destroy() {
        // After destroy the field is null, so getCmdHandler returns null and setCmdHandler does
        // nothing.
        if (null != this.mCmdJavascriptInterface) {
            this.mCmdJavascriptInterface = null;
        }
        super.destroy();
    }

    public CmdHandler getCmdHandler() {
        return null == this.mCmdJavascriptInterface ? null : this.mCmdJavascriptInterface.getCmdHandler();
    }

    public void setCmdHandler(CmdHandler mCmdHandler) {
        if (null != this.mCmdJavascriptInterface) {
            this.mCmdJavascriptInterface.setCmdHandler(mCmdHandler);
        }
    }
}
