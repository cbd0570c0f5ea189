/*
 * Reads configuration values from the local CacheDatabase and refreshes them from the server.
 * syncParams sends the stored LAST_UPDATE_KEY value, or "0" when none is stored, to
 * ApiService.getParams and writes the returned map into the cache; errors are only logged.
 */
package app.ui.config;

import io.reactivex.schedulers.Schedulers;
import app.cache.db.CacheDatabase;
import app.net.ApiManager;
import app.net.api.ApiService;

import cn.quavatro.base.bean.ResultModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.log.Logger;

import java.util.concurrent.ConcurrentHashMap;

public class AppConfigHelper {

    public static final String LAST_UPDATE_KEY = "param_last_update_key";

    /**
     * 获取一个系统配置参数
     * @param key       配置键
     * @param ifNull    如果为空时默认值
     * @return 配置值
     */
    public static String getParam(String key, String ifNull){
        return CacheDatabase.getInstance().getParam(key, ifNull);
    }

    /**
     * 同步在线参数
     */
    public static void syncParams(){
        String lastUpdate = CacheDatabase.getInstance().getParam(LAST_UPDATE_KEY, "0");
        ApiService service = ApiManager.getService(ApiService.class);
        // Subscribing and observing both use Schedulers.io, so the putAll in onNext also runs off
        // the main thread.
        service.getParams(lastUpdate).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<ResultModel<ConcurrentHashMap<String, String>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultModel<ConcurrentHashMap<String, String>> result) {
                // A null result or any code other than 0 leaves the cache unchanged.
                if(null!=result &&result.getCode()==0){
                    int number = CacheDatabase.getInstance().putAll(result.getData());
                    Logger.logDebug("更新在线参数数量:"+number);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.logError(e+ "");
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
