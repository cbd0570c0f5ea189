/*
 * Checks the start of the app against the ApiStandIn server. It covers the params and web config
 * fetched at app start, and what confirming, declining or denying the splash's permission tip
 * does. It also covers the splash timing and stored ad, and the main screen's tabs, buttons and
 * double back. Tests that need the splash or main screen to get past the permission step call
 * grantPermissions first.
 */
package vip.banet.vdonghua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vip.banet.vdonghua.AppRunner.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import app.config.ConfigStore;
import app.ui.config.AppConfigHelper;
import vip.banet.vdonghua.ui.common.CommonActivity;
import vip.banet.vdonghua.ui.main.MainViewActivity;
import vip.banet.vdonghua.ui.search.SearchActivity;
import vip.banet.vdonghua.ui.splash.SplashActivity;
import vip.banet.vdonghua.ui.video.VideoDetailActivity;

/** The start: app set-up, permission tip, splash and main screen, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends StandInTest {

    @Test
    public void appStartFetchesParamsAndWebConfig() {
        // Both fetches run at app start with no screen opened, so the test only waits for both to
        // be stored.
        waitFor(() -> AppConfigHelper.getParam("video_play_host", null) != null
                && ConfigStore.getInstance().getObject("config", "web_config", null) != null);
        // The play host comes back built on the server's root URL, so it points at the same
        // server.
        assertEquals(standIn.rootUrl() + "app/video/play?id=", AppConfigHelper.getParam("video_play_host", null));
    }

    @Test
    public void permissionTipConfirmAsksForPermissions() {
        SplashActivity splash = launch();
        DialogFragment tip = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("permission_tip");
        ((AlertDialog) tip.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button asks for permissions under request code 101, and the list includes
        // WRITE_EXTERNAL_STORAGE.
        assertEquals(101, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void permissionTipDeclineLeavesTheApp() {
        SplashActivity splash = launch();
        DialogFragment tip = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("permission_tip");
        ((AlertDialog) tip.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Declining the tip finishes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedMustPermissionOffersToAskAgain() {
        SplashActivity splash = launch();
        // Every must permission is reported denied, with rationale allowed, under the same request
        // code the splash used.
        String[] asked = splash.getMustPermission();
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        for (String permission : asked) {
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        splash.onRequestPermissionsResult(101, asked, denied);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With rationale allowed, the splash shows the denied-message dialog; its positive button
        // asks again under code 101, and the splash stays open.
        assertEquals(app().getString(R.string.dialog_permissions_denied_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(101, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertFalse(splash.isFinishing());
    }

    @Test
    public void splashShowsDefaultImagesThenOpensMain() {
        grantPermissions();
        SplashActivity splash = launch();
        // The controller's text names the resource uri. The trailing comma keeps one id from
        // matching as the prefix of a longer one, e.g. 12 inside 123.
        assertTrue(splash.splashPresenter.iconView.getController().toString().contains("uri=res://vip.banet.vdonghua/" + R.mipmap.index + ","));
        assertTrue(splash.splashPresenter.footerView.getController().toString().contains("uri=res://vip.banet.vdonghua/" + R.mipmap.index_bottom + ","));
        // Nothing has started at 2400 ms, but the main screen has by 2600 ms, so the splash leaves
        // between the two.
        idleFor(2400);
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        idleFor(200);
        assertNotNull(follow(splash, MainViewActivity.class));
    }

    @Test
    public void cachedSplashShowsMarkCountdownAndRoutesTap() {
        grantPermissions();
        SplashActivity first = launch();
        // The first launch fetches the splash data and stores it; the second launch shows it from
        // the store.
        waitFor(() -> ConfigStore.getInstance().getObject("splash", "datas", (ArrayList) null) != null);
        first.finish();

        SplashActivity splash = launch();
        assertEquals("广告", splash.splashPresenter.markView.getText().toString());
        assertEquals(View.VISIBLE, splash.splashPresenter.skipButton.getVisibility());
        // After 1100 ms, the skip button shows its countdown text.
        idleFor(1100);
        assertTrue(splash.splashPresenter.skipButton.getText().toString().startsWith("马上跳过 ("));
        // Tapping the image follows the stored item's route, here to the detail screen for id 1.
        splash.splashPresenter.iconView.performClick();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1L, detail.getLongExtra("id", 0));
    }

    @Test
    public void mainScreenShowsTabsAndOpensSearchAndSettings() {
        grantPermissions();
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        // Waits until a tag text from the server is visible.
        waitFor(() -> visibleTexts(main.getWindow().getDecorView()).contains("#科幻#"));
        assertEquals("最新", main.viewPager.getAdapter().getPageTitle(0));
        assertEquals("分类", main.viewPager.getAdapter().getPageTitle(1));

        // The right button opens search; the left one opens CommonActivity with ac set to setting.
        main.findViewById(R.id.id_btn_right).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.id_btn_left).performClick();
        Intent setting = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals("setting", setting.getStringExtra("ac"));
    }

    @Test
    public void backTwiceLeavesMain() {
        grantPermissions();
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        // The first back only shows the toast and keeps main open; the second finishes it.
        pressBack(main);
        assertEquals("再次点击退出程序...", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    private static void pressBack(Activity activity) {
        // Both key down and key up are sent, as a real key press delivers them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
