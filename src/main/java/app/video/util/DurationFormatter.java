/*
 * Splits a count of seconds into hours, minutes and seconds and renders them in clock or worded
 * style. format always uses the clock style.
 */
package app.video.util;

import java.util.Locale;

/**
 * Formats a video's length in seconds.
 */
public final class DurationFormatter {
    /** Clock style, "mm:ss" or "h:mm:ss". */
    public static final int MODE_CLOCK = 0;
    /** Worded style, "1小时2分3秒" / "2分3秒" / "3秒". */
    public static final int MODE_WORDS = 1;

    private DurationFormatter() {
    }

    public static String format(int duration) {
        return formatWithMode(duration, MODE_CLOCK);
    }

    public static String formatWithMode(int duration, int mode) {
        // Negative lengths are shown as zero.
        int seconds = Math.max(0, duration);
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (mode == MODE_WORDS) {
            // Once hours appear, minutes always follow: 3600 gives 1小时0分0秒, while 125 gives 2分5秒.
            return (h > 0 ? h + "小时" : "") + (h > 0 || m > 0 ? m + "分" : "") + s + "秒";
        }
        // Any mode other than MODE_WORDS gives the clock style. Locale.US keeps the digits ASCII;
        // 3723 gives 1:02:03 and 125 gives 02:05.
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
