/*
 * Reports whether a call comes within two seconds of the previous call on the same instance. It
 * uses the uptime clock, which keeps counting during sleep.
 */
package app.util;

import android.os.SystemClock;

/**
 * Tells whether a call comes within two seconds of the previous one.
 */
public class Throttle {
    private static final long WINDOW_MS = 2000;
    /**
     * Starting at minus the window lets the first call pass even just after boot. Every call,
     * throttled or not, moves last forward, so taps every second stay throttled.
     */
    private long last = -WINDOW_MS;

    public boolean isThrottled() {
        long now = SystemClock.elapsedRealtime();
        boolean throttled = now - last < WINDOW_MS;
        last = now;
        return throttled;
    }
}
