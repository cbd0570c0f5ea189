/*
 * Sets up the status bar for full-bleed screens: setTranslucent makes the bar transparent and lets
 * the content lay out under it, and setLightStatusBar changes only the icon-colour bit. Both read
 * the decor view's current system UI flags and write them back changed, so calling one after the
 * other does not undo the first.
 */
package app.base.lib.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar look: drawn over by the content, and light or dark icons.
 */
public class StatusBarHelper {

    public static void setTranslucent(Activity activity) {
        Window window = activity.getWindow();
        // Both steps are needed: the translucent flag must be cleared and the window must be asked
        // to draw bar backgrounds, or the transparent colour set next is ignored.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        setLightStatusBar(activity.getWindow(), light);
    }

    /** Dark icons on a light bar when {@code light}, else light icons. */
    public static void setLightStatusBar(Window window, boolean light) {
        // The light-bar flag exists only from Android M, so on older versions the call does
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
