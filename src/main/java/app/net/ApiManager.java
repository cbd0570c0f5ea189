/*
 * Builds Retrofit service proxies and caches them at three levels: one OkHttpClient for
 * everything, one Retrofit per root URL and one proxy per service class name joined with URL.
 * getService and removeService use BaseApp's default root URL, while createService and
 * removeServiceForUrl take the URL explicitly. release empties every cache and drops the instance,
 * so the next call rebuilds client, converters and Retrofit objects.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;

import app.cache.store.FileCache;
import app.net.convert.JsonConverterFactory;
import app.net.cookie.PersistentCookieJar;
import app.net.header.HeaderInterceptor;

import cn.quavatro.base.BaseApp;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * retrofit 请求管理器
 *
 */
public class ApiManager {

    // 实例, 单例
    public static ApiManager instance;
    // retrofit 实例, 按根地址缓存
    public Map<String, Retrofit> retrofits;
    // 服务缓存
    public Map<String, Object> services;
    // okhttp 实例
    public OkHttpClient client;
    // bean 解析器
    public Converter.Factory beanConverter;
    // 默认gson解析器
    public Converter.Factory gsonConverter;
    // Rx 调用工厂
    public CallAdapter.Factory rxCallAdapter;

    public static void release() {
        if (instance != null) {
            instance.reset();
            instance = null;
        }
    }

    /**
     * Only references are dropped; a later getClient builds a new client with a new cookie jar
     * object.
     */
    private void reset() {
        if (retrofits!= null) {
            retrofits.clear();
        }
        retrofits = null;
        if (services!= null) {
            services.clear();
        }
        services = null;
        client = null;
        beanConverter = null;
        gsonConverter = null;
        rxCallAdapter = null;
    }

    public static ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    private CallAdapter.Factory getCallAdapterFactory() {
        if (rxCallAdapter == null) {
            rxCallAdapter = RxJava2CallAdapterFactory.create();
        }
        return rxCallAdapter;
    }

    private Converter.Factory getGsonConverterFactory() {
        if (gsonConverter == null) {
            gsonConverter = GsonConverterFactory.create();
        }
        return gsonConverter;
    }

    private Converter.Factory getBeanConverterFactory() {
        if (beanConverter == null) {
            beanConverter = JsonConverterFactory.create(BaseApp.getApp().getBeanFactory());
        }
        return beanConverter;
    }

    private Retrofit getRetrofit(String rootUrl) {

        if (retrofits == null) {
            retrofits = new HashMap<>();
        }

        // The URL string is the key exactly as given, so two spellings of one root get separate
        // Retrofit objects.
        Retrofit retrofit = retrofits.get(rootUrl);
        if (retrofit == null) {

            // Retrofit asks converter factories in the order added, so the bean converter from
            // BaseApp's bean factory gets first pick and Gson handles the types it declines.
            Retrofit.Builder builder = new Retrofit.Builder()
                    .client(getClient())
                    .baseUrl(rootUrl)
                    .addConverterFactory(getBeanConverterFactory())
                    .addConverterFactory(getGsonConverterFactory())
                    .addCallAdapterFactory(getCallAdapterFactory());

            retrofit = builder.build();
            retrofits.put(rootUrl, retrofit);
        }

        return retrofit;
    }

    public OkHttpClient getClient() {

        if (client == null) {

            Context context = BaseApp.getApp().getApplicationContext();

            // Built once and shared by every Retrofit, so the header interceptor and the cookie
            // jar backed by the FileCache named cookie apply to all requests.
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .addInterceptor(new HeaderInterceptor(context))
                    .cookieJar(new PersistentCookieJar(new FileCache(context, "cookie", 5)));

            client = clientBuilder.build();
        }

        return client;
    }

    // 仅移除使用默认root配置的节点请求服务
    public void removeService(Class serviceClass) {
        // Services created against another URL stay cached; they need removeServiceForUrl with
        // that URL.
        removeServiceForUrl(BaseApp.getApp().getApiRootUrl(), serviceClass);
    }

    public <T> T createService(String url, Class<T> serviceClass) {
        // Class name and URL are joined with no separator, e.g. x.Api with u/ gives x.Apiu/.
        String key = serviceClass.getName() + url;
        if (services == null) {
            services = new HashMap<>();
        }
        Object service = services.get(key);
        // Only the first request for a key builds the proxy; later calls return the cached one.
        if (service == null) {
            Retrofit retrofit = getRetrofit(url);
            services.put(key, retrofit.create(serviceClass));
        }
        return (T) services.get(key);
    }

    // 获取仅使用默认root配置的节点请求服务
    public static <T> T getService(Class<T> serviceClass) {
        return (T) ApiManager.getInstance().createService(BaseApp.getApp().getApiRootUrl(), serviceClass);
    }

    public void removeServiceForUrl(String url, Class serviceClass) {

        // Only the proxy is dropped; the Retrofit for that URL stays cached and is reused by the
        // next createService.
        if (TextUtils.isEmpty(url) || serviceClass == null || services == null) {
            return;
        }

        String key = serviceClass.getName() + url;
        services.remove(key);
    }
}
