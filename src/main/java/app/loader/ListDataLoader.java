/*
 * Drives paged list loading. loadPathWithParams resets the paging state and requests the first
 * page, loadMore requests the next one, and requestData either serves a cached page or calls the
 * subclass's loadData. Results come back through onDataLoaded, which routes them by response code
 * to the callback's completed, no-data or error method and updates page, base and hasMore. These
 * fields are the state shared between calls, and they are saved to and restored from a Bundle so
 * that paging survives recreation.
 */
package app.loader;

import android.os.Bundle;
import android.text.TextUtils;

import app.cache.BaseCache;
import app.log.Logger;
import app.loader.callback.DataLoadCallback;

import cn.quavatro.base.BaseApp;
import cn.quavatro.base.bean.ResultItemsModel;

/**
 * @note 列表数据加载处理
 */
public abstract class ListDataLoader<T extends DataLoadCallback> extends DataLoaderBase<T> {

    public String base = "";
    public String path = null;
    public int page = 0;
    public int cacheMode = 1;
    public boolean hasMore = true;
    public int order = 0;
    public String params = "";

    public ListDataLoader(DataLoadCallback view) {
        super((T) view);
        page = 0;
        hasMore = true;
        path = null;
        order = 0;
        params = "";
    }

    @Override
    public void saveState(Bundle outState) {
        // The keys written here must match the ones restoreState reads.
        outState.putString("data_loader_base", base);
        outState.putString("data_loader_params", params);
        outState.putInt("data_loader_order", order);
        outState.putInt("data_loader_page", page);
        outState.putBoolean("data_loader_hasdata", hasMore);
        outState.putString("data_loader_path", path);
        outState.putInt("data_loader_cache_mode", cacheMode);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Missing keys fall back to page 0, order 0, hasMore true and cache mode 1; the string
            // fields become null when absent.
            params = savedInstanceState.getString("data_loader_params");
            page = savedInstanceState.getInt("data_loader_page", 0);
            order = savedInstanceState.getInt("data_loader_order", 0);
            hasMore = savedInstanceState.getBoolean("data_loader_hasdata", true);
            path = savedInstanceState.getString("data_loader_path");
            base = savedInstanceState.getString("data_loader_base");
            cacheMode = savedInstanceState.getInt("data_loader_cache_mode", 1);
        }
    }

    public void loadPath(String path, boolean isNew) {
        loadPathWithMode(path, isNew, 1);
    }

    public void loadPathWithMode(String path, boolean isNew, int cacheMode) {
        loadPathWithParams(path, isNew, cacheMode, 0, "");
    }

    /**
     * 加载列表需要的资源地址
     */
    public void loadPathWithParams(String path, boolean isNew, int cacheMode, int order, String params) {
        // base is cleared here and then taken from each successful response, so a new path never
        // sends the previous path's base.
        base = "";
        this.path = path;
        this.page = 0;
        this.hasMore = true;
        this.cacheMode = cacheMode;
        this.order = order;
        this.params = params;
        // isFirst is true, so requestData runs even if hasMore was false for the previous path.
        this.requestData(true, isNew);
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        this.requestData(false, false);
    }

    /**
     * 发起请求获取数据，缓存模式大于10时优先读取缓存
     */
    public void requestData(boolean isFirst, boolean isNew) {
        // A null or empty path is reported as an error with code -1, and no request is made.
        if (TextUtils.isEmpty(this.path)) {
            view.loadDataError(this.path, isFirst, -1, "服务地址获取失败...");
            return;
        }
        // Once a response code of 1 has cleared hasMore, loadMore only reports no data; a first
        // load is never blocked by this check.
        if (!isFirst && !hasMore) {
            view.loadNotData(this.path, isFirst);
            return;
        }
        String path = this.path;
        // With a cache mode above 10, for example 60, a cached copy of this exact page is
        // delivered without calling loadData. Modes 10 and below skip this read.
        if (cacheMode > 10) {
            ResultItemsModel result = readCache(buildCacheKey(path, page, base, isNew, order, params));
            if (result != null) {
                Logger.logError("获取加载缓存");
                onDataLoaded(path, isFirst, isNew, result);
                return;
            }
        }
        loadData(isFirst, path, page, base, isNew, order, params);
    }

    public abstract void loadData(boolean isFirst, String path, int page, String base, boolean isNew, int order, String params);

    /**
     * 请求到的数据处理
     */
    public void onDataLoaded(String path, boolean isFirst, boolean isNew, ResultItemsModel body) {
        // A null body comes from a fetch that returned nothing, and it is reported with code -1.
        if (body == null) {
            //加载失败
            view.loadDataError(path, isFirst, -1, "未知错误，数据加载失败！");
            return;
        }
        if (body.getCode() == 0) {
            // The returned base is sent with the next request and becomes part of its cache key.
            base = body.getBase();
            // Description info is sent only for the first page of a new load.
            if (isFirst && isNew && body.getDesc() != null) {
                view.initViewDescInfo(this.path, body.getDesc());
            }
            // The response's hasData says whether more pages follow. The page advances only when
            // the callback returns true.
            if (view.loadDataCompleted(path, isFirst, body.isHasData(), body.getData(), body.getHeader())) {
                page += 1;
            }
        } else if (body.getCode() == 1) {
            // hasMore is cleared only when the callback accepts the no-data result by returning
            // true.
            if (view.loadNotData(path, isFirst)) {
                hasMore = false;//没有更多的数据了
            }
        } else {
            // Any other code, for example 2, goes to loadDataError with the server message;
            // concatenating with an empty string turns a null message into the text "null".
            view.loadDataError(path, isFirst, body.getCode(), body.getMsg() + "");
        }
    }

    public String buildCacheKey(String path, int page, String base, boolean isNew, int order, String params) {
        // Example: path "list", page 2, base "b", isNew false, order 0 and params "" give
        // "list_2_b_false_0_".
        return String.format("%s_%d_%s_%b_%d_%s", path, page, base, isNew, order, params);
    }

    public ResultItemsModel readCache(String key) {
        try {
            Logger.logError("获取缓存：" + key);
            // The prefix keeps list entries apart from other keys in the app-wide cache. Any
            // exception during the read is logged and treated as a cache miss.
            return getCache().get("list_data_" + key);
        } catch (Exception e) {
            Logger.logError("获取缓存失败：" + e.getMessage());
            return null;
        }
    }

    public void writeCache(String key, ResultItemsModel result, int expire) {
        // writeCache adds the same prefix as readCache, so entries written here are found by later
        // reads for the same key.
        getCache().setAsync("list_data_" + key, result, expire, null);
    }

    public String getBase() {
        return base;
    }

    public String getPath() {
        return path;
    }

    public int getPage() {
        return page;
    }

    public int getCacheMode() {
        return cacheMode;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public BaseCache getCache() {
        return BaseApp.getApp().getCache();
    }

    @Override
    public void release() {

    }
}
