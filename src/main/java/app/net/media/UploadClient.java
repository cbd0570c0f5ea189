package app.net.media;

import android.media.MediaMetadataRetriever;

import java.util.Map;

import upload.result.ResponseInfo;

/**
 * 文件上传处理抽象类
 */
public abstract class UploadClient {

    /**
     * 上传回调
     */
    public interface UploadCallback{

        /**
         * 上传成功
         * @param responseInfo 服务端信息
         */
        void onSuccess(ResponseInfo  responseInfo);

        /**
         * 上传失败
         * @param throwable 异常信息
         */
        void onFailure(Exception throwable);
    }


    /**
     * 异步上传文件
     * @param url  远程接口地址
     * @param path 本地文件路径
     * @param headers 附加的HTTP请求头
     * @param params  附加的HTTP参数
     * @param callback 回调
     */
    public abstract void uploadAsync(String url, String path, String fileName,String mimeType,
                                     Map<String, String> headers, Map<String, String> params,
                                     UploadCallback callback);

    /**
     * 同步上传文件
     * @param url    远程接口地址
     * @param path   本地文件路径
     * @param headers 附加的HTTP请求头
     * @param params  附加的HTTP参数
     * @return 接口反馈信息
     */
    public abstract ResponseInfo upload(String url, String path, String fileName, String mimeType,
                                  Map<String, String> headers, Map<String, String> params)
            throws Exception;

    /**
     * 获取文件mime数据类型
     * @param pathName 文件路径
     * @return mime类型
     */
    public static String getMimeType(String pathName){
        // Fallback when pathName is null or reading the source throws a RuntimeException; callers
        // always get this value in those cases.
        String mimeType = "file/*";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A null path skips setDataSource entirely, so no exception is raised for it and the
            // fallback is returned.
            if(null!=pathName){
                retriever.setDataSource(pathName);
                mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            }
        }catch (RuntimeException ex){
            // ignore
        }finally {
            try {
                retriever.release();
            }catch (Exception ex){
                // ignore
            }
        }
        return mimeType;
    }


}
