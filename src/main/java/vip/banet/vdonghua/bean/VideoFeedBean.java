/*
 * Plain data holder for one video entry: public fields with matching getters and setters, with no
 * checks or derived values. The list cells in this document read title, city, released, langue,
 * icon and duration to build the row labels and image URLs, and use the id from BaseBean for the
 * detail route.
 */
package vip.banet.vdonghua.bean;

import cn.quavatro.base.bean.common.BaseBean;

public class VideoFeedBean extends BaseBean {
    public String title;
    public String released;
    public String icon;
    /**
     * Stored as a long and never converted here.
     */
    public long create_at;
    public String name;
    /**
     * A raw number that the cells pass to DurationFormatter; no unit is fixed in this class.
     */
    public int duration;
    public String city;
    public String langue;

    public String getCity() {
        return city;
    }

    public long getCreate_at() {
        return create_at;
    }

    public int getDuration() {
        return duration;
    }

    public String getIcon() {
        return icon;
    }

    public String getLangue() {
        return langue;
    }

    public String getName() {
        return name;
    }

    public String getReleased() {
        return released;
    }

    public String getTitle() {
        return title;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLangue(String langue) {
        this.langue = langue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReleased(String released) {
        this.released = released;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
