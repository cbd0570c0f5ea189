/*
 * Gson-mapped intercept rule made of a host plus an optional type and content. WebViewClient uses
 * it in two ways: for a resource request, type is the response MIME and content is the body; for a
 * page navigation, content that starts with http is loaded in place of the blocked URL.
 */
package cn.quavatro.web.bean;

import android.text.TextUtils;

import cn.quavatro.base.bean.common.BaseBean;

import com.google.gson.annotations.SerializedName;

public class InterceptUrlModel extends BaseBean {

    @SerializedName("host")
    public String host;
    @SerializedName("type")
    public String type;
    @SerializedName("content")
    public String content;

    public String getHost() {
        return host;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    /**
     * Only host is required. With empty type and content, a resource rule answers with an empty
     * application/javascript body, and a navigation rule only blocks the load.
     */
    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(host);
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "InterceptUrlModel{" +
                "host='" + host + '\'' +
                ", type='" + type + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    public InterceptUrlModel() {
    }

    public InterceptUrlModel(String host) {
        this.host = host;
    }

    public InterceptUrlModel(String host, String type, String content) {
        this.host = host;
        this.type = type;
        this.content = content;
    }

    /**
     * Sets host and content and leaves type null, so a resource response built from this rule
     * falls back to application/javascript.
     */
    public InterceptUrlModel(String host, String content) {
        this.host = host;
        this.content = content;
    }
}
