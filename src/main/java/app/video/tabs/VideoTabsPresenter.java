/*
 * Supplies the video screen's tabs: recycle builds a fixed list of two tabs, a video feed list
 * then a tags page, each with an empty url, and passes it to the view; release does nothing.
 */
package app.video.tabs;

import app.loader.DataLoaderBase;

import java.util.ArrayList;
import java.util.List;

import app.video.tabs.model.VideoTab;

import vip.banet.vdonghua.ui.fragment.TagsFragment;
import vip.banet.vdonghua.ui.fragment.VideoListFeedsFragment;

public class VideoTabsPresenter extends DataLoaderBase<VideoTabsView> {

    public VideoTabsPresenter(VideoTabsView view) {
        super(view);
    }

    @Override
    public void recycle() {
        List<VideoTab> tabs = new ArrayList<>();
        tabs.add(new VideoTab("最新", "", VideoListFeedsFragment.class));
        tabs.add(new VideoTab("分类", "", TagsFragment.class));
        view.updateTabView(tabs);
    }

    @Override
    public void release() {
    }
}
