/*
 * Gson maps the JSON keys icon, iconFooter, mark and url onto four public string fields, which are
 * reachable directly or through the getters and setters. isValid is the only method with logic. It
 * accepts the object when at least one of the two image fields holds a value starting with "http".
 */
package cn.quavatro.base.module.splash.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SplashInfoBean implements Serializable {
    @SerializedName(value = "icon")
    public String icon;
    @SerializedName(value = "iconFooter")
    public String iconFooter;
    @SerializedName(value = "mark")
    public String mark;
    @SerializedName(value = "url")
    public String url;

    public SplashInfoBean() {
    }

    public String getIcon() {
        return icon;
    }

    public String getIconFooter() {
        return iconFooter;
    }

    public String getMark() {
        return mark;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True when icon or iconFooter is non-null and starts with "http". For example, icon null and
     * iconFooter starting with "https" gives true, because "https" begins with "http". The mark
     * and url fields never affect the result.
     */
    public boolean isValid() {
        return (this.icon != null && this.icon.startsWith("http")) || (this.iconFooter != null && this.iconFooter.startsWith("http"));
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconFooter(String iconFooter) {
        this.iconFooter = iconFooter;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "SplashInfoBean{" +
                "icon='" + icon + '\'' +
                ", iconFooter='" + iconFooter + '\'' +
                ", mark='" + mark + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
