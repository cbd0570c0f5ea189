/*
 * Wraps common system intents and queries: reading the version code, copying to the clipboard,
 * viewing a url or a local file, and running an external command. openFile turns the file into a
 * content uri through BaseApp.getFileUri, and installApk is openFile with the APK MIME type.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;

import cn.quavatro.base.BaseApp;

/**
 * App-level helpers: version, clipboard, opening urls and files, installing an APK.
 */
public class AppUtils {

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            // 0 stands for "unknown" whenever the package info can't be read.
            return 0;
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Opens the url with whatever app handles it; false when none does. */
    public static boolean openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The new-task flag lets a context that is not an Activity, such as the application,
            // start the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void installApk(Context context, File file) {
        openFile(context, file, "application/vnd.android.package-archive");
    }

    public static void openFile(Context context, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getFileUri runs before the try, so an exception from it reaches the caller; only a
        // failed start shows the toast.
        intent.setDataAndType(BaseApp.getApp().getFileUri(file), mimeType);
        // The read grant lets the receiving app open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show("没有可以打开该文件的应用");
        }
    }

    public static void runCommand(String[] command) {
        try {
            // waitFor blocks the calling thread until the command ends.
            Runtime.getRuntime().exec(command).waitFor();
        } catch (Exception ignored) {
            // The file stays as it is.
        }
    }
}
