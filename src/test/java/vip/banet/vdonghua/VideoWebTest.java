/*
 * Drives the video detail screen, the app's web layer, its JavaScript bridge, the photo viewers
 * and the page download listener under Robolectric, calling client callbacks directly instead of
 * loading real pages. Results are read back through the ShadowWebView behind each page and through
 * the shadow application's queues of started activities and services. Each getNext call takes one
 * entry off its queue, so an assertNull right after a call shows that this call started nothing.
 * openDetail is the shared way into the detail screen, and waitFor, idle and idleFor come
 * statically from AppRunner.
 */
package vip.banet.vdonghua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vip.banet.vdonghua.AppRunner.*;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.util.ArrayList;
import java.util.List;

import app.ui.config.AppConfigHelper;
import app.ui.photo.save.PhotoDownloadHelper;
import cn.jzvd.Jzvd;
import cn.quavatro.base.core.download.DownloadBean;
import cn.quavatro.base.module.photos.PhotoActivity;
import cn.quavatro.base.module.photos.PhotosActivity;
import cn.quavatro.base.widget.loading.LoadingLayout;
import cn.quavatro.web.WebConfigManager;
import cn.quavatro.web.WebDownloadListener;
import cn.quavatro.web.WebView;
import cn.quavatro.web.client.WebViewClient;
import cn.quavatro.web.javascript.CmdHandler;
import cn.quavatro.web.javascript.CmdJavascriptInterface;
import cn.quavatro.web.ui.EdianWebActivity;
import cn.quavatro.web.ui.SingleWebFragment;
import vip.banet.vdonghua.ui.video.VideoDetailActivity;

/** Video detail, the web config and pages, the JS bridge and the photo viewers. */
@RunWith(RobolectricTestRunner.class)
public class VideoWebTest extends StandInTest {

    /**
     * The app's WebView is a wrapper, so getView() is cast to the platform WebView to reach
     * Robolectric's shadow, which records loaded URLs, evaluated scripts and reload and goBack
     * calls; a view of any other type makes the cast throw ClassCastException.
     */
    private static ShadowWebView shadow(WebView webView) {
        return shadowOf((android.webkit.WebView) webView.getView());
    }

    /**
     * Blocks until AppConfigHelper holds a video_play_host value and grants permissions before the
     * screen is created, then setup() takes the activity through create, start and resume, so the
     * player and page have already started when the test reads them.
     */
    private static VideoDetailActivity openDetail(long id) {
        waitFor(() -> AppConfigHelper.getParam("video_play_host", null) != null);
        grantPermissions();
        Intent intent = new Intent(app(), VideoDetailActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
    }

    @Test
    public void detailPlaysTheVideoUnderItsPageAndBackLeaves() {
        VideoDetailActivity detail = openDetail(7);
        // The player and the page carry the same id: the video comes from standIn's root plus
        // app/video/play?id=7 and the page from the cdn host, and the player is already preparing
        // without any tap.
        assertEquals(standIn.rootUrl() + "app/video/play?id=7", detail.videoPlayer.jzDataSource.getCurrentUrl().toString());
        assertEquals(Jzvd.STATE_PREPARING, detail.videoPlayer.state);
        assertEquals("https://cdn.videoapp.example/app/video_detail/7", shadow(detail.webView).getLastLoadedUrl());
        // The loading layout stays in its loading state until the page reports it has finished, as
        // the error test shows.
        assertEquals(LoadingLayout.STATUS_LOADING, detail.loadingLayout.getStatus());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE,
                ((android.webkit.WebView) detail.webView.getView()).getSettings().getMixedContentMode());

        detail.videoPlayer.findViewById(R.id.id_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void detailBackLeavesFullScreenFirstAndPauseReleasesThePlayer() {
        VideoDetailActivity detail = openDetail(7);
        // Full screen hides the player's own back button; the first system back only leaves full
        // screen, so the activity stays open and the button shows again.
        detail.videoPlayer.gotoFullscreen();
        assertEquals(View.GONE, detail.videoPlayer.findViewById(R.id.id_back).getVisibility());
        detail.onBackPressed();
        assertFalse(detail.isFinishing());
        assertEquals(View.VISIBLE, detail.videoPlayer.findViewById(R.id.id_back).getVisibility());

        // Pausing releases the player, which the static Jzvd.CURRENT_JZVD being null shows.
        detail.onPause();
        assertNull(Jzvd.CURRENT_JZVD);
    }

    @Test
    public void detailPageErrorShowsTheErrorPageThatReloads() {
        VideoDetailActivity detail = openDetail(7);
        com.tencent.smtt.sdk.WebViewClient client = detail.webView.getWebViewClient();
        // An error followed by onPageFinished for the same URL leaves the error status in place,
        // so the finish callback does not overwrite a failure reported before it.
        client.onReceivedError(detail.webView, -2, "offline", "https://cdn.videoapp.example/app/video_detail/7");
        client.onPageFinished(detail.webView, "https://cdn.videoapp.example/app/video_detail/7");
        assertEquals(LoadingLayout.STATUS_ERROR, detail.loadingLayout.getStatus());

        // Loading about:blank first means the detail URL seen afterwards can only come from the
        // reload button, not from the earlier load.
        detail.webView.loadUrl("about:blank");
        detail.loadingLayout.errorPage.findViewById(R.id.error_reload_btn).performClick();
        assertEquals("https://cdn.videoapp.example/app/video_detail/7", shadow(detail.webView).getLastLoadedUrl());
        // A finish with no error reported since the reload clears the layout to STATUS_NONE.
        client.onPageFinished(detail.webView, "https://cdn.videoapp.example/app/video_detail/7");
        assertEquals(LoadingLayout.STATUS_NONE, detail.loadingLayout.getStatus());
    }

    @Test
    public void webConfigIsFetchedOnceAndAppliedToPages() throws Exception {
        // Lets the startup fetch of the web config land, with a 300 ms pause for any late request,
        // before the singleton is destroyed and hits on app/config/web are counted.
        waitFor(() -> WebConfigManager.get().mWebConfig != null);
        Thread.sleep(300);
        WebConfigManager.destroy();
        int before = standIn.getHits("app/config/web");
        ((App) app()).onInitConfig();
        waitFor(() -> standIn.getHits("app/config/web") > before);
        // The second pause gives a duplicate request time to arrive, so the equality proves that
        // onInitConfig fetches the web config exactly once: for example 1 hit before and 2 after,
        // not 3.
        Thread.sleep(300);
        assertEquals(before + 1, standIn.getHits("app/config/web"));
        waitFor(() -> WebConfigManager.get().mWebConfig != null);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebView page = new WebView(host);
        host.setContentView(page);
        WebViewClient client = new WebViewClient();
        client.onPageFinished(page, "http://127.0.0.1/page.html");
        // idle() runs pending main-looper work before the last evaluated script is read; the same
        // script is expected for any page URL, such as this local one.
        idle();
        assertEquals("document.body.setAttribute('data-app','vdonghua');", shadow(page).getLastEvaluatedJavascript());

        // A request to the tracker host gets a replacement response typed as JavaScript, while the
        // cdn script gives null, which leaves the page to load it itself.
        WebResourceResponse blocked =
                client.shouldInterceptRequest(page, "http://tracker.example/t.js");
        assertEquals("application/javascript", blocked.getMimeType());
        assertNull(client.shouldInterceptRequest(page, "http://cdn.example/app.js"));

        // The ad host is consumed and starts nothing, a site video/detail path opens
        // VideoDetailActivity, and an ordinary site page returns false so that the WebView loads
        // it.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://ads.example/x"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(page, "http://site.example/video/detail/3"));
        assertEquals(VideoDetailActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(client.shouldOverrideUrlLoading(page, "http://site.example/about"));

        // Non-http schemes are consumed: weixin opens an activity carrying the URL as its data,
        // while tel:123 is consumed without any started activity being recorded.
        assertTrue(client.shouldOverrideUrlLoading(page, "weixin://dl/chat"));
        assertEquals(Uri.parse("weixin://dl/chat"), shadowOf(app()).getNextStartedActivity().getData());
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:123"));
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Bare command words act on the page and its host: reload calls WebView.reload once, and
        // close finishes the activity the page was made in.
        assertTrue(client.shouldOverrideUrlLoading(page, "reload"));
        assertEquals(1, shadow(page).getReloadInvocations());
        assertTrue(client.shouldOverrideUrlLoading(page, "close"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void bridgeOpensTheGalleryAndAnswersTheCallback() throws Exception {
        VideoDetailActivity detail = openDetail(7);
        // The bridge is registered on the page under the name native; openImage takes the current
        // image, a comma-separated list of images and a callback name.
        CmdJavascriptInterface bridge = (CmdJavascriptInterface) shadow(detail.webView).getJavascriptInterface("native");
        bridge.run("openImage", "http://img/2.png", "http://img/1.png,http://img/2.png,http://img/3.png", "onDone");
        Intent gallery = shadowOf(app()).getNextStartedActivity();
        assertEquals(PhotosActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("http://img/2.png", gallery.getStringExtra("icon"));
        // The comma list splits into three icons, and the current image travels separately as
        // icon.
        assertEquals(3, gallery.getStringArrayListExtra("icons").size());
        // After idle() the callback is called through eval of its name with a JSON string, here
        // code 0 and an empty msg, escaped once for JavaScript and again for this Java literal.
        idle();
        String js = shadow(detail.webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("eval(\"onDone\")(\"{\\\"code\\\":0,\\\"msg\\\":\\\"\\\"}\")"));
    }

    @Test
    public void commandResultsAreJson() throws Exception {
        // Empty run and inject bodies are enough here, because only the inherited getResultString
        // is tested: it builds a JSON object with code, msg and the data object.
        CmdHandler handler = new CmdHandler() {
            @Override
            public String run(com.tencent.smtt.sdk.WebView webView, String cmd, String arg1, String arg2) {
                return null;
            }

            @Override
            public void inject(com.tencent.smtt.sdk.WebView webView, String url) {
            }
        };
        JSONObject full = new JSONObject(handler.getResultString(1, "bad", new JSONObject().put("k", "v")));
        assertEquals(1, full.getInt("code"));
        assertEquals("bad", full.getString("msg"));
        assertEquals("v", full.getJSONObject("data").getString("k"));
    }

    @Test
    public void galleryCountsPagesClosesOnTapAndSavesThePicture() {
        grantPermissions();
        // Two images with the second as current, so the counter reads one-based position over
        // total: 2/2.
        ArrayList<String> icons = new ArrayList<>(List.of(standIn.rootUrl() + "img/banner.png", standIn.rootUrl() + "img/splash.png"));
        Intent intent = new Intent(app(), PhotosActivity.class).putExtra("icon", icons.get(1)).putStringArrayListExtra("icons", icons);
        ActivityController<PhotosActivity> controller = Robolectric.buildActivity(PhotosActivity.class, intent).setup();
        PhotosActivity gallery = controller.get();
        idleFor(50);
        TextView number = gallery.findViewById(R.id.num);
        assertEquals("2/2", number.getText().toString());

        // Download starts a service whose DownloadBean carries the image now shown, the second
        // one.
        gallery.findViewById(R.id.download).performClick();
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(icons.get(1), ((DownloadBean) service.getSerializableExtra("data")).getUrl());

        ArrayList<String> other = new ArrayList<>(List.of(standIn.rootUrl() + "img/tag/1.png"));
        // A new intent to the same activity replaces the pager's content and resets the counter on
        // the same TextView, so the screen is reused rather than rebuilt.
        controller.newIntent(new Intent(app(), PhotosActivity.class).putExtra("icon", other.get(0)).putStringArrayListExtra("icons", other));
        idleFor(50);
        ViewPager pager = gallery.findViewById(R.id.viewPager);
        assertEquals(1, pager.getChildCount());
        assertTrue(((me.relex.photodraweeview.PhotoDraweeView) pager.getChildAt(0).findViewById(R.id.photo_drawee_view))
                .getController().toString().contains(other.get(0)));
        assertEquals("1/1", number.getText().toString());
    }

    @Test
    public void originalPictureIsSavedOnceStorageIsGranted() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The request fragment is found by its rx_permissions tag; the test grants storage and
        // answers the request itself with code 42, after which the save starts the download
        // service.
        PhotoDownloadHelper.saveImage(host, standIn.rootUrl() + "img/banner.png", true, null);
        Fragment request = host.getSupportFragmentManager().findFragmentByTag("rx_permissions");
        String storage = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        shadowOf(app()).grantPermissions(storage);
        request.onRequestPermissionsResult(42, new String[]{storage}, new int[]{PackageManager.PERMISSION_GRANTED});
        DownloadBean saved = (DownloadBean)
                shadowOf(app()).getNextStartedService().getSerializableExtra("data");
        // With true as the third argument, the saved bean's type is TYPE_IMAGE_CACHE.
        assertEquals(DownloadBean.TYPE_IMAGE_CACHE, saved.getType());
    }

    @Test
    public void singlePhotoShowsThePicture() {
        grantPermissions();
        // start() only records an intent on the application, even with a null first argument, and
        // the test builds the activity from that intent; the download button's tag carries the
        // picture URL.
        PhotoActivity.start(app(), null, standIn.rootUrl() + "img/banner.png");
        Intent intent = shadowOf(app()).getNextStartedActivity();
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        assertEquals(standIn.rootUrl() + "img/banner.png", photo.findViewById(R.id.download).getTag());
    }

    @Test
    public void browserShowsTitleProgressAndGoesBack() {
        EdianWebActivity.start(app(), "http://127.0.0.1/page.html");
        EdianWebActivity browser = Robolectric.buildActivity(EdianWebActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        WebView web = browser.findViewById(R.id.web);
        assertEquals("http://127.0.0.1/page.html", shadow(web).getLastLoadedUrl());
        // The chrome client's title and progress callbacks drive the toolbar title and the
        // progress bar, here set to 60.
        web.getWebChromeClient().onReceivedTitle(web, "页面标题");
        web.getWebChromeClient().onProgressChanged(web, 60);
        assertEquals("页面标题", ((TextView) browser.findViewById(R.id.title)).getText().toString());
        assertEquals(60, ((ProgressBar) browser.findViewById(R.id.web_progress)).getProgress());

        // With back history, back calls goBack once and keeps the screen open; close finishes it
        // whatever the history.
        shadow(web).setCanGoBack(true);
        browser.findViewById(R.id.back).performClick();
        assertFalse(browser.isFinishing());
        assertEquals(1, shadow(web).getGoBackInvocations());
        browser.findViewById(R.id.close).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void singlePageFragmentLoadsItsUrl() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SingleWebFragment fragment = new SingleWebFragment();
        Bundle args = new Bundle();
        args.putString("data", "http://127.0.0.1/one.html");
        fragment.setArguments(args);
        // commitNow creates the fragment's view at once, so the WebView, the first child of its
        // root, has already loaded the URL given in the data argument.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView web = (WebView) ((ViewGroup) fragment.getView()).getChildAt(0);
        assertEquals("http://127.0.0.1/one.html", shadow(web).getLastLoadedUrl());
    }

    @Test
    public void pageDownloadsGoToTheServiceByTypeOrToTheSystem() {
        // The listener routes by MIME type: apk, video and image downloads go to the download
        // service, with an apk typed TYPE_APK, a video saved under the movies directory and a png
        // typed TYPE_IMAGE.
        WebDownloadListener downloads = new WebDownloadListener();
        downloads.onDownloadStart("http://site.example/app.apk", "ua", "", "application/vnd.android.package-archive", 10);
        DownloadBean apk = (DownloadBean)
                shadowOf(app()).getNextStartedService().getSerializableExtra("data");
        assertEquals(DownloadBean.TYPE_APK, apk.getType());
        downloads.onDownloadStart("http://site.example/a.mp4", "ua", "", "video/mp4", 10);
        assertEquals(Environment.DIRECTORY_MOVIES, ((DownloadBean)
                shadowOf(app()).getNextStartedService().getSerializableExtra("data")).getDir());
        downloads.onDownloadStart("http://site.example/a.png", "ua", "", "image/png", 10);
        assertEquals(DownloadBean.TYPE_IMAGE, ((DownloadBean)
                shadowOf(app()).getNextStartedService().getSerializableExtra("data")).getType());

        // Any other type, such as pdf, starts no service and instead enqueues exactly one request
        // with the system DownloadManager.
        downloads.onDownloadStart("http://site.example/a.pdf", "ua", "", "application/pdf", 10);
        assertNull(shadowOf(app()).getNextStartedService());
        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
    }
}
