package app.callback;

import java.io.File;

/**
 * Methods are invoked on the main thread through CallbackManager.notifyListeners().
 */
public interface DownloadListener {

    /**
     * 任务开始事件
     */
    void onStart();

    /**
     * 进度变动
     *
     * @param progress 进度
     * @param totalSize 总大小
     */
    void onProgress(float progress, long totalSize);

    /**
     * 文件已下载
     *
     * @param targetFile 本地文件
     * @return boolean
     */
    boolean onDownloaded(File targetFile);

    /**
     * 任务出现错误
     *
     * @param errMsg 错误内容
     */
    void onError(String errMsg);

}
