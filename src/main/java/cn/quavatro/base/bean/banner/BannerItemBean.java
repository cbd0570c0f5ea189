package cn.quavatro.base.bean.banner;

import java.io.Serializable;

/**
 * One banner page: picture, title, mark text and the url routed on a tap.
 */
public class BannerItemBean implements Serializable {
    private String title;
    private String icon;
    private String mark;
    private String url;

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
