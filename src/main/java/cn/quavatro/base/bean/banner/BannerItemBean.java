/*
 * Holds one banner page as four public strings: the no-argument constructor leaves all of them
 * null, and the two-argument one fills only title and icon, so mark and url stay null.
 */
package cn.quavatro.base.bean.banner;

import java.io.Serializable;

/**
 * One banner page: picture, title, mark text and the url routed on a tap.
 */
public class BannerItemBean implements Serializable {
    public String title;
    public String icon;
    public String mark;
    public String url;

    public BannerItemBean() {
    }

    public BannerItemBean(String title, String icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getMark() {
        return mark;
    }

    public String getUrl() {
        return url;
    }
}
