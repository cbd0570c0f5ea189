/*
 * Keeps the process-wide application context, set once at startup, for helpers that are not given
 * a context.
 */
package app.config;

import android.content.Context;

/**
 * The application context, for code that runs without one at hand.
 */
public final class AppContextHolder {
    private static Context context;

    private AppContextHolder() {
    }

    public static void setContext(Context appContext) {
        // Keeps the application context, not the argument, so passing an Activity does not keep it
        // alive. Until this runs, getContext returns null.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
