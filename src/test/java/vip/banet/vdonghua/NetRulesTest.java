/*
 * Checks the network layer under the list screens by driving real app classes.
 * ResultItemsConverter turns a JSON array into beans. An OkHttpClient with HeaderInterceptor is
 * answered by a second interceptor that records the outgoing request. PersistentCookieJar
 * instances share one FileCache, so each new jar reads what earlier ones wrote. NetworkDataLoader
 * runs against the ApiStandIn server from StandInTest and reports to a Recorder. The loader tests
 * rely on the server's online switch, which StandInTest turns back on after every test, and on the
 * load helper waiting long enough to see every report a load makes.
 */
package vip.banet.vdonghua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vip.banet.vdonghua.AppRunner.*;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.cache.store.FileCache;
import app.loader.NetworkDataLoader;
import app.loader.callback.DataLoadCallback;
import app.net.convert.ResultItemsConverter;
import app.net.cookie.PersistentCookieJar;
import app.net.header.HeaderInterceptor;
import app.util.DeviceInfo;
import app.util.Md5Utils;
import app.video.mapping.VideoViewTypeMapper;
import cn.quavatro.base.bean.banner.BannerBean;
import cn.quavatro.base.bean.common.BaseBean;
import cn.quavatro.base.bean.common.DescInfoBean;
import cn.quavatro.base.bean.common.ImageBean;
import com.google.gson.Gson;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import vip.banet.vdonghua.bean.TagBean;
import vip.banet.vdonghua.bean.VideoFeedBean;

/** The rules the lists rest on: bean mapping, request headers and path, cookies, cache modes. */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest extends StandInTest {

    @Test
    public void itemsAreMappedByCateAndInvalidOnesDropped() throws Exception {
        ResultItemsConverter converter = new ResultItemsConverter(new Gson(), new VideoViewTypeMapper());
        // Seven items, four kept. In order, cate 1, 2, 10 and 20 with nonzero ids map to
        // VideoFeedBean, TagBean, ImageBean and BannerBean. The cate 1 item with id 0, the cate 77
        // item and the item with no cate are dropped, and the kept ones stay in order.
        List<BaseBean> beans = converter.parseBeans(new JSONArray("[{\"cate\":1,\"id\":3,\"title\":\"t\"},"
                + "{\"cate\":2,\"id\":4,\"name\":\"n\"},{\"cate\":10,\"id\":5,\"icon\":\"i\"},{\"cate\":20,\"id\":6},"
                + "{\"cate\":1,\"id\":0},{\"cate\":77,\"id\":8},{\"id\":9}]"));
        assertEquals(4, beans.size());
        assertTrue(beans.get(0) instanceof VideoFeedBean);
        assertTrue(beans.get(1) instanceof TagBean);
        assertTrue(beans.get(2) instanceof ImageBean);
        assertTrue(beans.get(3) instanceof BannerBean);
    }

    @Test
    public void headersCarryTheSignatureAndThePathIsUnescaped() throws Exception {
        List<Request> sent = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor(app()))
                .addInterceptor(chain -> {
                    sent.add(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("text/plain"), "")).build();
                }).build();
        // The path holds an escaped query (%2F and %3F), and the URL then has a query of its own.
        client.newCall(new Request.Builder().url("http://127.0.0.1/api/rest/app%2Fsearch%2Fvideo%3Fq=abc?page=0&base=").build()).execute();

        Request request = sent.get(0);
        // The escapes are decoded into app/search/video?q=abc, and the URL's own query is joined
        // on with & instead of a second ?.
        assertEquals("http://127.0.0.1/api/rest/app/search/video?q=abc&page=0&base=", request.url().toString());
        String uuid = DeviceInfo.getUuid(app());
        assertEquals(uuid, request.header("uuid"));
        assertEquals("official", request.header("channel"));
        // sgin is the MD5 of &uuid&official&t, using the t header that was sent, cut to the 13
        // characters at index 3 through 15. The check therefore holds whatever time value the
        // interceptor put in t.
        assertEquals(Md5Utils.md5("&" + uuid + "&official&" + request.header("t")).substring(3, 16), request.header("sgin"));
    }

    @Test
    public void cookiesAreKeptPerHostAcrossRestarts() {
        HttpUrl a = HttpUrl.get("http://a.example/");
        HttpUrl b = HttpUrl.get("http://b.example/");
        // Every jar here is built on the same FileCache name, so each new jar acts as the app
        // after a restart.
        PersistentCookieJar jar = new PersistentCookieJar(new FileCache(app(), "cookie", 5));
        jar.saveFromResponse(a, List.of(Cookie.parse(a, "sid=1")));
        jar.saveFromResponse(b, List.of(Cookie.parse(b, "sid=2")));

        PersistentCookieJar restarted = new PersistentCookieJar(new FileCache(app(), "cookie", 5));
        // Saving a new cookie for host a must add to the sid=1 stored by the first jar, not
        // replace it.
        restarted.saveFromResponse(a, List.of(Cookie.parse(a, "lang=zh")));
        PersistentCookieJar again = new PersistentCookieJar(new FileCache(app(), "cookie", 5));
        List<String> forA = new ArrayList<>();
        for (Cookie cookie : again.loadForRequest(a)) {
            forA.add(cookie.name() + "=" + cookie.value());
        }
        // Sorted, because the order loadForRequest returns is not part of what is checked.
        forA.sort(null);
        assertEquals(List.of("lang=zh", "sid=1"), forA);
        // Host b keeps its own sid=2 and gets none of a's cookies.
        assertEquals("2", again.loadForRequest(b).get(0).value());
    }

    /** Records what a loader reports. */
    static class Recorder implements DataLoadCallback {
        /**
         * Each report appends one short string, so a test can compare the full sequence of
         * reports, not only the last one.
         */
        final List<String> calls = new ArrayList<>();

        public boolean initViewDescInfo(String path, DescInfoBean desc) {
            return false;
        }

        public boolean loadDataCompleted(String path, boolean isRefresh, boolean hasMore, List<BaseBean> dataList, List<BaseBean> headers) {
            // Records the item count and whether the loader said more pages follow, e.g. data 6
            // end for six items and no further page.
            calls.add("data " + dataList.size() + (hasMore ? " more" : " end"));
            return true;
        }

        public boolean loadNotData(String path, boolean isRefresh) {
            calls.add("none");
            return true;
        }

        public boolean loadDataError(String path, boolean isRefresh, int code, String message) {
            calls.add("error");
            return true;
        }
    }

    /**
     * Loads one fixed path as a refresh on a fresh loader with the given cache mode. It waits for
     * the first report, then idles 300 ms more so a second report from the same load also lands in
     * calls and fails the equality checks.
     */
    private static Recorder load(int cacheMode) {
        Recorder recorder = new Recorder();
        new NetworkDataLoader<>(recorder).loadPathWithParams("app/recommend/tag?tid=2", true, cacheMode, 0, "");
        waitFor(() -> !recorder.calls.isEmpty());
        idleFor(300);
        return recorder;
    }

    @Test
    public void cacheModesDecideWhatAnOfflineLoadShows() {
        // Mode 0 while online gives six items and no further page.
        assertEquals(List.of("data 6 end"), load(0).calls);
        standIn.setOnline(false);
        // Mode 0 while offline reports only an error.
        assertEquals(List.of("error"), load(0).calls);

        standIn.setOnline(true);
        // An online mode 1 load runs first, so the offline mode 1 load below has an earlier answer
        // to show.
        load(1);
        standIn.setOnline(false);
        assertEquals(List.of("data 6 end"), load(1).calls);
    }

    @Test
    public void aNewPathDropsTheAnswerStillPendingForTheOldOne() {
        List<String> paths = new ArrayList<>();
        // Overrides loadDataCompleted only to record which path each completed report was for.
        NetworkDataLoader<?> loader = new NetworkDataLoader<>(new Recorder() {
            @Override
            public boolean loadDataCompleted(String path, boolean isRefresh, boolean hasMore, List<BaseBean> dataList, List<BaseBean> headers) {
                paths.add(path);
                return true;
            }
        });
        loader.loadPathWithParams("app/recommend/tag?tid=1", true, 0, 0, "");
        // Issued right after the first load, before its reply can arrive; the loader must drop the
        // tid=1 reply.
        loader.loadPathWithParams("app/recommend/tag?tid=2", true, 0, 0, "");
        waitFor(() -> !paths.isEmpty());
        // settle gives the older reply time to arrive, so a stray tid=1 report would show up in
        // paths.
        settle();
        assertEquals(List.of("app/recommend/tag?tid=2"), paths);
    }

    @Test
    public void longCacheModeAnswersFromTheCacheFirst() {
        // Primes the stored answer while online.
        load(3600);
        Recorder recorder = new Recorder();
        new NetworkDataLoader<>(recorder).loadPathWithParams("app/recommend/tag?tid=2", true, 3600, 0, "");
        // Checked with no wait at all, so the stored answer must reach the callback inside
        // loadPathWithParams itself, before any network reply.
        assertEquals(List.of("data 6 end"), recorder.calls);
    }
}
