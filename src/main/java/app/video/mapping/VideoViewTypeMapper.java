/*
 * Overrides getFallbackClass to return the bean class for the video list's own view types; every
 * other type yields null from this override.
 */
package app.video.mapping;

import app.list.mapping.ViewTypeMapper;

import vip.banet.vdonghua.bean.TagBean;
import vip.banet.vdonghua.bean.VideoFeedBean;

/**
 * The video app's list items by {@code cate}: 1 a video, 2 a tag, beside the base 10 and 20.
 */
public class VideoViewTypeMapper extends ViewTypeMapper {
    public static final int CATE_VIDEO = 1;
    public static final int CATE_TAG = 2;

    @Override
    public Class getFallbackClass(int viewType) {
        switch (viewType) {
            case CATE_VIDEO:
                return VideoFeedBean.class;
            case CATE_TAG:
                return TagBean.class;
            default:
                return null;
        }
    }
}
