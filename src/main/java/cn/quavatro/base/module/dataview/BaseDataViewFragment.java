/*
 * Fragment form of the list screen. initView builds a ListPageView over the root view once a
 * presenter exists, tries to restore it from the saved bundle, and loads afresh when that fails.
 * Refresh and load-more go to the presenter, and loader results go to the helper. The isStateSaved
 * flag links three lifecycle calls: onSaveInstanceState sets it, initView clears it, and onDestroy
 * keeps the helper while it is set.
 */
package cn.quavatro.base.module.dataview;

import androidx.annotation.NonNull;

import android.os.Bundle;
import android.view.ViewGroup;

import app.R;
import app.loader.callback.DataLoadCallback;
import app.loader.ListDataLoader;
import app.ui.list.ListPageView;
import app.ui.list.RefreshListener;
import app.ad.settings.DataViewConfig;

import cn.quavatro.base.bean.common.BaseBean;
import cn.quavatro.base.bean.common.DescInfoBean;
import cn.quavatro.base.core.ui.fragment.BaseMVPFragment;
import cn.quavatro.base.widget.loading.LoadingConfig;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

public abstract class BaseDataViewFragment extends BaseMVPFragment<ListDataLoader> implements DataLoadCallback, RefreshListener {

    @Override
    public int getLayoutId() {
        return R.layout.item_list_refresh_view;
    }

    /**
     * True from onSaveInstanceState until the next initView; while it is true, onDestroy leaves
     * the helper and its touch detector in place.
     */
    public boolean isStateSaved = false;
    public ListPageView dataViewHelper;
    @Override
    public void initView(ViewGroup inflateView, Bundle savedInstanceState) {
        // Cleared first, so a view rebuilt after a saved state is torn down normally later.
        isStateSaved = false;
        // Without a presenter no helper is built, every loader callback returns false, and the
        // base initView is never called.
        if(presenter == null) return;
        // Built over rootView from the base fragment rather than over the inflateView argument;
        // the config factories are called here, once per view.
        dataViewHelper = new ListPageView(this,rootView, createDataViewConfig(), createLoadingConfig(),this );
        // nothing restored from the saved state: load the data afresh
        if(!dataViewHelper.restoreState(savedInstanceState)){
            dataViewHelper.onReload(null);
        }else{
            // The base initView is reached only when the helper restored its state; a fresh load
            // skips it.
            super.initView(inflateView,savedInstanceState);
        }
    }

    public abstract String getPath();

    /**
     * The defaults match the activity's, so both kinds of screen send the same request for the
     * same hook values.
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
        // Same request as the activity: by default refresh is allowed, cache mode is 1, order is 0
        // and the key is empty.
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
    public boolean initViewDescInfo(String requestTag, DescInfoBean info) {
        return false;
    }

    @Override
    public void onDestroy() {
        // the helper is kept when the state has been saved
        if(!isStateSaved && dataViewHelper != null){
            dataViewHelper.removeTouchDetector();
            dataViewHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Set before the base call and the helper's save, so an onDestroy that follows keeps the
        // helper.
        isStateSaved = true;
        super.onSaveInstanceState(outState);
        // The helper writes its state into outState after the base fragment has added its own
        // entries.
        if(dataViewHelper != null) dataViewHelper.saveState(outState);
    }

}
