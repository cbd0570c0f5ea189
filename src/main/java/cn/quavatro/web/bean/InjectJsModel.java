/*
 * Gson-mapped rule that pairs a host with a script; WebViewClient runs the script after a matching
 * page finishes loading.
 */
package cn.quavatro.web.bean;

import android.text.TextUtils;

import cn.quavatro.base.bean.common.BaseBean;

import com.google.gson.annotations.SerializedName;

public class InjectJsModel extends BaseBean {

    @SerializedName("host")
    public String host;
    @SerializedName("js")
    public String js;

    public String getHost() {
        return host;
    }

    public String getJs() {
        return js;
    }

    /**
     * Valid only when both js and host are non-empty, so a rule with a host but no script is
     * skipped by WebViewClient.
     */
    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(js) && !TextUtils.isEmpty(host);
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setJs(String js) {
        this.js = js;
    }

    @Override
    public String toString() {
        return "InjectJsModel{" +
                "host='" + host + '\'' +
                ", js='" + js + '\'' +
                '}';
    }

    public InjectJsModel() {
    }

    public InjectJsModel(String host, String js) {
        this.host = host;
        this.js = js;
    }


}
