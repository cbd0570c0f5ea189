/*
 * Exposes run to page JavaScript. It forwards a lowercased command and two arguments to the
 * current CmdHandler and, when a callback name is given, calls that page function with the
 * handler's result.
 */
package cn.quavatro.web.javascript;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.quavatro.web.WebView;
import cn.quavatro.web.util.WebViewUtil;

import org.json.JSONObject;

public class CmdJavascriptInterface {

    public WebView mWebView;
    public CmdHandler mCmdHandler;

    public CmdJavascriptInterface(WebView webView) {
        this.mWebView = webView;
    }

    public void setCmdHandler(CmdHandler cmdHandler) {
        mCmdHandler = cmdHandler;
    }

    public CmdHandler getCmdHandler() {
        return mCmdHandler;
    }

    @JavascriptInterface
    public void run(String cmd, String arg1, String arg2) {
        run(cmd, arg1, arg2, null);
    }

    @JavascriptInterface
    public void run(String cmd, String arg1, String arg2, String callback) {
        // With no handler set, the call does nothing, and no callback fires.
        if(null!=mCmdHandler){
            String result = mCmdHandler.run(mWebView,null!=cmd?cmd.toLowerCase():cmd, arg1, arg2);
            // The three-argument form, or an empty callback name, runs the command and drops its
            // result.
            if (TextUtils.isEmpty(callback)) {
                return;
            }
            if(result==null){
                result="";
            }
            // quote turns both values into JavaScript string literals, so quotes inside the result
            // cannot break the script. For example, a result {"code":0} arrives as the string
            // "{\"code\":0}".
            String callbackLiteral = JSONObject.quote(callback);
            String resultLiteral = JSONObject.quote(result);
            StringBuffer stringBuffer = new StringBuffer();
            // The callback name is evaluated and invoked only if it resolves to a function.
            stringBuffer
                    .append("var isFunction = typeof(eval(" + callbackLiteral + "))=='function';")
                    .append("if(isFunction){eval(" + callbackLiteral + ")(" + resultLiteral + ");}");
            // 加载JS
            WebViewUtil.loadJs(mWebView,stringBuffer.toString());
        }
    }


}
