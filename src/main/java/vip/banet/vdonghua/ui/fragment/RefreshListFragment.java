/*
 * Base fragment for a pull-to-refresh list that loads pages of data. initView binds the views and
 * listeners, and onFirstResume attaches the adapter and calls onReload, which starts the refresh
 * animation and calls onRefresh. onRefresh asks the presenter to load getRequestUrl with the
 * overridable cache mode, order and query. The presenter answers through loadDataCompleted,
 * loadDataError or loadNotData, which update the adapter, the footer and the loading layout.
 * Scrolling near the end or tapping the footer calls presenter.loadMore; noMoreData also serves as
 * the "page request in flight" flag. Subclasses supply the URL, the presenter and the cell types.
 */
package vip.banet.vdonghua.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import app.loader.ListDataLoader;

import app.loader.callback.DataLoadCallback;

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
import vip.banet.vdonghua.common.widget.FooterView;

public abstract class RefreshListFragment extends BaseMVPFragment<ListDataLoader> implements DataLoadCallback ,
        PullToRefreshLayout.PullToRefreshListener,
        AbsListView.OnScrollListener, LoadingLayout.OnReloadListener,
        FooterView.FooterReloadListener {

    public LoadingLayout loadingLayout;
    public JellyRefreshLayout refreshLayout;
    public ListView listView;
    public FooterView footerView;
    public CellListAdapter adapter;

    // 加载更多进行中或没有更多数据时为 true，阻止再次加载更多
    public boolean noMoreData=false;


    @Override
    public void initView(ViewGroup viewGroup, Bundle bundle) {
        super.initView(viewGroup, bundle);
        // The layout from getLayoutId must contain the loading_layout, refreshLayout and listView
        // ids, or these lookups fail.
        loadingLayout= rootView.findViewById(R.id.loading_layout);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        listView=rootView.findViewById(R.id.listView);
        footerView=new FooterView(getContext(),this);
        footerView.setNoDataText("暂无更多数据!");
        // The footer is added here, before onFirstResume calls setAdapter, which is the order
        // older ListView versions require.
        listView.addFooterView(footerView);

        refreshLayout.setPullToRefreshListener(this);
        listView.setOnScrollListener(this);
        loadingLayout.setOnReloadListener(this);
        loadingLayout.setLoadingConfig(createLoadingConfig());
        adapter=new CellListAdapter(activity,null);
        // Subclasses register their cell types right after the adapter is built, before any data
        // can arrive.
        registerItemViews(adapter);
        refreshLayout.setLoadingView(inflater.inflate(R.layout.item_view_header_loading,null));
    }

    @Override
    public void onFirstResume() {
        super.onFirstResume();
        listView.setAdapter(adapter);
        // The first load takes the same path as a retry from the error screen.
        onReload(null);
    }

    /**
     * Hook that does nothing by default; subclasses override it to call addCell for each row type
     * they show.
     */
    public void registerItemViews(CellListAdapter adapter){

    }

    public LoadingConfig createLoadingConfig(){
        LoadingConfig loadingConfig=new LoadingConfig();
        loadingConfig.setAllPageBackgroundColor(R.color.windowBackground);
        loadingConfig.setLoadingBackgroundColor(R.color.windowBackground);
        loadingConfig.setErrorImage(R.mipmap.ic_error);
        loadingConfig.setEmptyImage(R.mipmap.ic_empty);
        return loadingConfig;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_refresh_list_page;
    }

    @Override
    public boolean loadDataCompleted(String methodTag, boolean isRefresh, boolean hasMore, List<BaseBean> resultData, List<BaseBean> headers) {
        // A refresh with neither items nor headers goes to the empty state.
        if(isRefresh && (resultData==null || resultData.size()<1) && (headers==null || headers.size()<1)){
            return loadNotData(methodTag,isRefresh);
        }
        // The refresh indicator is cleared after a delay, not at once; see stopRefreshing.
        stopRefreshing();

        // The footer is hidden while more pages are expected and shows the "no more data" text on
        // the last page.
        footerView.setStatus(hasMore ? FooterView.STATE_HIDDEN : FooterView.STATE_NO_DATA);
        loadingLayout.setStatus(LoadingLayout.STATUS_NONE);


        // A refresh replaces the list with the headers followed by resultData. Otherwise
        // resultData is appended after the existing items as the next page.
        if(isRefresh){
            adapter.getItems().clear();
        }

        if(isRefresh && headers!=null && headers.size()>0){
            adapter.getItems().addAll(headers);
        }
        if(resultData!=null && resultData.size()>0){
            adapter.getItems().addAll(resultData);
        }
        adapter.notifyDataSetChanged();

        // This clears the in-flight flag set by onScroll or onFooterReload only when hasMore is
        // true. With hasMore false the flag stays true, so paging stops.
        noMoreData=!hasMore;
        return true;
    }

    @Override
    public boolean loadDataError(String methodTag, boolean isRefresh, int errorCode, String errorMsg) {
        // Clearing the flag lets a footer tap retry the failed page.
        noMoreData=false;

        stopRefreshing();

        // A failed refresh hides and empties the list and leaves the loading layout in charge;
        // onReload shows the list again. A page failure keeps the items and puts the message in
        // the footer. Its error state then stops onScroll from retrying by itself.
        if(isRefresh){
            footerView.setStatus(FooterView.STATE_HIDDEN);
            refreshLayout.setVisibility(View.GONE);
            loadingLayout.setStatus(LoadingLayout.STATUS_ERROR);
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        }else {
            loadingLayout.setStatus(LoadingLayout.STATUS_NONE);
            footerView.setStatus(FooterView.STATE_ERROR);
            footerView.setText(errorMsg);
        }
        return true;
    }

    @Override
    public boolean loadNotData(String methodTag, boolean isRefresh) {
        // Setting the flag blocks any further loadMore calls until a later completion with hasMore
        // clears it.
        noMoreData=true;
        stopRefreshing();

        if(isRefresh){
            footerView.setStatus(FooterView.STATE_HIDDEN);
            loadingLayout.setStatus(LoadingLayout.STATUS_EMPTY);
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        }else{
            footerView.setStatus(FooterView.STATE_NO_DATA);
            loadingLayout.setStatus(LoadingLayout.STATUS_NONE);
        }
        return true;
    }

    @Override
    public void onFooterReload(View v) {
        // This is the same guard as onScroll without the footer-error check, so tapping the error
        // footer is how a failed page is retried.
        if(noMoreData || refreshLayout.isRefreshing() || presenter==null){
            return;
        }
        // The flag is set before the request, so scroll events that arrive while it runs do not
        // start a second loadMore.
        noMoreData=true;
        footerView.setStatus(FooterView.STATE_LOADING);
        presenter.loadMore();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if(this.presenter!=null){
            // The refresh flag is true, so the callbacks replace the list instead of appending to
            // it.
            this.presenter.loadPathWithParams(getRequestUrl(),true,getCacheMode(),getOrder(),getQueryParam());
        }
    }

    private void stopRefreshing(){
        // setRefreshing(false) runs 500 ms after the response, so the refresh animation always
        // stays up a little after the data arrives.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        },500);
    }

    @Override
    public void onReload(View v) {
        // This undoes the GONE set by a failed refresh in loadDataError.
        refreshLayout.setVisibility(View.VISIBLE);
        loadingLayout.setStatus(LoadingLayout.STATUS_NONE);
        // The indicator is shown in code because onRefresh is called directly here rather than by
        // a pull gesture.
        refreshLayout.setRefreshing(true);
        onRefresh(null);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Lists of 8 items or fewer never page by scrolling; totalItemCount includes the footer
        // row.
        if(noMoreData || refreshLayout.isRefreshing() || presenter==null || totalItemCount<=8 || footerView.getStatus() == FooterView.STATE_ERROR){
            return;
        }
        // Paging starts when 5 or fewer rows lie below the visible ones. For example, with total
        // 30, 10 visible and first 15, 30-10-15=5 triggers a load; with first 14 the result is 6
        // and nothing happens.
        if(totalItemCount-visibleItemCount-firstVisibleItem<=5){
            noMoreData=true;
            footerView.setStatus(FooterView.STATE_LOADING);
            presenter.loadMore();
        }
    }

    @Override
    public boolean initViewDescInfo(String path, DescInfoBean descInfoBean) {
        return false;
    }


    /**
     * The defaults sent on every refresh are cache mode 1, order 0 and an empty query.
     */
    public int getOrder(){
        return 0;
    }

    public int getCacheMode(){
        return 1;
    }

    public String getQueryParam(){
        return "";
    }

    /**
     * Path passed to loadPathWithParams on every refresh.
     */
    public abstract String getRequestUrl();

}
