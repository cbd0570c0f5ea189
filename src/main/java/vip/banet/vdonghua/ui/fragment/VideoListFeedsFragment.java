package vip.banet.vdonghua.ui.fragment;

import app.loader.ListDataLoader;
import app.loader.NetworkDataLoader;

import app.ui.list.adapter.CellListAdapter;

import vip.banet.vdonghua.cell.list.VideoFeedItemView;
import vip.banet.vdonghua.cell.list.search.BannerNewItemView;

/**
 * 只用来加载推荐
 */
public class VideoListFeedsFragment extends RefreshListFragment {

    /**
     * Recommended feed uses two cell types: video feed items and the new banner.
     */
    @Override
    public void registerItemViews(CellListAdapter adapter) {
        super.registerItemViews(adapter);
        adapter.addCell(new VideoFeedItemView(getActivity()));
        adapter.addCell(new BannerNewItemView(getActivity()));
    }

    @Override
    public ListDataLoader createPresenter() {
        // This is a network loader using the base defaults: cache mode 1, order 0 and an empty query.
        return new NetworkDataLoader<>(this);
    }

    @Override
    public String getRequestUrl() {
        return "app/recommend/home";
    }
}
