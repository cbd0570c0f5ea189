/*
 * Holds one process-wide web configuration and answers URL questions from it. The first get()
 * builds the instance, which starts the web SDK environment, loads the last saved config from
 * ConfigStore and asks the server for a newer one, sending the saved version or 0. A successful
 * reply replaces the in-memory config and is saved for the next start. Until that reply arrives,
 * the saved config is used, or none at all. The check methods match a URL against configured
 * scheme prefixes or host substrings, and destroy() drops the instance so that the next get()
 * reloads everything.
 */
package cn.quavatro.web;

import android.text.TextUtils;

import app.config.ConfigStore;
import app.net.ApiManager;

import cn.quavatro.base.BaseApp;
import cn.quavatro.base.bean.ResultModel;
import cn.quavatro.base.bean.common.ConfigModel;
import cn.quavatro.web.api.WebApi;
import cn.quavatro.web.bean.InjectJsModel;
import cn.quavatro.web.bean.InterceptUrlModel;
import cn.quavatro.web.bean.WebConfigModel;

import com.tencent.smtt.sdk.QbSdk;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;


public class WebConfigManager {
    /**
     * Created by get() on first use and cleared by destroy().
     */
    public static WebConfigManager mInstance;

    public WebConfigModel mWebConfig;

    public WebConfigManager() {
        if (null == this.mWebConfig) {
            this.initConfig();
        }
    }

    public static void destroy() {
        if (null != mInstance) {
            mInstance.mWebConfig = null;
        }
        mInstance = null;
    }

    public static WebConfigManager get() {
        if (mInstance == null) {
            mInstance = new WebConfigManager();
        }
        return mInstance;
    }

    private WebConfigModel getWebConfig() {
        return mWebConfig;
    }

    /**
     * 检测浏览访问的链接是否遵循支持的scheme协议
     */
    public boolean checkSupportScheme(String url) {
        if (null == url) {
            return false;
        }
        WebConfigModel config = this.getWebConfig();
        String[] schemes = null;
        if (config != null && config.getScheme() != null) {
            schemes = config.getScheme();
        } else {
            schemes = new String[]{"alipay", "alipays", "mqq", "weixin"};
        }

        for (String s : schemes) {
            // Matching is a plain prefix test, and empty entries are skipped.
            if (!TextUtils.isEmpty(s) && url.startsWith(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * web JS注入
     */
    public InjectJsModel checkUrlInject(String url) {
        if (null == url) {
            return null;
        }
        WebConfigModel config = this.getWebConfig();
        if (config != null && config.getInject() != null) {
            // The first valid model whose host occurs anywhere in the URL wins, so list order
            // decides overlapping hosts.
            for (InjectJsModel model : config.getInject()) {
                if (model.isValid() && url.contains(model.getHost())) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * web 链接拦截
     */
    public InterceptUrlModel checkUrlIntercept(String url) {
        if (null == url) {
            return null;
        }
        WebConfigModel config = this.getWebConfig();
        if (config != null && config.getIntercept() != null) {
            for (InterceptUrlModel model : config.getIntercept()) {
                if (model.isValid() && url.contains(model.getHost())) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * web 资源拦截
     */
    public InterceptUrlModel checkUrlResIntercept(String url) {
        if (null == url) {
            return null;
        }
        WebConfigModel config = this.getWebConfig();
        // Uses the same first-match rule as checkUrlIntercept, but against the separate resource
        // list.
        if (config != null && config.getIntercept_res() != null) {
            for (InterceptUrlModel model : config.getIntercept_res()) {
                if (model.isValid() && url.contains(model.getHost())) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * 配置初始化
     */
    public void initConfig() {

        QbSdk.initX5Environment(BaseApp.getApp().getApplicationContext(), null);

        ConfigModel configModel = ConfigStore.getInstance()
                .getObject("config", "web_config", (ConfigModel) null);

        // A saved config is used only if it passes isValid.
        if (null != configModel && configModel.isValid()) {
            this.mWebConfig = (WebConfigModel) configModel.getConfig();
        }

        ApiManager.getService(WebApi.class)
                .getWebConfig(configModel != null ? configModel.getVer() : 0L)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResultModel<ConfigModel<WebConfigModel>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultModel<ConfigModel<WebConfigModel>> model) {
                // Only a reply with code 0 and a non-null config replaces the current config; any
                // other reply keeps the saved one.
                if (null != model && model.getCode() == 0 && null != model.getData() && null != model.getData().getConfig()) {
                    // This runs on an io thread, so readers switch to the new config whenever this
                    // assignment happens.
                    WebConfigManager.this.mWebConfig = model.getData().getConfig();
                    ConfigStore.getInstance().putObject("config", "web_config", model.getData());
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request leaves the config unchanged and asks ApiManager to remove its
                // WebApi service.
                ApiManager.getInstance().removeService(WebApi.class);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
