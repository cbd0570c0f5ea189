/*
 * Concrete list activity configured by a DataViewBean carried in the launching intent under
 * "data". start builds that intent. initDataView reads the bean before the base builds the helper,
 * so the path, cache mode and both configs come from it, and the screen finishes when the bean is
 * missing. A new intent replaces the bean and reloads the list through a NetworkDataLoader bound
 * to this activity.
 */
package cn.quavatro.base.module.dataview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.loader.ListDataLoader;
import app.loader.NetworkDataLoader;
import app.ad.settings.DataViewConfig;

import cn.quavatro.base.bean.common.NoDataBean;
import cn.quavatro.base.module.dataview.bean.DataViewBean;
import cn.quavatro.base.widget.loading.LoadingConfig;

/**
 * 通用展示列表样式
 * 子类型可以自定义实现
 * 以添加到栈的方式启动
 *
 */

public class DataViewActivity extends BaseDataViewActivity {

    /**
     * Null until initDataView runs; while it is null, each hook falls back to the base default or
     * to a null path.
     */
    public DataViewBean dataBean;
    public static void start(Context context, Class<? extends DataViewActivity> cls , DataViewBean bean){
        if(context == null ) return;
        Intent intent = new Intent(context,cls);
        intent.putExtra("data",bean);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
        // not an activity, such as an application or service context.
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getCacheMode() {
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
        // A fresh config on each call; a null or empty text leaves the LoadingConfig default in
        // place.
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
        // Load-more follows the bean's enableReload value, which comes from the JSON key "reload".
        config.enableLoadMore = dataBean.isEnableReload();
        config.enableRefresh = dataBean.isEnableRefresh();
        config.spanCount = dataBean.getSpan();
        config.spanType = dataBean.getSpanType();
        config.showScrollTop = dataBean.isTop();
        if(!TextUtils.isEmpty(dataBean.getNodataText())){
            // A bottom NoDataBean is added only when the bean has a no-data text.
            config.bottomBean = new NoDataBean(dataBean.getNodataText());
        }
        return config;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If the new intent's bean can't be read, dataBean becomes null and no reload happens.
        dataBean = parseIntent(intent);
        if(dataBean == null) return;
        if(dataViewHelper != null){
            // The helper keeps the configs built from the earlier bean; only the path and cache
            // mode, read again on each refresh, follow the new bean.
            dataViewHelper.onReload(null);
        }
    }

    @Override
    public void initDataView(Bundle savedInstanceState) {
        this.dataBean = parseIntent(getIntent());
        if(dataBean == null){
            finish();
        }else{
            super.initDataView(savedInstanceState);
        }
    }

    public DataViewBean parseIntent(Intent intent){
        try {
            // A missing extra gives null, and a wrong type or a null intent throws and is caught,
            // so every failure ends in null.
            return (DataViewBean) intent.getSerializableExtra("data");
        }catch (Exception ignored){}
        return null;
    }

    @Override
    public ListDataLoader createPresenter() {
        return new NetworkDataLoader<>(this);
    }
}
