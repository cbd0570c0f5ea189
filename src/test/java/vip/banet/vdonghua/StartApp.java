/*
 * Runs the whole start once as a user would, from the launcher intent through the permission tip
 * and splash to the main screen. For each screen it prints the visible texts and the value
 * screenshot returns. It starts its own ApiStandIn server instead of extending StandInTest. It
 * uses native graphics and a fixed 360x640dp xhdpi screen, so every picture is real and the same
 * size.
 */
package vip.banet.vdonghua;

import static vip.banet.vdonghua.AppRunner.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import stubs.api.ApiStandIn;
import vip.banet.vdonghua.ui.main.MainViewActivity;
import vip.banet.vdonghua.ui.splash.SplashActivity;

/**
 * The start: runs the app from its launcher intent against the API stand-in, as a user would, and
 * prints what each screen shows beside a picture of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private static ApiStandIn standIn;

    @BeforeClass
    public static void startServer() throws Exception {
        standIn = startStandIn();
    }

    @AfterClass
    public static void stopServer() {
        standIn.stop();
    }

    @Test
    public void start() throws Exception {
        SplashActivity splash = launch();
        DialogFragment tip = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("permission_tip");
        show(tip.getDialog().getWindow().getDecorView(), "1-permission-tip");
        // Accepting the tip lets the splash go on; settle finishes its drawing before the picture
        // is taken.
        acceptPermissions(splash);
        settle();
        show(splash.getWindow().getDecorView(), "2-splash");
        // 2600 ms is past the point at which the splash starts the main screen, as StartTest times
        // it.
        idleFor(2600);
        MainViewActivity main = follow(splash, MainViewActivity.class).get();
        // Waits until the latest tab shows a tag text from the server, then idles so images and
        // layout can finish.
        waitFor(() -> visibleTexts(main.getWindow().getDecorView()).contains("#动画短片#"));
        idleFor(1000);
        settle();
        show(main.getWindow().getDecorView(), "3-main-latest");
        main.viewPager.setCurrentItem(1);
        idleFor(1000);
        show(main.getWindow().getDecorView(), "4-main-tags");
    }

    private static void show(View view, String name) throws Exception {
        // Prints one line per screen: the name, its visible texts and what screenshot returns.
        System.out.println("== " + name + ": " + visibleTexts(view) + " -> " + screenshot(view, name));
    }
}
