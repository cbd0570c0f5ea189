/*
 * Gathers device and package facts for request headers: a user-agent string, the version name, a
 * persistent random id and manifest meta-data. It also converts dp to pixels and launches other
 * apps. Each method reads from the given context when called; only getUuid keeps state, in a
 * private preferences file.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device and package facts for the request headers, plus dp conversion and app launching.
 */
public class DeviceInfo {

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel, so 16 dp at density 2.75 gives 44.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static String getUserAgent(Context context) {
        // Gives a string shaped like package/versionName (Android release; model).
        return context.getPackageName() + "/" + getVersion(context) + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A random id made on first use and kept in the app's preferences. */
    public static synchronized String getUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        // The method is synchronized so that two first calls can't each make and store a different
        // id. apply writes to disk later, but later reads in this process already see the value.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Gives null both when the app has no meta-data and when the name holds no string
            // value.
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens another app: the uri {@code detail} in package {@code platform} when a uri is given,
     * else the package's launcher screen. False when the app is not there.
     */
    public static boolean launchApp(Context context, String platform, String detail) {
        try {
            Intent intent;
            if (!TextUtils.isEmpty(detail)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(detail));
                // Without a package, any app that handles the uri may open it.
                if (!TextUtils.isEmpty(platform)) {
                    intent.setPackage(platform);
                }
            } else {
                // With no uri, the package's launcher intent is used; a package without one gives
                // null, which is handled below.
                intent = context.getPackageManager().getLaunchIntentForPackage(platform);
            }
            if (intent == null) {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any failure, such as no app being able to handle the intent, gives false.
            return false;
        }
    }
}
