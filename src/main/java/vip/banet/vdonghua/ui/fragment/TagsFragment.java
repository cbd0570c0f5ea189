/*
 * Shows recommended tags in a grid loaded from one fixed path, with no paging. onFirstResume calls
 * onReload, which starts the refresh animation and calls onRefresh; the presenter then answers
 * through the three load callbacks. Every successful result replaces the whole grid, and any error
 * hides the grid behind the error state, whether or not it came from a refresh.
 */
package vip.banet.vdonghua.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import app.loader.NetworkDataLoader;

import app.loader.callback.DataLoadCallback;

import app.log.Logger;

import app.ui.list.adapter.CellListAdapter;

import cn.quavatro.base.bean.common.BaseBean;
import cn.quavatro.base.bean.common.DescInfoBean;
import cn.quavatro.base.core.ui.fragment.BaseMVPFragment;
import cn.quavatro.base.widget.loading.LoadingConfig;
import cn.quavatro.base.widget.loading.LoadingLayout;

import java.util.List;

import uk.co.lormetix.jellyrefresh.JellyRefreshLayout;
import uk.co.lormetix.jellyrefresh.PullToRefreshLayout;

import vip.banet.vdonghua.R;
import vip.banet.vdonghua.cell.list.TagItemView;

public class TagsFragment extends BaseMVPFragment<NetworkDataLoader> implements
        LoadingLayout.OnReloadListener,
        PullToRefreshLayout.PullToRefreshListener,
        DataLoadCallback{

    public LoadingLayout loadingLayout;
    public JellyRefreshLayout refreshLayout;
    public GridView gridView;
    public CellListAdapter adapter;

    @Override
    public void initView(ViewGroup viewGroup, Bundle bundle) {
        // The fragment_tags layout must provide these three ids.
        loadingLayout=rootView.findViewById(R.id.loading_layout);
        refreshLayout=rootView.findViewById(R.id.refreshLayout);
        gridView=rootView.findViewById(R.id.id_tags_view);

        refreshLayout.setPullToRefreshListener(this);
        loadingLayout.setOnReloadListener(this);

        // The settings match RefreshListFragment's default createLoadingConfig.
        LoadingConfig loadingConfig=new LoadingConfig();
        loadingConfig.setAllPageBackgroundColor(R.color.windowBackground);
        loadingConfig.setLoadingBackgroundColor(R.color.windowBackground);
        loadingConfig.setErrorImage(R.mipmap.ic_error);
        loadingConfig.setEmptyImage(R.mipmap.ic_empty);
        loadingLayout.setLoadingConfig(loadingConfig);

        adapter=new CellListAdapter(activity,null);
        // TagItemView is the only cell type, so every item in resultData is shown as a tag.
        adapter.addCell(new TagItemView(activity));

        // Unlike RefreshListFragment, the adapter is attached here in initView rather than in
        // onFirstResume.
        gridView.setAdapter(adapter);
        refreshLayout.setLoadingView(inflater.inflate(R.layout.item_view_header_loading,null));
    }

    @Override
    public void onFirstResume() {
        // The first load goes through onReload, which shows the refresh indicator before
        // requesting data.
        onReload(null);
    }

    @Override
    public boolean loadDataCompleted(String methodTag, boolean isRefresh, boolean hasMore, List<BaseBean> resultData, List<BaseBean> headers) {
        // Only resultData counts and headers are ignored, so an empty refresh shows the empty
        // state.
        if(isRefresh && (resultData==null || resultData.size()<1)){
            return loadNotData(methodTag,isRefresh);
        }
        // The indicator is cleared after the same 500 ms delay that stopRefreshing uses.
        stopRefreshing();
        loadingLayout.setStatus(LoadingLayout.STATUS_NONE);
        // The grid is cleared on every completion, refresh or not, so each result replaces the
        // last.
        adapter.getItems().clear();
        if(resultData!=null && resultData.size()>0){
            adapter.getItems().addAll(resultData);
        }
        // Logs the full item list at warn level after each successful load.
        Logger.logWarn("loadDataCompleted:"+adapter.getItems());
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean loadDataError(String methodTag, boolean isRefresh, int errorCode, String errorMsg) {
        // The branch does not depend on isRefresh: the grid is hidden and emptied on every failure
        // until onReload shows it again.
        stopRefreshing();
        refreshLayout.setVisibility(View.GONE);
        loadingLayout.setStatus(LoadingLayout.STATUS_ERROR);
        adapter.getItems().clear();
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean loadNotData(String methodTag, boolean isRefresh) {
        // The same empty state is used whatever isRefresh is.
        stopRefreshing();
        // The grid is not hidden here, unlike in loadDataError.
        loadingLayout.setStatus(LoadingLayout.STATUS_EMPTY);
        adapter.getItems().clear();
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if(this.presenter!=null){
            // Always cache mode 1, order 0 and no query, with the refresh flag set.
            this.presenter.loadPathWithParams("app/recommend/tags",true, 1, 0, "");
        }
    }

    private void stopRefreshing(){
        // setRefreshing(false) is posted 500 ms later, so the animation stays up briefly after
        // each response.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        },500);
    }

    @Override
    public void onReload(View v) {
        // This undoes the GONE set by loadDataError before the new request is sent.
        refreshLayout.setVisibility(View.VISIBLE);
        loadingLayout.setStatus(LoadingLayout.STATUS_NONE);
        refreshLayout.setRefreshing(true);
        onRefresh(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tags;
    }

    @Override
    public NetworkDataLoader createPresenter() {
        // The loader is given this fragment, so its results come back through the DataLoadCallback
        // methods above.
        return new NetworkDataLoader<>(this);
    }

    @Override
    public boolean initViewDescInfo(String path, DescInfoBean descInfoBean) {
        // Returning false leaves description info unhandled.
        return false;
    }
}
