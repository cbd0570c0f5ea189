/*
 * Robolectric tests that drive the app through its URL router and command URLs, the update dialog,
 * the download service and the settings page. ApiStandIn answers them from a temporary copy of
 * stubs/data that the tests may rewrite. Before each test, FileProvider roots are forgotten,
 * permissions are granted and update.json holds a flag-1 offer; after each test the app exits.
 * Some tests rewrite update.json so the next check sees another offer. Asynchronous results are
 * checked with waitFor or fixed waits rather than by looking once.
 */
package vip.banet.vdonghua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vip.banet.vdonghua.AppRunner.*;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import app.callback.CallbackManager;
import app.callback.DownloadListener;
import app.url.action.UrlRouter;
import app.update.check.UpdateChecker;
import app.util.Md5Utils;
import cn.quavatro.base.BaseApp;
import cn.quavatro.base.core.download.DownloadBean;
import cn.quavatro.base.core.download.DownloadService;
import cn.quavatro.base.module.update.view.NumberProgressBar;
import stubs.api.ApiStandIn;
import vip.banet.vdonghua.ui.common.CommonActivity;
import vip.banet.vdonghua.ui.main.MainViewActivity;

/** URL routes and commands, the update check, downloads and the settings page. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    private static ApiStandIn standIn;
    /**
     * Temporary copy of stubs/data; tests overwrite files here and leave the checked-in files
     * untouched.
     */
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempDirectory("standin");
        // Files.walk yields a directory before its contents, so each directory exists before files
        // are copied into it. The try block closes the stream.
        try (Stream<Path> files = Files.walk(Paths.get("stubs/data"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Mirrors each entry's path relative to stubs/data under the temporary directory.
                Path copy = data.resolve(Paths.get("stubs/data").relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy);
                }
            }
        }
        standIn = pointAppAt(ApiStandIn.start(0, data));
    }

    @AfterClass
    public static void stopServer() {
        standIn.stop();
    }

    @Before
    public void grant() throws Exception {
        // Runs before every test, so each test begins from the same flag-1 offer even after
        // another test rewrote update.json.
        forgetFileProviderRoots();
        grantPermissions();
        offerUpdate(20200401, 1);
    }

    @After
    public void exitApp() {
        BaseApp.getApp().exit();
    }

    private static void offerUpdate(long ver, int flag) throws Exception {
        // The url's {root} ends up as the server's root url, as the listener key in
        // updateButtonDownloadsTheApkAndOffersToInstallIt shows. In these tests flag 1 gives a
        // dialog with an ignore link, flag 2 one with a close button, and flag 3 one with neither
        // that cannot be left by back.
        Files.write(data.resolve("update.json"), ("{\"verName\":\"3.1.0\",\"ver\":" + ver + ",\"desc\":\"新版本\",\"url\":\"{root}files/vdonghua.apk\",\"flag\":" + flag + "}")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static String command(String c, String p, String d) throws Exception {
        // Builds a one-element JSON array of {c, p, d} and places it, Base64-encoded with NO_WRAP
        // so no line breaks enter the URL, in the e parameter of /url/cmd.
        JSONObject one = new JSONObject().put("c", c).put("p", p).put("d", d);
        return "/url/cmd?e=" + Base64.encodeToString(new JSONArray().put(one).toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static boolean run(Context context, String c, String p, String d) throws Exception {
        return UrlRouter.getInstance().dispatchUrl(context, context, command(c, p, d), false);
    }

    private static FragmentActivity host() {
        // Setting up MainViewActivity also starts its own update check at start-up, as the
        // update-dialog tests rely on.
        return Robolectric.buildActivity(MainViewActivity.class).setup().get();
    }

    private static DialogFragment updateDialog(FragmentActivity host) {
        // The dialog appears only after the check answers, so the helper waits for its tag instead
        // of looking once.
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("download_dialog") != null);
        return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("download_dialog");
    }

    @Test
    public void routesOpenScreensAndFullUrlsLeaveOnlyWhereAllowed() {
        // A relative route opens a screen at once and passes 5 as the long extra id.
        assertTrue(UrlRouter.getInstance().dispatchUrl(app(), null, "/video/detail/5", false));
        assertEquals(5L, shadowOf(app()).getNextStartedActivity().getLongExtra("id", 0));
        // dispatchUrl refuses a full external address and starts nothing; handleUrl accepts the
        // same address and opens it with ACTION_VIEW.
        assertFalse(UrlRouter.getInstance().dispatchUrl(app(), null, "http://other.example/page", false));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(UrlRouter.getInstance().handleUrl(app(), null, "http://other.example/page"));
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://other.example/page", view.getDataString());
    }

    @Test
    public void commandsRunAndMissingAppsDoNotCrash() throws Exception {
        FragmentActivity host = host();
        assertTrue(run(host, "copy", "", "复制的文字"));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制的文字", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(run(host, "toast", "", "你好"));
        idle();
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        assertTrue(run(host, "web", "", "http://site.example/"));
        assertEquals("http://site.example/", shadowOf(app()).getNextStartedActivity().getDataString());
        assertTrue(run(host, "market", "", "com.example.app"));
        assertEquals("market://details?id=com.example.app", shadowOf(app()).getNextStartedActivity().getDataString());
        assertTrue(run(host, "joinqqgroup", "", "KEY"));
        // The key arrives URL-encoded inside the opened address, so only the encoded ending is
        // checked.
        assertTrue(shadowOf(app()).getNextStartedActivity().getDataString().endsWith("k%3DKEY"));

        // With checkActivities(true), starting an intent that no activity resolves throws. The
        // launcher and intent commands therefore find the target missing and return false instead
        // of crashing, and an unknown command name also returns false.
        shadowOf(app()).checkActivities(true);
        assertFalse(run(host, "launcher", "com.missing.app", ""));
        assertFalse(run(host, "intent", "", "intent:#Intent;component=com.missing.app/.Main;end"));
        assertFalse(run(host, "nosuch", "", ""));
    }

    @Test
    public void addWeixinCopiesTheIdAndOpensWeChat() throws Exception {
        FragmentActivity host = host();
        // p is the id that goes to the clipboard and d the text shown in the dialog; clicking btn
        // copies the id, starts the launcher activity asserted below and dismisses the dialog.
        assertTrue(run(host, "add_wx", "vdonghua_wx", "加微信领福利"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("加微信领福利", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("vdonghua_wx", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clearCacheToastsBeforeAndAfter() throws Exception {
        BaseApp.getApp().getCache().put("kept", "value");
        assertTrue(run(host(), "clear_cache", "", ""));
        // Clearing finishes later, so the test waits for the finishing toast, then checks that the
        // starting toast also showed and that the cached value is gone.
        waitFor(() -> ShadowToast.showedToast("缓存清理完毕"));
        assertTrue(ShadowToast.showedToast("开始清理缓存"));
        assertNull(BaseApp.getApp().getCache().get("kept"));
    }

    @Test
    public void forcedCheckShowsTheOfferOrSaysUpToDate() throws Exception {
        FragmentActivity host = host();
        assertTrue(run(host, "check_update", "", ""));
        DialogFragment dialog = updateDialog(host);
        // The title contains verName and the info text is desc from update.json.
        assertEquals("是否升级到3.1.0版本？", ((TextView) dialog.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("新版本", ((TextView) dialog.getView().findViewById(R.id.tv_update_info)).getText().toString());
        dialog.dismiss();

        // A lower ver makes the same forced check answer with a toast instead of the dialog.
        offerUpdate(20200302, 1);
        assertTrue(run(host, "check_update", "", ""));
        waitFor(() -> ShadowToast.showedToast("当前为最新版本"));
    }

    @Test
    public void ignoredOfferIsNotShownAgain() throws Exception {
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        DialogFragment dialog = updateDialog(main);
        View view = dialog.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_ignore).getVisibility());
        // The ok button's exact background colour is part of what this offer kind must show.
        assertEquals(0xFF114494, ((ColorDrawable) view.findViewById(R.id.btn_ok).getBackground()).getColor());
        view.findViewById(R.id.tv_ignore).performClick();
        idle();
        // Gives the ignore click time to take effect before a new activity runs its own check.
        Thread.sleep(200);

        MainViewActivity again = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        // The absence of a dialog cannot be awaited, so the test waits a fixed 1.5 s and then
        // asserts that none came.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("download_dialog"));
    }

    @Test
    public void closableAndMandatoryOffers() throws Exception {
        offerUpdate(20200401, 2);
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        View closable = updateDialog(main).getView();
        assertEquals(View.GONE, closable.findViewById(R.id.tv_ignore).getVisibility());
        assertEquals(View.VISIBLE, closable.findViewById(R.id.ll_close).getVisibility());
        closable.findViewById(R.id.iv_close).performClick();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("download_dialog"));

        offerUpdate(20200401, 3);
        MainViewActivity forced = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        DialogFragment mandatory = updateDialog(forced);
        assertEquals(View.GONE, mandatory.getView().findViewById(R.id.ll_close).getVisibility());
        // Back on the mandatory dialog sends the user home and finishes the activity rather than
        // just closing the dialog.
        mandatory.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Intent.CATEGORY_HOME, shadowOf(app()).getNextStartedActivity().getCategories().iterator().next());
        assertTrue(forced.isFinishing());

        // With a lower ver, the start-up check shows no dialog at all.
        offerUpdate(20200302, 1);
        MainViewActivity upToDate = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(upToDate.getSupportFragmentManager().findFragmentByTag("download_dialog"));
    }

    /** Records what a download reports. */
    static class Listener implements DownloadListener {
        /**
         * Each callback appends one entry in order; file is set before done is recorded, so a test
         * that has seen done finds it.
         */
        final List<String> events = new ArrayList<>();
        volatile File file;

        public void onStart() {
            events.add("start");
        }

        public void onProgress(float value, long total) {
            events.add("progress");
        }

        public boolean onDownloaded(File file) {
            this.file = file;
            events.add("done");
            return true;
        }

        public void onError(String msg) {
            events.add("error " + msg);
        }
    }

    /** Runs the download service the app asked the system to start. */
    private static void runStartedDownload(Listener listener) {
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // Creates the service from the exact intent the app started and delivers one start command
        // with flags 0 and start id 1. It then waits until done or an error has been recorded.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        waitFor(() -> listener.events.contains("done") || listener.events.toString().contains("error"));
    }

    @Test
    public void updateButtonDownloadsTheApkAndOffersToInstallIt() throws Exception {
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        View view = updateDialog(main).getView();
        view.findViewById(R.id.btn_ok).performClick();
        Listener listener = new Listener();
        // Listeners are keyed by the MD5 of the download url, so registering under the apk url's
        // hash receives this download's events.
        CallbackManager.getInstance().addListener(Md5Utils.md5(standIn.rootUrl() + "files/vdonghua.apk"), listener);
        runStartedDownload(listener);
        assertEquals("vdonghua.apk", listener.file.getName());
        NumberProgressBar bar = view.findViewById(R.id.npb);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // By the time the file is done, the bar must be visible and past 50.
        assertTrue(String.valueOf(bar.getProgress()), bar.getProgress() > 50 && bar.getProgress() <= 100);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Downloading the apk also leaves the app_sys_notification channel registered.
        assertNotNull(notifications.getNotificationChannel("app_sys_notification"));
    }

    @Test
    public void downloadCommandSavesIntoDownloadsAndOpensByType() throws Exception {
        // The name query parameter gives the saved file name, and type image selects the
        // completion notification title asserted below.
        assertTrue(run(host(), "download", "image", standIn.rootUrl() + "img/banner.png?name=saved.png"));
        Listener listener = new Listener();
        CallbackManager.getInstance().addListener(Md5Utils.md5(standIn.rootUrl() + "img/banner.png?name=saved.png"), listener);
        runStartedDownload(listener);
        // Exactly start then done: this download records no progress events.
        assertEquals(List.of("start", "done"), listener.events);
        assertEquals("saved.png", listener.file.getName());
        assertEquals(Environment.DIRECTORY_DOWNLOADS, listener.file.getParentFile().getName());
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("图片保存完成", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
    }

    @Test
    public void downloadNamesComeFromTheUrlWhenTheHeaderHasNone() throws Exception {
        Listener listener = new Listener();
        DownloadService.start(app(), new DownloadBean(DownloadBean.TYPE_FILE, standIn.rootUrl() + "core/splash/android", ""), listener);
        runStartedDownload(listener);
        // With no name from the header or the url's query, the file is named after the MD5 of its
        // url, and the finished file is opened with ACTION_VIEW.
        assertEquals(Md5Utils.md5(standIn.rootUrl() + "core/splash/android"), listener.file.getName());
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());

        Listener missing = new Listener();
        DownloadService.start(app(), new DownloadBean(DownloadBean.TYPE_FILE, standIn.rootUrl() + "files/none.bin", ""), missing);
        runStartedDownload(missing);
        // A url the server lacks ends with an error as the last recorded event.
        assertTrue(missing.events.toString(), missing.events.get(missing.events.size() - 1).startsWith("error"));

        // The stand-in names no type for a file it does not know.
        Files.write(data.resolve("files/notes.bin"), new byte[]{1, 2, 3});
        Listener untyped = new Listener();
        DownloadService.start(app(), new DownloadBean(DownloadBean.TYPE_FILE, standIn.rootUrl() + "files/notes.bin", ""), untyped);
        runStartedDownload(untyped);
        // Without a served type, the name still comes from the url's last path segment.
        assertEquals("notes.bin", untyped.file.getName());
    }

    @Test
    public void settingsPageListsCommandsThatRunOnTap() {
        CommonActivity.start(app(), "setting", "");
        CommonActivity settings = Robolectric.buildActivity(CommonActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        assertEquals("设置", ((TextView) settings.findViewById(R.id.title)).getText().toString());
        RecyclerView list = settings.findViewById(R.id.recyclerview);
        // The rows arrive from the server later; the row at position 1 runs the clear_cache
        // command when tapped, as the awaited toast shows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        // Gives the rows time to bind, so position 1 has a view holder to click.
        idleFor(100);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> ShadowToast.showedToast("缓存清理完毕"));

        // The left title-bar view finishes the settings activity.
        settings.findViewById(R.id.left).performClick();
        assertTrue(settings.isFinishing());
    }
}
