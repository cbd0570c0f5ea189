package vip.banet.vdonghua.ui.fragment;

import app.loader.ListDataLoader;

import app.ui.list.adapter.CellListAdapter;

import app.video.mock.FakeVideoFeedPresenter;

import vip.banet.vdonghua.cell.list.BannerItemView;
import vip.banet.vdonghua.cell.list.VideoFeedItemView;

/**
 * A feed list that shows video and banner cells, with data from FakeVideoFeedPresenter instead of
 * a network loader, so the inherited refresh and paging logic runs on mock data.
 */
public class TestDataFragment extends RefreshListFragment {

    @Override
    public void registerItemViews(CellListAdapter adapter) {
        super.registerItemViews(adapter);
        // The two cell types added here decide how the fake presenter's items are drawn.
        adapter.addCell(new VideoFeedItemView(getActivity()));
        adapter.addCell(new BannerItemView(getActivity()));
    }

    @Override
    public ListDataLoader createPresenter() {
        return new FakeVideoFeedPresenter(this);
    }

    @Override
    public String getRequestUrl() {
        return "null";
    }
}
