/*
 * Serializable content bean for one item. It holds a title, description, icon, action url and
 * parameter, a type, four engagement counters and like and favor flags, all exposed through plain
 * getters and setters. Only two members add logic: getTitle turns a null title into an empty
 * string, and isValid needs both a positive id and a non-empty type.
 */
package cn.quavatro.base.bean.common;

import android.text.TextUtils;

public class DescInfoBean extends BaseBean {


    /**
     * 标题
     */
    public String title;

    /**
     * 描述信息
     */
    public String desc;

    /**
     * 图标
     */
    public String icon;

    /**
     * 操作地址
     */
    public String url;

    /**
     * 操作参数
     */
    public String param;

    /**
     * 类型
     */
    public String type;

    /**
     * 点赞数
     */
    public long like_count;

    /**
     * 评论数
     */
    public long comment_count;

    /**
     * 收藏数
     */
    public long favor_count;


    /**
     * 分享数
     */
    public long share_count;

    /**
     * 是否已经点赞
     */
    public boolean like;

    /**
     * 是否已经收藏
     */
    public boolean favor;

    /**
     * The counters are plain longs, and their setters keep no bounds, so a negative count is
     * stored as given.
     */
    public long getComment_count() {
        return comment_count;
    }

    public String getDesc() {
        return desc;
    }

    public long getFavor_count() {
        return favor_count;
    }

    public String getIcon() {
        return icon;
    }

    public long getLike_count() {
        return like_count;
    }

    public String getParam() {
        return param;
    }

    public long getShare_count() {
        return share_count;
    }

    /**
     * Substitutes an empty string for a null title; every other string getter returns its field as
     * stored, null included.
     */
    public String getTitle() {
        return title == null ? "":title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFavor() {
        return favor;
    }

    public boolean isLike() {
        return like;
    }

    /**
     * Both checks must pass: id 5 with type null is invalid, as is a set type with id 0.
     * TextUtils.isEmpty treats both null and "" as empty.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && !TextUtils.isEmpty(type);
    }

    public void setComment_count(long comment_count) {
        this.comment_count = comment_count;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFavor(boolean favor) {
        this.favor = favor;
    }

    public void setFavor_count(long favor_count) {
        this.favor_count = favor_count;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public void setLike_count(long like_count) {
        this.like_count = like_count;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setShare_count(long share_count) {
        this.share_count = share_count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
