/*
 * Serializable image bean carrying an icon address, an optional action url and pixel dimensions,
 * where -1 marks an unknown width or height. It can be built directly or parsed from a JSON string
 * by get.
 */
package cn.quavatro.base.bean.common;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageBean extends BaseBean {

    /**
     * 图标
     */
    public String icon;

    /**
     * 操作地址
     */
    public String url;

    /**
     * 宽度
     */
    public int w = -1;

    /**
     * 高度
     */
    public int h = -1;

    public ImageBean() {
    }

    public ImageBean(String icon) {
        this.icon = icon;
    }

    public ImageBean(String icon, int h, int w) {
        this.icon = icon;
        this.h = h;
        this.w = w;
    }

    public ImageBean(String icon, String url, int h, int w) {
        this.icon = icon;
        this.url = url;
        this.h = h;
        this.w = w;
    }

    /**
     * Always returns a bean. Missing keys fall back to "" and -1. On malformed JSON the
     * JSONException is printed and the bean comes back with null icon and url and w and h of -1.
     */
    public static ImageBean get(String imageJson){
        ImageBean bean = new ImageBean();
        try {
            JSONObject json = new JSONObject(imageJson);
            bean.setIcon(json.optString("icon", ""));
            bean.setUrl(json.optString("url", ""));
            bean.setW(json.optInt("w", -1));
            bean.setH(json.optInt("h", -1));
        }catch (JSONException e){
            e.printStackTrace();
        }
        return bean;
    }
    public int getH() {
        return h;
    }
    public String getIcon() {
        return icon;
    }
    public String getUrl() {
        return url;
    }
    public int getW() {
        return w;
    }

    /**
     * Only the icon matters here; the inherited id check is skipped, so id 0 with an icon is
     * valid.
     */
    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(icon);
    }
    public void setH(int h) {
        this.h = h;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setW(int w) {
        this.w = w;
    }
}
