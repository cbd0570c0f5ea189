/*
 * Downloads a URL to a file on an IntentService worker thread and reports to listeners registered
 * under a key. start validates the bean, keys it by the MD5 of its URL, queues an intent and
 * registers the listener. onHandleIntent unpacks the intent and runs downloadFile, which streams
 * into a temporary file, renames it and, unless caching, passes it to openByType. All listener
 * calls go through CallbackManager by key, and a key's listeners are dropped after its intent is
 * handled. IntentService handles intents one at a time, so queued downloads run in sequence.
 */
package cn.quavatro.base.core.download;

import androidx.core.app.NotificationCompat;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import app.R;
import app.callback.CallbackManager;
import app.callback.DownloadListener;
import app.log.Logger;
import app.net.ApiManager;
import app.util.AppUtils;
import app.util.BitmapUtils;
import app.lib.common.util.FileUtils;
import app.util.Md5Utils;
import app.util.MediaUtils;
import app.util.NotificationUtils;
import app.lib.common.util.ServiceUtils;

import cn.quavatro.base.BaseApp;

import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadService extends IntentService {

    public static final String DATA_EXTRA = "data";
    public static final String CACHE_EXTRA = "cache";
    public static final String KEY_EXTRA = "key";
    /**
     * Id of the foreground "downloading" notification; it lies outside the 1000 to 1004 range used
     * for completion notifications, so the two never replace each other.
     */
    public static final int NOTIFICATION_ID = 9999;
    public static final int NOTIFICATION_SLOTS = 5;

    /**
     * Incremented for each completion notification so that successive ones rotate through
     * NOTIFICATION_SLOTS ids.
     */
    public int notificationCount = 0;

    public NotificationManager notificationManager;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The default channel must exist before startForeground, because the foreground
        // notification is built on it.
        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationUtils.createDefaultChannel(this.notificationManager);
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, NotificationUtils.DEFAULT_CHANNEL)
                .setOngoing(true)
                .setContentTitle("任务下载中...")
                .setContentText("任务下载中...")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setProgress(0, 0, true)
                .build());
    }

    @Override
    public void onDestroy() {
        // Removes the foreground notification along with the service and then releases
        // CallbackManager, so no listener outlives the service.
        stopForeground(true);
        if (null != this.notificationManager) {
            this.notificationManager.cancel(NOTIFICATION_ID);
        }
        CallbackManager.release();
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (null == intent) {
            return;
        }

        String key = intent.getStringExtra(KEY_EXTRA);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        boolean cache = intent.getBooleanExtra(CACHE_EXTRA, false);
        DownloadBean downloadBean = null;
        try {
            // A missing or wrong-typed extra leaves downloadBean null, and the download is skipped
            // without notifying anyone.
            downloadBean = (DownloadBean) intent.getSerializableExtra(DATA_EXTRA);
        } catch (Exception e) {
        }
        if (null != downloadBean && !TextUtils.isEmpty(downloadBean.getUrl())) {
            downloadFile(key, downloadBean, cache);
        }
        // Runs whether or not a download took place, so listeners for this key are never kept past
        // their intent.
        CallbackManager.getInstance().removeListeners(key);
    }

    /**
     * Every path ends in exactly one onError or onDownloaded after onStart; onError("") is sent on
     * an HTTP failure, while the later error text is "文件下载失败!" for an IOException or "文件重命名失败!"
     * for a failed rename.
     */
    private void downloadFile(String key, DownloadBean downloadBean, boolean cache) {
        CallbackManager.getInstance().notifyListeners(key, listener -> {
            listener.onStart();
        });
        if (null == downloadBean || TextUtils.isEmpty(downloadBean.getUrl())) {
            CallbackManager.getInstance().notifyListeners(key, listener -> {
                listener.onError("Url不能为空!");
            });
            return;
        }

        File downloadDir = FileUtils.getDirectory(this, downloadBean.getDir());
        if (null == downloadDir) {
            CallbackManager.getInstance().notifyListeners(key, listener -> {
                listener.onError("下载目录创建失败, 请检查应用是否有存储权限!");
            });
            return;
        }

        int lg = 0;
        long count = 0, current = 0, reported = 0;
        float progress = 0;
        byte[] buff;
        String contentType = null;
        String errorMsg = "";

        Response response = null;
        InputStream in = null;
        FileOutputStream out = null;
        File file = null;
        try {
            response = ApiManager.getInstance().getClient()
                    .newCall(new Request.Builder().url(downloadBean.getUrl()).build())
                    .execute();
            if (null == response || !response.isSuccessful()) {
                CallbackManager.getInstance().notifyListeners(key, listener -> {
                    listener.onError("");
                });
                return;
            }
            // contentLength is -1 when the server gives no length, which turns off progress
            // reports in the loop below.
            count = response.body().contentLength();
            // A response without a Content-Type header leaves contentType null.
            contentType = null == response.body().contentType() ? null : response.body().contentType().toString();
            buff = new byte[32768];
            Logger.logDebug("文件名称：" + getFileName(response, downloadBean.getUrl()));
            // The final name is taken from Content-Disposition or the URL, and any existing file
            // with that name is deleted, so a repeat download replaces it.
            file = new File(downloadDir, getFileName(response, downloadBean.getUrl()));
            if (file.exists()) {
                file.delete();
            }
            // The temporary name mixes URL, time and a random number, so two downloads of the same
            // URL into one folder never write the same temp file.
            File tempFile = new File(downloadDir, Md5Utils.md5(downloadBean.getUrl() + System.currentTimeMillis() + Math.random()) + ".tmp");
            if (tempFile.exists()) {
                tempFile.delete();
            }
            tempFile.createNewFile();
            in = response.body().byteStream();
            out = new FileOutputStream(tempFile);
            current = 0;
            while ((lg = in.read(buff)) != -1) {
                // A zero-length read writes nothing and is skipped before the counters change.
                out.write(buff, 0, lg);
                if (lg < 1) {
                    continue;
                }
                current += lg;
                // report progress once more than 10 KB arrived since the last report, when the
                // length is known
                if (count > 0 && current - reported > 1024 * 10) {
                    reported = current;
                    progress = current * 100.0F / count;
                    // The lambda needs effectively final copies, since progress and count keep
                    // changing.
                    float reportedProgress = progress;
                    long totalSize = count;
                    CallbackManager.getInstance().notifyListeners(key, listener -> {
                        listener.onProgress(reportedProgress, totalSize);
                    });
                }
            }
            out.flush();
            // On a failed rename the final file is cleared and file set to null, which routes the
            // result to onError below.
            if (!tempFile.renameTo(file)) {
                if (file.exists()) {
                    file.delete();
                }
                Logger.logError("文件重命名失败:" + null);
                errorMsg = "文件重命名失败!";
                file = null;
            }
            // After a successful rename the temp path no longer exists; after a failed one this
            // removes the written data.
            tempFile.delete();
        } catch (IOException ioe) {
            errorMsg = "文件下载失败!";
            if (null != file && file.exists()) {
                file.delete();
            }
            file = null;
            ioe.printStackTrace();
        } finally {
            if (null != response) {
                response.close();
            }
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A null file means that either the IOException handler or the failed rename set errorMsg.
        if (null == file) {
            String finalErrorMsg = errorMsg;
            CallbackManager.getInstance().notifyListeners(key, listener -> {
                listener.onError(finalErrorMsg);
            });
            return;
        }
        AppUtils.runCommand(new String[]{"chmod", "777", file.toString()});
        // Cache downloads skip opening, installing, gallery insertion and notifications, but the
        // listener still gets the file.
        if (!cache) {
            openByType(file, downloadBean.getType(), contentType);
        }
        File finalFile = file;
        CallbackManager.getInstance().notifyListeners(key, listener -> {
            listener.onDownloaded(finalFile);
        });
    }

    /**
     * Dispatches on the bean's type: APKs go to the installer, images and videos are inserted into
     * the media store, and the non-cache variants also post a completion notification. Any other
     * type is opened with contentType, which may be null.
     */
    private void openByType(File file, int type, String contentType) {
        if (null == file || !file.exists()) {
            return;
        }
        if (DownloadBean.TYPE_APK == type) {
            AppUtils.installApk(this, file);
        } else if (DownloadBean.TYPE_IMAGE == type) {
            Uri uri = MediaUtils.insertImage(this, file, contentType);
            showImageNotification(file, uri);
        } else if (DownloadBean.TYPE_IMAGE_CACHE == type) {
            MediaUtils.insertImage(this, file, contentType);
        } else if (DownloadBean.TYPE_VIDEO == type) {
            Uri uri = MediaUtils.insertVideo(this, file, contentType);
            showFileNotification("视频保存完成", "点击可查看保存的视频", uri, file, contentType);
        } else if (DownloadBean.TYPE_VIDEO_CACHE == type) {
            MediaUtils.insertVideo(this, file, contentType);
        } else {
            AppUtils.openFile(this, file, contentType);
        }
    }

    private String getFileName(Response response, String dest) {
        String name = getFileNameFromHeader(response);
        if (!TextUtils.isEmpty(name)) {
            name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).trim();
            if (".".equals(name) || "..".equals(name)) {
                name = "";
            }
        }
        if (TextUtils.isEmpty(name)) {
            int start = dest.lastIndexOf("/") + 1;
            int end = dest.indexOf("?", start);
            try {
                name = dest.substring(start, end > 0 ? end : dest.length());
            } catch (Exception e) {
                name = "";
            }
            if (TextUtils.isEmpty(name) || name.indexOf(".") < 1) {
                name = Md5Utils.md5(dest);
            }
        }
        return name;
    }

    /**
     * Returns null only for a null response and "" when no name is found. For 'attachment;
     * filename="a.pdf"', the split on "; " gives two parts and the second loses "filename=" and
     * its quotes, giving a.pdf. For "inline", nothing changes and one part remains, so "" is
     * returned.
     */
    private String getFileNameFromHeader(Response response) {
        if (null == response) {
            return null;
        }
        String disposition = response.header("Content-Disposition");
        if (!TextUtils.isEmpty(disposition)) {
            String raw = disposition;
            disposition = disposition.replace("attachment;filename=", "");
            disposition = disposition.replace("filename*=utf-8", "");
            String[] strArr = disposition.split("; ");
            // "attachment;filename=x" leaves just the name once its prefix is stripped.
            if (strArr.length > 1 || !disposition.equals(raw)) {
                // Index 0 is used only in the case noted above, where the whole header has been
                // reduced to the bare name.
                disposition = strArr[strArr.length > 1 ? 1 : 0].replace("filename=", "");
                disposition = disposition.replace("\"", "");
                return disposition;
            }
        }
        return "";
    }

    private void showImageNotification(File file, Uri uri) {
        if (null == uri) {
            // Falls back to the app's own URI for the file when the media store insert returned
            // none.
            uri = BaseApp.getApp().getFileUri(file);
        }
        int height = 150;
        int width = 150;
        // A 150 by 150 sampled decode keeps the notification bitmap small; an undecodable file
        // gets the bundled placeholder icon instead.
        Bitmap bitmap = BitmapUtils.decodeFileSampled(file.getAbsolutePath(), height, width);
        if (null == bitmap) {
            bitmap = BitmapUtils.decodeResourceSampled(getResources(), R.drawable.icon_small_pic, height, width);
        }
        Notification notification = NotificationUtils.buildNotification(this, NotificationUtils.DEFAULT_CHANNEL, "图片保存完成"
                , "点击可查看保存的图片", NotificationUtils.createPendingIntent(this, uri, "image/*")
                , R.drawable.icon_small_pic, bitmap);
        showNotification(notification);
    }

    private void showFileNotification(String title, String content, Uri uri, File file, String type) {
        if (null == uri) {
            uri = BaseApp.getApp().getFileUri(file);
        }
        Notification notification = NotificationUtils.buildNotification(this, NotificationUtils.DEFAULT_CHANNEL, title
                , content, NotificationUtils.createPendingIntent(this, uri, type)
                , android.R.drawable.stat_sys_download_done, null);
        showNotification(notification);
    }

    private void showNotification(Notification notification) {
        if (null == this.notificationManager) {
            this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        // Pre-increment then modulo: calls one to four give ids 1001 to 1004, the fifth gives 1000
        // and the sixth 1001 again, so at most five completion notifications show and the oldest
        // is replaced.
        this.notificationManager.notify(++this.notificationCount % NOTIFICATION_SLOTS + 1000, notification);
    }

    /**
     * Same as the four-argument form with cache false, so the finished file is opened or
     * announced.
     */
    public static void start(Context context, DownloadBean bean, DownloadListener listener) {
        start(context, bean, false, listener);
    }

    /**
     * Errors found before the service starts go straight to the listener, since nothing is
     * registered yet. Only URLs beginning with "http" pass, which includes https.
     */
    public static void start(Context context, DownloadBean bean, boolean cache, DownloadListener listener) {
        if (null == context) {
            if (null != listener) {
                listener.onError("Context 不能为空！");
            }
            return;
        }
        if (null == bean || null == bean.getUrl() || !bean.getUrl().startsWith("http")) {
            if (null != listener) {
                listener.onError("下载地址不合法！");
            }
            return;
        }
        // Downloads of the same URL share one key and so one listener list in CallbackManager.
        String key = Md5Utils.md5(bean.getUrl());
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(KEY_EXTRA, key);
        intent.putExtra(DATA_EXTRA, bean);
        intent.putExtra(CACHE_EXTRA, cache);
        if (!ServiceUtils.startService(context, intent)) {
            if (null != listener) {
                listener.onError("下载服务启动失败！");
            }
            return;
        }
        // The listener is added only after the start succeeds, so a failed start never leaves it
        // registered.
        if (null != listener) {
            CallbackManager.getInstance().addListener(key, listener);
        }
    }
}
