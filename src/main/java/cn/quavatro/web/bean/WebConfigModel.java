/*
 * Gson-mapped body of the web config response, which WebApi returns wrapped in ConfigModel. It
 * holds script injection rules, two lists of intercept rules and an array of extra URL schemes.
 * Gson leaves any list or the array null when the JSON omits that key, so readers must check for
 * null before using them. WebViewClient reaches these rules only through WebConfigManager.
 */
package cn.quavatro.web.bean;

import cn.quavatro.base.bean.common.BaseBean;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class WebConfigModel extends BaseBean {

    @SerializedName("inject")
    public List<InjectJsModel> inject;

    @SerializedName("intercept")
    public List<InterceptUrlModel> intercept;

    @SerializedName("intercept_res")
    public List<InterceptUrlModel> intercept_res;

    @SerializedName("scheme")
    public String[] scheme;

    public List<InjectJsModel> getInject() {
        return inject;
    }

    public List<InterceptUrlModel> getIntercept() {
        return intercept;
    }

    public List<InterceptUrlModel> getIntercept_res() {
        return intercept_res;
    }

    public String[] getScheme() {
        return scheme;
    }

    public void setInject(List<InjectJsModel> inject) {
        this.inject = inject;
    }

    public void setIntercept(List<InterceptUrlModel> intercept) {
        this.intercept = intercept;
    }

    public void setIntercept_res(List<InterceptUrlModel> intercept_res) {
        this.intercept_res = intercept_res;
    }

    public void setScheme(String[] scheme) {
        this.scheme = scheme;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the scheme entries themselves; the lists print through the
        // toString of each rule.
        return "WebConfigModel{" +
                "inject=" + inject +
                ", intercept=" + intercept +
                ", intercept_res=" + intercept_res +
                ", scheme=" + Arrays.toString(scheme) +
                '}';
    }
}
