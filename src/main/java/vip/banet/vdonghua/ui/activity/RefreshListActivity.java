/*
 * A base screen for a pull-to-refresh list with a footer for paging and a full-page loading layout
 * for empty and error states. Subclasses supply the request URL and may change the cache mode,
 * order, extra parameter and adapter setup. Results arrive through loadDataCompleted,
 * loadDataError and loadNotData. A refresh replaces the adapter's items, while loadMore, started
 * by scrolling near the end or by the footer's reload view, appends to them. The isLoading flag
 * gates paging: it is set when a page is requested and stays true once no more data exists.
 */
package vip.banet.vdonghua.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import app.loader.ListDataLoader;
import app.loader.callback.DataLoadCallback;
import app.ui.list.adapter.CellListAdapter;

import cn.quavatro.base.bean.common.BaseBean;
import cn.quavatro.base.bean.common.DescInfoBean;
import cn.quavatro.base.core.ui.mvp.BaseMVPActivity;
import cn.quavatro.base.widget.loading.LoadingConfig;
import cn.quavatro.base.widget.loading.LoadingLayout;

import java.util.List;

import uk.co.lormetix.jellyrefresh.JellyRefreshLayout;
import uk.co.lormetix.jellyrefresh.PullToRefreshLayout;

import vip.banet.vdonghua.R;
import vip.banet.vdonghua.common.widget.FooterView;

public abstract class RefreshListActivity
        extends BaseMVPActivity<ListDataLoader>
        implements DataLoadCallback,
        PullToRefreshLayout.PullToRefreshListener,
        AbsListView.OnScrollListener,
        LoadingLayout.OnReloadListener,
        FooterView.FooterReloadListener {

    public LoadingLayout loadingLayout;
    public JellyRefreshLayout refreshLayout;
    public ListView listView;
    public FooterView footerView;
    public CellListAdapter adapter;
    /**
     * True means no loadMore may start, either because a request is in flight or because the end
     * of the data was reached. It is cleared on error and when a completed load reports more data.
     */
    public boolean isLoading = false;


    /**
     * Hides the refresh indicator 500 ms after a result arrives, through the layout's message
     * queue.
     */
    private void stopRefreshDelayed(){
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        },500);

    }

    /**
     * loading 的页面配置，这个可以根据自己的app需要配置修改
     * @return LoadingConfig
     */
    public LoadingConfig createLoadingConfig() {
        LoadingConfig config = new LoadingConfig();
        //全页面背景
        config.setAllPageBackgroundColor(R.color.windowBackground);
        //加载时背景
        config.setLoadingBackgroundColor(R.color.windowBackground);
        config.setErrorImage(R.mipmap.ic_error);
        config.setEmptyImage(R.mipmap.ic_empty);

        return config;
    }

    @Override
    public boolean loadDataCompleted(String loadID, boolean isRefresh, boolean hasMore, List<BaseBean> items, List<BaseBean> header) {
        // A refresh with no items and no header counts as empty and shows the empty page. An empty
        // load-more still goes through the else branch.
        if(isRefresh && (items == null || items.size() < 1) && (header == null || header.size() < 1) ){
            return loadNotData(loadID,isRefresh);
        } else {
            stopRefreshDelayed();
            // If hasMore is true, the footer hides and isLoading becomes false, so more pages can
            // load. If false, the no-data text shows and isLoading stays true, which stops further
            // loadMore calls.
            footerView.setStatus(hasMore ? FooterView.STATE_HIDDEN : FooterView.STATE_NO_DATA);
            loadingLayout.setStatus(LoadingLayout.STATUS_NONE);
            if(isRefresh){
                // A refresh clears the old items, adds header rows first and then the items. A
                // load-more only appends items and ignores header.
                adapter.getItems().clear();
            }
            if(isRefresh && header != null && header.size() > 0){
                adapter.getItems().addAll(header);
            }
            if(items != null && items.size() > 0){
                adapter.getItems().addAll(items);
            }

            adapter.notifyDataSetChanged();
            isLoading = !hasMore;
        }
        return true;
    }

    @Override
    public boolean loadDataError(String loadID, boolean isRefresh, int errorCode, String errorTip) {
        // Clearing the flag lets paging resume. onScroll still skips while the footer is in its
        // error state, so after a load-more error only a footer reload click retries.
        isLoading = false;
        stopRefreshDelayed();
        if(isRefresh) {
            footerView.setStatus(FooterView.STATE_HIDDEN);
            // A failed refresh hides the list and shows the loading layout's error page; onReload
            // makes the list visible again.
            refreshLayout.setVisibility(View.GONE);
            loadingLayout.setStatus(LoadingLayout.STATUS_ERROR);
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        } else {
            loadingLayout.setStatus(LoadingLayout.STATUS_NONE);
            footerView.setStatus(FooterView.STATE_ERROR);
            // Set after the status, because entering the error state does not touch the text.
            footerView.setText(errorTip);
        }

        return true;
    }

    @Override
    public boolean loadNotData(String loadID, boolean isRefresh) {
        // Stays true, so scrolling and footer clicks start no loadMore until a later completed
        // load reports more data or an error clears the flag.
        isLoading = true;
        stopRefreshDelayed();
        if(isRefresh) {
            footerView.setStatus(FooterView.STATE_HIDDEN);
            loadingLayout.setStatus(LoadingLayout.STATUS_EMPTY);
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        } else {
            footerView.setStatus(FooterView.STATE_NO_DATA);
            loadingLayout.setStatus(LoadingLayout.STATUS_NONE);
        }
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingLayout = findViewById(R.id.loading_layout);
        refreshLayout = findViewById(R.id.refreshLayout);
        listView = findViewById(R.id.listView);
        // The activity is the footer's reload listener. The footer is added here, before
        // onInitPermissionData attaches the adapter.
        footerView = new FooterView(this, this);
        footerView.setNoDataText("暂无更多数据!");
        listView.addFooterView(footerView);
        refreshLayout.setPullToRefreshListener(this);
        listView.setOnScrollListener(this);

        loadingLayout.setOnReloadListener(this);
        loadingLayout.setLoadingConfig(this.createLoadingConfig());

        // Created without items; onAdapterReady lets a subclass configure it before it is attached
        // to the list.
        adapter = new CellListAdapter(mCtx,null);
        this.onAdapterReady(adapter);
        // set jello header view.
        refreshLayout.setLoadingView(getLayoutInflater().inflate(R.layout.item_view_header_loading,null));

    }

    public void onAdapterReady(CellListAdapter adapter){
        // override.
    }

    @Override
    public void onFooterReload(View v) {
        // Ignored while a page is loading, a refresh is running or there is no presenter.
        if(!isLoading && !refreshLayout.isRefreshing() && presenter != null){
            isLoading = true;
            footerView.setStatus(FooterView.STATE_LOADING);
            presenter.loadMore();
        }
    }


    @Override
    public void onInitPermissionData() {
        super.onInitPermissionData();
        listView.setAdapter(this.adapter);
        // The first load goes through onReload, which shows the refresh indicator and then calls
        // onRefresh.
        onReload(null);
    }

    @Override
    public void onRefresh(PullToRefreshLayout origin) {
        if(presenter != null){
            // Requests the first page using the subclass's URL, cache mode, order and extra
            // parameter.
            presenter.loadPathWithParams(
                    getRequestUrl(),
                    true,
                    getCacheMode(),
                    getOrder(),
                    getExtraParam());
        }
    }


    @Override
    public void onReload(View v) {
        // Undoes the hidden list left by a failed refresh before loading again.
        refreshLayout.setVisibility(View.VISIBLE);
        loadingLayout.setStatus(LoadingLayout.STATUS_NONE);
        refreshLayout.setRefreshing(true);
        this.onRefresh(null);
    }

    public abstract String getRequestUrl();

    /**
     * Defaults: cache mode 1, order 0, no extra parameter.
     */
    public int getCacheMode(){
        return 1;
    }

    public int getOrder(){
        return 0;
    }

    public String getExtraParam(){
        return "";
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public int getLayoutViewId() {
        // The layout must contain loading_layout, refreshLayout and listView, which onCreate looks
        // up.
        return R.layout.item_refresh_list_page;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging by scroll needs more than 8 rows, no running load or refresh, a presenter, and a
        // footer that is not showing an error.
        if(!isLoading && !refreshLayout.isRefreshing() && presenter != null && totalItemCount > 8 && footerView.getStatus() != FooterView.STATE_ERROR){
            // Loads when at most 5 rows remain below the visible ones. For example, with 30 rows,
            // 10 visible and the first at 15, 30 - 10 - 15 = 5 starts loadMore; with the first at
            // 14 the gap is 6 and nothing happens.
            if(totalItemCount - visibleItemCount - firstVisibleItem <= 5){
                isLoading = true;
                footerView.setStatus(FooterView.STATE_LOADING);
                presenter.loadMore();
            }
        }
    }

    @Override
    public boolean initViewDescInfo(String path, DescInfoBean descInfoBean) {
        return false;
    }
}
