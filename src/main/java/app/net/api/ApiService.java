/*
 * Retrofit service interface whose methods each describe one HTTP call and return an RxJava
 * Observable of the parsed response.
 */
package app.net.api;

import cn.quavatro.base.bean.ResultItemsModel;
import cn.quavatro.base.bean.ResultModel;
import cn.quavatro.base.module.splash.bean.SplashInfoBean;
import cn.quavatro.base.module.update.bean.UpdateVerBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    @GET("core/splash/android")
    Observable<ResultModel<ArrayList<SplashInfoBean>>> getSplashInfo();

    /**
     * ver is sent as a numeric query parameter, the client's version for the server to compare.
     */
    @GET("core/update/check")
    Observable<ResultModel<UpdateVerBean>> checkUpdate(@Query("ver") long ver);

    /**
     * Returns string parameters keyed by name, held in a ConcurrentHashMap.
     */
    @GET("core/params/android")
    Observable<ResultModel<ConcurrentHashMap<String, String>>> getParams(@Query("ver") String ver);

    /**
     * @param api     api 路径语句
     * @param order   排序功能
     * @param params  查询参数
     * @param wrapper 返回结果的二次封装
     * @param page    页码
     * @param full    是否直接包裹完整的返回类型
     * @param r       随机数
     * @return 结果集合
     */
    @GET("{path}")
    Observable<ResultItemsModel> getItems(@Path("path") String api, @Query("page") int page, @Query("base") String wrapper, @Query("full") boolean full, @Query("order") int order, @Query("params") String params, @Query("r") long r);

    /**
     * Same endpoint shape as getItems, without the order and params query values.
     */
    @GET("{path}")
    Observable<ResultItemsModel> getItemsPage(@Path("path") String api, @Query("page") int page, @Query("base") String wrapper, @Query("full") boolean full, @Query("r") long r);


    /**
     * Form-encoded POST; the command is part of the path, and extra arguments go as a JSON string
     * in the param field.
     */
    @FormUrlEncoded
    @POST("app/operate/{cmd}")
    Observable<ResultModel<Boolean>> operate(@Path("cmd") String command, @Field("type") String type, @Field("id") long id, @Field("param") String jsonParams);

    /**
     * Sent as form fields; params carries extra data as a string.
     */
    @FormUrlEncoded
    @POST("app/feedback")
    Observable<ResultModel<String>> submitFeedback(@Field("type") int type, @Field("text") String text, @Field("email") String email, @Field("param") String params);
}
