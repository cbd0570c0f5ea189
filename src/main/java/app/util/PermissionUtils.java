/*
 * Checks runtime permissions before and after a request. hasPermissions tests the current grants.
 * The two result helpers walk the parallel permission and result arrays of a request callback and
 * count only the permissions listed as must-have. openAppSettings is the way out when a must-have
 * permission was permanently denied.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission checks for the permission gate in BaseActivity.
 */
public class PermissionUtils {

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty permission list counts as granted.
        return true;
    }

    /** True when every must-have permission among the results was granted. */
    public static boolean checkPermissionsGranted(String[] permissions, int[] results, String[] must) {
        List<String> mustList = Arrays.asList(must);
        for (int i = 0; i < permissions.length; i++) {
            // Optional permissions are ignored. For example, with CAMERA and LOCATION asked for,
            // results granted and denied, and only CAMERA required, the answer is true.
            if (mustList.contains(permissions[i]) && results[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when a denied must-have permission can no longer be asked for ("don't ask again"), so
     * only the app settings can grant it.
     */
    public static boolean shouldShowRationale(Activity activity, String[] permissions, int[] results, String[] must) {
        List<String> mustList = Arrays.asList(must);
        for (int i = 0; i < permissions.length; i++) {
            // After a denial, shouldShowRequestPermissionRationale returning false means the user
            // chose not to be asked again. A cancelled request gives empty arrays, so the answer
            // is false.
            if (mustList.contains(permissions[i]) && results[i] != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(permissions[i])) {
                return true;
            }
        }
        return false;
    }

    public static void openAppSettings(Activity activity) {
        // Opens this app's details page in system settings, where the user can grant permissions
        // by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
