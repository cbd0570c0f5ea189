/*
 * Builds view intents for a store page or a group-join link. Both are started through one shared
 * path that adds the new-task flag and shows a toast when nothing can handle the intent.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the app store page of an app, or QQ's join-group screen.
 */
public class ExternalAppLauncher {

    /** The store page of {@code packageName}, or of this app when it is empty. */
    public static boolean openMarket(Context context, String packageName) {
        String id = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
    }

    public static boolean joinQQGroup(Context context, String key) {
        // The key is appended as given, without encoding, to the end of the fixed link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        return start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // The toast is shown before false is returned, so callers need not report the failure
            // again.
            ToastUtil.show("未安装对应的应用");
            return false;
        }
    }
}
