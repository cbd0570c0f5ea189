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

/**
 * Base for paged list screens. Subclasses give getRequestUrl and a presenter, and register their
 * cell types in registerItemViews.
 */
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
        loadingLayout= rootView.findViewById(R.id.loading_layout);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        listView=rootView.findViewById(R.id.listView);
        footerView=new FooterView(getContext(),this);
        footerView.setNoDataText("暂无更多数据!");
        // The footer is added here, before onFirstResume calls setAdapter. Older ListView versions
        // reject footers added after an adapter is set.
        listView.addFooterView(footerView);

        refreshLayout.setPullToRefreshListener(this);
        listView.setOnScrollListener(this);
        loadingLayout.setOnReloadListener(this);
        loadingLayout.setLoadingConfig(createLoadingConfig());
        adapter=new CellListAdapter(activity,null);
        // Cell types must be registered before the adapter is attached in onFirstResume.
        registerItemViews(adapter);
        refreshLayout.setLoadingView(inflater.inflate(R.layout.item_view_header_loading,null));
    }

    @Override
    public void onFirstResume() {
        super.onFirstResume();
        listView.setAdapter(adapter);
        // The first load goes through onReload, so the refresh spinner shows and the loading
        // layout is reset.
        onReload(null);
    }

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
    public boolean loadDataCompleted(String methodTag, boolean fromCache, boolean hasMore, List<BaseBean> resultData, List<BaseBean> cacheData) {
        // A fromCache result with neither fresh nor cached items goes to the empty state.
        if(fromCache && (resultData==null || resultData.size()<1) && (cacheData==null || cacheData.size()<1)){
            return loadNotData(methodTag,fromCache);
        }
        stopRefreshing();

        footerView.setStatus(hasMore?0:2);
        loadingLayout.setStatus(0);


        // fromCache replaces the list with cached items followed by resultData. Otherwise
        // resultData is appended after the existing items as the next page.
        if(fromCache){
            adapter.getItems().clear();
        }

        if(fromCache && cacheData!=null && cacheData.size()>0){
            adapter.getItems().addAll(cacheData);
        }
        if(resultData!=null && resultData.size()>0){
            adapter.getItems().addAll(resultData);
        }
        adapter.notifyDataSetChanged();

        // This clears the in-flight guard set by onFooterReload and onScroll, unless hasMore is
        // false.
        noMoreData=!hasMore;
        return true;
    }

    @Override
    public boolean loadDataError(String methodTag, boolean fromCache, int errorCode, String errorMsg) {
        // The guard is reset so a scroll or a footer tap can try again.
        noMoreData=false;

        stopRefreshing();

        // A fromCache failure hides and empties the list and leaves the loading layout in charge;
        // onReload shows the list again. A page failure keeps the items and puts the message in
        // the footer. Footer status 3 then stops onScroll from retrying by itself.
        if(fromCache){
            footerView.setStatus(0);
            refreshLayout.setVisibility(View.GONE);
            loadingLayout.setStatus(2);
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        }else {
            loadingLayout.setStatus(0);
            footerView.setStatus(3);
            footerView.setText(errorMsg);
        }
        return true;
    }

    @Override
    public boolean loadNotData(String methodTag, boolean fromCache) {
        noMoreData=true;
        stopRefreshing();

        if(fromCache){
            footerView.setStatus(0);
            loadingLayout.setStatus(1);
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        }else{
            footerView.setStatus(2);
            loadingLayout.setStatus(0);
        }
        return true;
    }

    @Override
    public void onFooterReload(View v) {
        // noMoreData also serves as the in-flight flag. It is set before loadMore so repeat taps
        // do nothing until a callback clears it.
        if(noMoreData || refreshLayout.isRefreshing() || presenter==null){
            return;
        }
        noMoreData=true;
        footerView.setStatus(1);
        presenter.loadMore();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if(this.presenter!=null){
            this.presenter.loadPathWithParams(getRequestUrl(),true,getFirstPage(),getPageOffset(),getQueryParam());
        }
    }

    private void stopRefreshing(){
        // The spinner is turned off 500 ms after the callback, not at once.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        },500);
    }

    @Override
    public void onReload(View v) {
        refreshLayout.setVisibility(View.VISIBLE);
        loadingLayout.setStatus(0);
        refreshLayout.setRefreshing(true);
        onRefresh(null);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // No auto-load while a load runs or there are no more pages, without a presenter, with 8
        // rows or fewer (the count includes the footer), or after a page error.
        if(noMoreData || refreshLayout.isRefreshing() || presenter==null || totalItemCount<=8 || footerView.getStatus()==3){
            return;
        }
        // A load starts when 5 or fewer rows remain below the visible ones. Example: total 30,
        // visible 10, first 15 gives 5, so it loads.
        if(totalItemCount-visibleItemCount-firstVisibleItem<=5){
            noMoreData=true;
            footerView.setStatus(1);
            presenter.loadMore();
        }
    }

    @Override
    public boolean initViewDescInfo(String s, DescInfoBean descInfoBean) {
        return false;
    }


    /**
     * The defaults sent on every refresh are page 1, offset 0 and an empty query.
     */
    public int getPageOffset(){
        return 0;
    }

    public int getFirstPage(){
        return 1;
    }

    public String getQueryParam(){
        return "";
    }

    public abstract String getRequestUrl();

}
