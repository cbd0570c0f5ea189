/*
 * Shows the progress of one image save on a PhotoActivity: its download button is disabled while
 * the download runs and enabled again when it ends, with a toast giving the saved path or the
 * error.
 */
package app.ui.photo;

import app.callback.DownloadListener;
import app.util.ToastUtil;

import cn.quavatro.base.module.photos.PhotoActivity;

import java.io.File;

public class PhotoSaveListener implements DownloadListener {

    public final PhotoActivity activity;

    public PhotoSaveListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.downloadView.setEnabled(false);
    }

    @Override
    public void onProgress(float progress, long max) {

    }

    @Override
    public boolean onDownloaded(File file) {
        activity.downloadView.setEnabled(true);
        // A null file enables the button again but shows no toast.
        if (null != file) {
            ToastUtil.show("图片保存至:" + file.getAbsolutePath());
        }
        return false;
    }

    @Override
    public void onError(String err) {
        activity.downloadView.setEnabled(true);
        ToastUtil.show("图片下载失败:" + err);
    }

}
