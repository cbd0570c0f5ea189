/*
 * One Retrofit GET sends the keyword as query parameter q; the answer arrives as an RxJava
 * Observable of the envelope with a String payload.
 */
package feature.search.data.api.service;

import cn.quavatro.base.bean.ResultModel;
import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Reports a searched keyword to the server, which counts it for the hot keywords.
 */
public interface SearchService {
    @GET("app/search/report")
    Observable<ResultModel<String>> search(@Query("q") String keyword);
}
