/*
 * Base for native commands called from page JavaScript: run returns a string that the bridge
 * passes to a page callback, and WebViewClient calls inject after a page finishes. getResultString
 * builds the reply JSON with code and msg keys, where msg defaults to "", and adds data only when
 * it is non-null.
 */
package cn.quavatro.web.javascript;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CmdHandler {

    public abstract String run(WebView webView,String cmd, String arg1, String arg2);

    public abstract void inject(WebView webView,String url);

    public String getResultString(int code) {
        return getResultString(code, "");
    }

    public String getResultString(int code, String msg) {
        return getResultString(code, msg, null);
    }

    public String getResultString(int code, String msg, JSONObject data) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            object.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(null!=data){
            try {
                object.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object.toString();
    }
}
