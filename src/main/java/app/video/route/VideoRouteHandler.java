/*
 * Turns in-app URLs into activity launches. A URL is tested against the detail, tag and search
 * patterns in that order, and the first match starts its activity and returns that start's result.
 * An unmatched URL, or any command, returns false.
 */
package app.video.route;

import android.content.Context;
import android.net.Uri;

import app.url.action.UrlRouter;
import app.util.UrlParamDecoder;

import vip.banet.vdonghua.ui.search.SearchActivity;
import vip.banet.vdonghua.ui.tag.TagVideoActivity;
import vip.banet.vdonghua.ui.video.VideoDetailActivity;

public class VideoRouteHandler extends UrlRouter.UrlAction {

    /**
     * The digit group is parsed with Long.parseLong, which falls back to "0" when no group is
     * extracted.
     */
    public static final String detailPattern = "/video/detail/(\\d+)";
    public static final String tagPattern = "/video/tag/(\\d+)";
    public static final String searchPattern = "/video/search";

    @Override
    public boolean handleUrl(Context context, Object origin, String url, boolean allowExternal) {
        if(matches(detailPattern, url)){
            return VideoDetailActivity.start(context, Long.parseLong(extractGroup(url, detailPattern, "0")));
        }else if(matches(tagPattern, url)){
            // A path starting with "/" gets a fixed scheme and host put in front of it, so
            // Uri.parse yields a URI whose query parameters can be read; an absent parameter gives
            // an empty string.
            return TagVideoActivity.start(context, Long.parseLong(extractGroup(url, tagPattern, "0")), UrlParamDecoder.getParameter(url.startsWith("/")?Uri.parse("quavatro://frame"+url) : Uri.parse(url), "title", ""));
        }else if(matches(searchPattern, url)){
           return SearchActivity.start(context, UrlParamDecoder.getParameter(url.startsWith("/")?Uri.parse("quavatro://frame"+url) : Uri.parse(url), "key", ""));
        }
        return false;
    }

    @Override
    public boolean handleCommand(Context context, Object origin, String command, String platform, String detail) {
        return false;
    }
}
