/*
 * Base for a list screen driven by a ListDataLoader presenter. onCreate sets the refresh-list
 * layout, then either finishes when no presenter exists or builds a ListPageView from the config
 * hooks. Refresh and load-more gestures go to the presenter. The loader's completed, error and
 * no-data callbacks are forwarded to that view, and its answer is returned, or false once the view
 * is gone. Subclasses supply getPath and may override the cache mode, order, key, refresh
 * permission and both config factories.
 */
package cn.quavatro.base.module.dataview;

import androidx.annotation.NonNull;

import android.os.Bundle;

import app.R;
import app.loader.callback.DataLoadCallback;
import app.loader.ListDataLoader;
import app.ui.list.ListPageView;
import app.ui.list.RefreshListener;
import app.ad.settings.DataViewConfig;

import cn.quavatro.base.bean.common.BaseBean;
import cn.quavatro.base.bean.common.DescInfoBean;
import cn.quavatro.base.core.ui.mvp.BaseMVPActivity;
import cn.quavatro.base.widget.loading.LoadingConfig;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

public  abstract class BaseDataViewActivity extends BaseMVPActivity<ListDataLoader> implements DataLoadCallback, RefreshListener {

    public int getLayoutId() {
        return R.layout.item_list_refresh_view;
    }

    /**
     * Set in initDataView and cleared in onDestroy, so loader callbacks that arrive after teardown
     * return false.
     */
    public ListPageView dataViewHelper;

    public void initDataView(Bundle savedInstanceState) {
        // The two config factories are called only here, once per helper, so any state they read
        // must be set before initDataView runs; DataViewActivity reads its bean first for this
        // reason.
        dataViewHelper = new ListPageView(this,this, createDataViewConfig(), createLoadingConfig(),this);
    }

    public abstract String getPath();

    /**
     * Its result goes straight to the loader with every refresh request; the default ignores the
     * layout it is given.
     */
    public boolean canRefresh(RefreshLayout refreshLayout){
        return true;
    }

    public int getCacheMode(){
        return 1;
    }

    public int getOrder(){
        return 0;
    }

    public String getKey(){
        return "";
    }

    public LoadingConfig createLoadingConfig(){
        return new LoadingConfig();
    }

    public DataViewConfig createDataViewConfig(){
        return new DataViewConfig();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The loader gets the path and hook values on every refresh. By default refresh is
        // allowed, cache mode is 1, order is 0 and the key is empty.
        if(presenter != null) presenter.loadPathWithParams(getPath(),canRefresh(refreshLayout), getCacheMode(),getOrder(),getKey());
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if(presenter != null) presenter.loadMore();
    }

    @Override
    public boolean loadDataCompleted(String requestTag, boolean isRefresh, boolean hasMore, List<BaseBean> dataList, List<BaseBean> restoreList) {
        if(dataViewHelper != null) return dataViewHelper.onDataLoaded(isRefresh,hasMore,dataList,restoreList);
        return false;
    }

    @Override
    public boolean loadDataError(String requestTag, boolean isRefresh, int errorCode, String errorMessage) {
        if(dataViewHelper != null) return dataViewHelper.onLoadFailed(isRefresh,errorCode,errorMessage);
        return false;
    }

    @Override
    public boolean loadNotData(String requestTag, boolean isRefresh) {
        if(dataViewHelper != null) return dataViewHelper.finishLoading(isRefresh);
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already built the presenter, so the check below sees
        // createPresenter's result; a null result closes the screen without building the helper,
        // though the layout is still set.
        setContentView(getLayoutId());
        if(presenter == null){
            finish();
        }else{
            initDataView(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        if(dataViewHelper != null){
            // The helper's touch detector is removed before the reference is dropped; the base
            // class then releases the presenter.
            dataViewHelper.removeTouchDetector();
            dataViewHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean initViewDescInfo(String requestTag, DescInfoBean info) {
        // Returns false and does nothing with the info; subclasses may override it.
        return false;
    }

    @Override
    public void onInitPermissionData() {
        // Replaces the base behaviour, which recycles the presenter, with a reload through the
        // helper using a null argument; without a helper nothing happens.
        if(dataViewHelper != null) dataViewHelper.onReload(null);
    }

}
