/*
 * Decides whether a link belongs to the shopping app. It opens the link in that app's package by
 * rewriting an http or https link to the app's own scheme, with an optional web fallback.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens Taobao item and shop links in the Taobao app, or on the web when it is missing.
 */
public class TaobaoOpener {
    private static final String PACKAGE = "com.taobao.taobao";

    public static boolean canOpen(String url) {
        // The host must have a dot before either domain and a slash must follow it, so a bare
        // domain, or a link with nothing after the host, is rejected.
        return url != null && (url.startsWith("taobao://") || url.matches("^https?://[^/]*\\.(taobao|tmall)\\.com/.*"));
    }

    /** True when the link was opened; with {@code webFallback} a missing app falls back to the web. */
    public static boolean open(Context context, boolean webFallback, String url) {
        // url must not be null, since it is used before the try; canOpen checks for null first.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("^https?://", "taobao://")));
        intent.setPackage(PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // A link already in the app scheme has no web form, so only a link that started as
            // http or https falls back.
            return webFallback && !url.startsWith("taobao://") && AppUtils.openUrl(context, url);
        }
    }
}
