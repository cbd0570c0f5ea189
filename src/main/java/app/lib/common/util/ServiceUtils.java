/*
 * Starts a service through ContextCompat, which uses the foreground start from Android O and a
 * plain start before it, and turns any refusal into false.
 */
package app.lib.common.util;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * Starts a service that puts itself in the foreground.
 */
public class ServiceUtils {

    /** False when the system refuses the start. */
    public static boolean startService(Context context, Intent intent) {
        try {
            ContextCompat.startForegroundService(context, intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
