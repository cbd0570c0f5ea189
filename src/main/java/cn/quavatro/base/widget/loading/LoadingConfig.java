/*
 * Gathers the resource ids and texts used by the empty, error, no-network and loading pages; every
 * field starts at a library default. Each setter changes one or two fields and returns the same
 * object, so calls can be chained before the config is handed over. Fields without a setter are
 * changed by assigning them directly.
 */
package cn.quavatro.base.widget.loading;

import lib.base.core.R;

/**
 * What LoadingLayout's status pages show: their layouts, pictures, texts and colours (resource
 * ids). The defaults point at the library's own pages.
 */
public class LoadingConfig {
    public int emptyLayoutId = R.layout.loading_page_empty;
    public int errorLayoutId = R.layout.loading_page_error;
    public int loadingLayoutId = R.layout.item_loading_page;
    public int networkLayoutId = R.layout.loading_page_no_network;

    /**
     * Both background fields hold colour resource ids, not colour values, so they must be resolved
     * against a Context before use, for example with ViewUtils.getColor.
     */
    public int backgroundColor = R.color.windowBackground;
    public int loadingBackgroundColor = R.color.windowBackground;

    public int emptyImgId = R.mipmap.ic_empty;
    public int errorImgId = R.mipmap.ic_error;
    public int networkImgId = R.mipmap.ic_error;

    public CharSequence emptyStr = "暂无数据";
    public CharSequence errorStr = "加载失败，请稍后重试";
    public CharSequence networkStr = "网络连接失败，请检查网络";
    public CharSequence loadingStr = "加载中...";
    public CharSequence reloadBtnStr = "重新加载";

    public int tipTextColor = R.color.tipText;
    public int buttonTextColor = R.color.buttonText;
    public int loadingTextColor = R.color.tipText;
    /**
     * Holds a colour resource id, colorPrimary by default.
     */
    public int reloadBtnId = R.color.colorPrimary;

    /**
     * Sets both background fields. Call setLoadingBackgroundColor afterwards if the loading page
     * should differ from the others.
     */
    public LoadingConfig setAllPageBackgroundColor(int colorRes) {
        this.backgroundColor = colorRes;
        this.loadingBackgroundColor = colorRes;
        return this;
    }

    public LoadingConfig setLoadingBackgroundColor(int colorRes) {
        this.loadingBackgroundColor = colorRes;
        return this;
    }

    public LoadingConfig setErrorImage(int imageRes) {
        this.errorImgId = imageRes;
        return this;
    }

    public LoadingConfig setEmptyImage(int imageRes) {
        this.emptyImgId = imageRes;
        return this;
    }

    public LoadingConfig setEmptyText(String text) {
        this.emptyStr = text;
        return this;
    }

    public LoadingConfig setLoadingPageLayout(int layoutRes) {
        this.loadingLayoutId = layoutRes;
        return this;
    }
}
