/*
 * Retrofit endpoint that fetches the web extension config as an RxJava Observable, sending the
 * caller's v as a query parameter.
 */
package cn.quavatro.web.api;

import cn.quavatro.base.bean.ResultModel;
import cn.quavatro.base.bean.common.ConfigModel;
import cn.quavatro.web.bean.WebConfigModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WebApi {

    /**
     * 获取Web扩展配置
     */
    @GET("app/config/web")
    Observable<ResultModel<ConfigModel<WebConfigModel>>> getWebConfig(@Query("v") long v);

}
