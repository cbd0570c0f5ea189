/*
 * Fetches one page from the API service with RxJava, running the request on the IO scheduler and
 * receiving the result on the main thread. The result goes to onDataLoaded and may then be stored
 * in the cache. On a network error with cache mode 1, the cached copy of the same page is used
 * instead; otherwise the error goes to the view. Modes above 10 are read from the cache by
 * requestData before any request, and mode 0 turns off cache writes.
 */
package app.loader;

import io.reactivex.schedulers.Schedulers;
import app.net.api.ApiService;
import app.net.ApiManager;
import app.loader.callback.DataLoadCallback;

import cn.quavatro.base.bean.ResultItemsModel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * @note 网络请求的数据加载
 */
public class NetworkDataLoader<T extends DataLoadCallback> extends ListDataLoader<T> {

    // Requests still pending; a first load cancels them, so no earlier answer reaches the view.
    public CompositeDisposable pending = new CompositeDisposable();

    public NetworkDataLoader(DataLoadCallback view) {
        super(view);
    }

    @Override
    public void loadData(final boolean isFirst, final String path, final int page, final String base, final boolean isNew, final int order, final String params) {
        if (isFirst) {
            // clear() disposes the pending subscriptions but leaves the container usable, so the
            // new request can still be added to it.
            pending.clear();
        }
        ApiManager.getService(ApiService.class)
                .getItems(path, page, base, isNew, order, params, System.currentTimeMillis())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultItemsModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        pending.add(d);
                    }

                    @Override
                    public void onNext(ResultItemsModel body) {
                        onDataLoaded(path, isFirst, isNew, body);
                        //写入缓存
                        if (getCacheMode() > 0 && body != null) {
                            // Only pages 0 through 4 are cached. The expiry passed is the cache
                            // mode itself when it is above 10, otherwise 30*24*60*60 = 2,592,000.
                            if (page < 5) {
                                writeCache(buildCacheKey(path, page, base, isNew, order, params), body, getCacheMode() > 10 ? getCacheMode() : 30 * 24 * 60 * 60);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only mode 1 falls back to the cache here; modes above 10 already tried
                        // the cache in requestData before the request.
                        if (getCacheMode() == 1) {
                            ResultItemsModel result = readCache(buildCacheKey(path, page, base, isNew, order, params));
                            if (result != null) {
                                onDataLoaded(path, isFirst, isNew, result);
                                return;
                            }
                        }
                        // The code passed is the exception's hashCode, not a status from the
                        // server.
                        view.loadDataError(path, isFirst, e.hashCode(), "连接服务器错误，数据加载失败!");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
