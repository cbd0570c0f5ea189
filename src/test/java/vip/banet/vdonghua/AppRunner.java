/*
 * Static helpers that the tests call in a fixed order. First, startStandIn or pointAppAt sets the
 * system properties that give the app its API root and image host, so it runs before any activity
 * is built. Next, grantPermissions before launch, or acceptPermissions after it, gets past the
 * splash, and follow builds whichever activity was started next. Network work runs on real threads
 * while Robolectric's main looper is paused, so idle, idleFor, settle, waitFor and scrollUntil
 * alternate looper runs with real sleeps. Finally, visibleTexts and screenshot read the screen
 * that results.
 */
package vip.banet.vdonghua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.api.ApiStandIn;
import vip.banet.vdonghua.ui.splash.SplashActivity;

/**
 * Drives the app as a user would under Robolectric: starts it from the launcher intent against
 * the API stand-in, answers the permission tip and requests, waits for the server's answers, and
 * reads or pictures what a screen shows.
 */
public final class AppRunner {
    private AppRunner() {
    }

    /** Starts the stand-in on a free loopback port and points the app at it. */
    public static ApiStandIn startStandIn() throws Exception {
        return pointAppAt(ApiStandIn.start(0));
    }

    /** Points the app's API root and image host at the stand-in. */
    public static ApiStandIn pointAppAt(ApiStandIn standIn) {
        // The image host is the root URL with "img" appended directly, so picture requests reach
        // the same server under that path; ListsTest counts hits on "img" plus an icon path.
        System.setProperty("api.root", standIn.rootUrl());
        System.setProperty("img.host", standIn.rootUrl() + "img");
        return standIn;
    }

    /** FileProvider keeps each authority's roots for the process; each test has its own folders. */
    public static void forgetFileProviderRoots() throws Exception {
        // The field is private and static, so it is read by reflection with a null receiver and
        // cleared in place. Without this, a later test's FileProvider would resolve files against
        // folders an earlier test registered.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SplashActivity launch() {
        // Taking the intent from the package manager gives the splash the action and category a
        // launcher tap would; setup() then takes it through create, start and resume.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /** Grants what the splash asks for before it starts, as on a later start. */
    public static void grantPermissions() {
        // A fresh SplashActivity is built only to read its two permission lists and is never
        // started; granting both up front means the splash finds them already held.
        shadowOf(app()).grantPermissions(new SplashActivity().getMustPermission());
        shadowOf(app()).grantPermissions(new SplashActivity().getOptionalPermission());
    }

    /** Taps the tip's confirm button, then grants what the splash asks for. */
    public static void acceptPermissions(SplashActivity splash) {
        DialogFragment tip = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("permission_tip");
        ((AlertDialog) tip.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the tip makes the splash issue its request, and the idle above lets that
        // happen before it is read back. The grant on the application shadow makes later
        // permission checks pass. The callback then echoes the same request code, with a result
        // array as long as the request and every entry granted.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(app()).grantPermissions(asked);
        int[] results = new int[asked.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, results);
        idle();
    }

    /** Builds the activity the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so following the same start twice
        // fails. A null, or an intent for another class, ends in an AssertionError that names what
        // came instead.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(type, next).setup();
    }

    public static void idle() {
        // idle runs only tasks already due; idleFor also advances the clock, so delayed posts run
        // too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Gives background work (images, network) a moment, running the main looper meanwhile. */
    public static void settle() {
        // Ten rounds give about 500 ms of looper time interleaved with 500 ms of wall time, so
        // callbacks posted by background threads run as they arrive.
        for (int i = 0; i < 10; i++) {
            idleFor(50);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the condition holds, while the network threads answer. */
    public static void waitFor(BooleanSupplier condition) {
        // The ten-second deadline is wall time, not looper time. The condition is checked before
        // each round, and the final idle runs whatever the satisfying change posted.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Scrolls the list to its end, as a user would, until the condition holds. */
    public static void scrollUntil(AbsListView list, BooleanSupplier condition) {
        waitFor(() -> {
            if (condition.getAsBoolean()) {
                return true;
            }
            // Selecting the last row brings the list's end on screen as a user's scroll would, and
            // 50 ms of looper time lets any resulting load be posted before the recheck.
            list.setSelection(list.getAdapter().getCount() - 1);
            idleFor(50);
            return condition.getAsBoolean();
        });
    }

    /** The texts of every shown TextView under the view, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false under any hidden ancestor, so a hidden group drops its whole subtree.
        // The walk is depth-first with children in index order, and empty TextViews add nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }


    /** Draws the window of the view into target/screens/NAME.png, once pictures have faded in. */
    public static File screenshot(View view, String name) throws Exception {
        View decor = view.getRootView();
        // createBitmap rejects a zero size, so a window not yet laid out still gets a 1 by 1
        // bitmap. The second draw paints over the first after 350 ms of looper time, so the file
        // shows the window once fades have run.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        idleFor(350);
        decor.draw(canvas);
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
