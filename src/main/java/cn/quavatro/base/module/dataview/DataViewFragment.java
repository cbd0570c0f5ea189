/*
 * Fragment form of DataViewActivity, configured by a DataViewBean in the arguments under "data".
 * initView reads the bean before the base builds the helper, so the path, cache mode and configs
 * are ready when the factories run. Unlike the activity it never finishes early, and after
 * initView the bean is never null.
 */
package cn.quavatro.base.module.dataview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.loader.ListDataLoader;
import app.loader.NetworkDataLoader;
import app.ad.settings.DataViewConfig;

import cn.quavatro.base.bean.common.NoDataBean;
import cn.quavatro.base.module.dataview.bean.DataViewBean;
import cn.quavatro.base.widget.loading.LoadingConfig;

/**
 * 通用展示列表Fragment
 * 子类型可以自定义实现
 *
 * fragment需要添加到容器中
 *
 */

public class DataViewFragment extends BaseDataViewFragment {

    public DataViewBean dataBean;


    /**
     * 通常无需继承重写
     * 特殊情况下，需要具体实现DataLoadCallback
     * 处理数据绑定，以及最后需要ListPageView对应
     * 的方法被调用
     *
     * @param inflateView
     * @param savedInstanceState
     */
    @Override
    public void initView(ViewGroup inflateView, Bundle savedInstanceState) {
        try{
            // Null arguments or a wrong type throw and are caught, leaving dataBean unchanged; a
            // missing entry sets it to null.
            dataBean = (DataViewBean) getArguments().getSerializable("data");
        }catch (Exception ignore){ }
        // A missing bean, or one with an empty path, is swapped for a default bean whose path is
        // null, so the loader is then asked for a null path.
        if(dataBean == null || !dataBean.isValid()){
            dataBean = new DataViewBean();
        }
        super.initView(inflateView,savedInstanceState);
    }

    @Override
    public int getCacheMode() {
        // After initView the bean is never null, so the fallback applies only to calls made before
        // it.
        return dataBean == null ? super.getCacheMode() : dataBean.getCacheMode();
    }

    @Override
    public String getPath() {
        return dataBean == null ? null : dataBean.getPath();
    }

    /**
     * 部分情况子类需要重新 createLoadingConfig
     * 建议避免重复处理
     */
    @Override
    public LoadingConfig createLoadingConfig() {
        if(dataBean == null) return super.createLoadingConfig();
        LoadingConfig config = new LoadingConfig();
        if(!TextUtils.isEmpty(dataBean.getEmptyText())){
            config.setEmptyText(dataBean.getEmptyText());
        }
        return config;
    }

    /**
     * 部分情况子类需要重新 createDataViewConfig
     * 建议避免重复处理
     */
    @Override
    public DataViewConfig createDataViewConfig() {
        if(dataBean == null) return super.createDataViewConfig();
        DataViewConfig config = new DataViewConfig();
        config.cellIds = dataBean.getCellIds();
        // As in the activity, load-more follows enableReload.
        config.enableLoadMore = dataBean.isEnableReload();
        config.enableRefresh = dataBean.isEnableRefresh();
        config.spanCount = dataBean.getSpan();
        config.spanType = dataBean.getSpanType();
        config.showScrollTop = dataBean.isTop();
        if(!TextUtils.isEmpty(dataBean.getNodataText())){
            config.bottomBean = new NoDataBean(dataBean.getNodataText());
        }
        return config;
    }

    @Override
    public ListDataLoader createPresenter() {
        return new NetworkDataLoader<>(this);
    }
}
