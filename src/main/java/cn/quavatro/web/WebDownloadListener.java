/*
 * Decides how a download started in the web view is handled, based on its MIME type. Installer
 * packages, videos and images go to the app's DownloadService with a matching type and public
 * folder. Every other type is queued in the system DownloadManager and saved to the public
 * Downloads folder under a name guessed from the URL, content disposition and MIME type. If the
 * system queue returns no positive id, the URL is opened with an ACTION_VIEW intent instead.
 */
package cn.quavatro.web;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.URLUtil;

import cn.quavatro.base.BaseApp;
import cn.quavatro.base.core.download.DownloadBean;
import cn.quavatro.base.core.download.DownloadService;

import com.tencent.smtt.sdk.DownloadListener;

public class WebDownloadListener implements DownloadListener {


    /**
     * Returns the DownloadManager id, which is the only result the caller checks.
     */
    private long addToSystemDownload(String url, String userAgent, String contentDisposition, String
            mimeType) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));  //创建请求
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();//表示允许MediaScanner扫描到这个文件，默认不允许。
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);  //下载进度反馈栏
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            request.setAllowedOverMetered(true);
        }
        request.setVisibleInDownloadsUi(false);
        request.setAllowedOverRoaming(true);//漫游网络是否可以下载
        // Downloads are limited to Wi-Fi, so on other networks the request waits in the queue.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI); //限制下载方式
        String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        DownloadManager manager = (DownloadManager) BaseApp.getApp().getSystemService(Context
                .DOWNLOAD_SERVICE); //得到系统的Download管理器
        return manager.enqueue(request); //开始下载
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // apk
        if ("application/vnd.android.package-archive".equals(mimeType)) {
            DownloadBean downloadBean = new DownloadBean(DownloadBean.TYPE_APK, url,
                    contentDisposition, Environment.DIRECTORY_DOWNLOADS);
            DownloadService.start(BaseApp.getApp().getApplicationContext(), downloadBean, null);

            // 視頻 -> 使用app 内置下载
        } else if (null != mimeType && mimeType.startsWith("video/")) {
            // A null MIME type fails these prefix checks and falls through to the system download
            // manager.
            DownloadBean downloadBean = new DownloadBean(DownloadBean.TYPE_VIDEO, url,
                    contentDisposition, Environment.DIRECTORY_MOVIES);
            DownloadService.start(BaseApp.getApp().getApplicationContext(), downloadBean, null);
            // 图片 -> 使用app 内置下载
        } else if (null != mimeType && mimeType.startsWith("image/")) {
            DownloadBean downloadBean = new DownloadBean(DownloadBean.TYPE_IMAGE, url,
                    contentDisposition, Environment.DIRECTORY_PICTURES);
            DownloadService.start(BaseApp.getApp().getApplicationContext(), downloadBean, null);
        } else {

            // 其他格式自动使用系统的下载管理
            long ret = addToSystemDownload(url, userAgent, contentDisposition, mimeType);

            // Falls back to letting another app open the URL; FLAG_ACTIVITY_NEW_TASK is needed
            // because the activity is started from the application context.
            if (0 >= ret) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                BaseApp.getApp().startActivity(intent);
            }
        }
    }
}
