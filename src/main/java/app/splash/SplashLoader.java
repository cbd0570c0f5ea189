/*
 * Loads splash entries from the API and later picks one at random. loadSplash subscribes and
 * observes on the io scheduler. A result with code 0 stores its list under group "splash", key
 * "datas" with an expiry of 3*24*60*60, any other result removes that entry, and errors are only
 * logged. pickRandomSplash reads the same entry, so it returns null until a successful load has
 * been cached and after the entry is removed.
 */
package app.splash;

import app.config.ConfigStore;
import app.log.Logger;
import app.net.ApiManager;
import app.net.api.ApiService;

import cn.quavatro.base.bean.ResultModel;
import cn.quavatro.base.module.splash.bean.SplashInfoBean;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SplashLoader {

    public static void loadSplash(){
        ApiManager.getService(ApiService.class).getSplashInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResultModel<ArrayList<SplashInfoBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResultModel<ArrayList<SplashInfoBean>> model) {
                        if (model != null && model.getCode() == 0){
                            ConfigStore.getInstance().putWithExpiry("splash","datas",model.getData(),3*24*60*60L);
                        }else {
                            ConfigStore.getInstance().remove("splash","datas");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logError(""+e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    
    public SplashInfoBean pickRandomSplash(){
        try {
            List items = ConfigStore.getInstance().getObject("splash", "datas", (ArrayList) null);
            if (items != null && items.size() > 0) {
                Random random = new Random();
                // nextInt(size) returns 0 to size-1, so three cached items give index 0, 1 or 2;
                // an empty or null list, or any exception such as a failed cast, ends in null.
                return (SplashInfoBean) items.get(random.nextInt(items.size()));
            }
        }catch (Exception e){

        }
        return null;
    }
}
