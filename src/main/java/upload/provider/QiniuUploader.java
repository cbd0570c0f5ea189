/*
 * Uploads one file to the endpoint in the "url" parameter using a token-based request built from
 * the parameter map given at construction. Only the key and the token are sent as fields. The key
 * is the "folder" value followed by the file name. Unlike the other uploaders here, success means
 * a 200 status. The result URL joins "host" with the key. The blocking path throws on other
 * statuses, and QiniuCallback applies the same 200 check to asynchronous replies.
 */
package upload.provider;

import android.text.TextUtils;

import app.net.media.UploadClient;
import upload.base.BaseUploader;
import upload.result.ResponseInfo;
import upload.result.UploadResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class QiniuUploader extends BaseUploader {
    public QiniuUploader(UploadClient client, Map<String, String> params) throws Exception {
        super(client, params);
    }

    @Override
    public void validateParams(Map<String, String> params) throws Exception {
        // url, host and token must all be non-empty, or construction throws. folder may be absent.
        if (params == null || params.size() < 1
                ||TextUtils.isEmpty(params.get("url")) || TextUtils.isEmpty(params.get("host"))
                || TextUtils.isEmpty(params.get("token"))) {
            throw new Exception("七牛云参数不完整!");
        }
    }

    @Override
    public Map<String, String> buildParams(File file, String fileName, String mimeType) {
        Map<String, String> finalParams = new HashMap<>();
        // The folder is concatenated directly: "v/" with "clip.mp4" gives "v/clip.mp4".
        finalParams.put("key", getParam("folder") + fileName);
        finalParams.put("token", getParam("token"));

        return finalParams;
    }

    @Override
    public Map<String, String> buildExtraParams(File file, String fileName, String mimeType) {
        return null;
    }

    @Override
    public UploadResult doUpload(File file, String fileName, String mimeType) throws Exception {
        // An empty name falls back to the file's own name, which then also forms the key.
        if(TextUtils.isEmpty(fileName)) {
            fileName = file.getName();
        }
        Map<String, String> params = buildParams(file, fileName, mimeType);
        ResponseInfo result = getClient().upload(getParam("url"), file.getAbsolutePath(), fileName, mimeType, null, params);
        // Only 200 counts here. A 204 or any other status is raised as an exception with the body.
        if(result.getCode() == 200) {
            return new UploadResult(joinUrl(getParam("host"), params.get("key")), params.get("key"), file.getAbsolutePath());
        }
        throw new Exception("上传失败：" + result.getBody());
    }

    @Override
    public void uploadAsync(File file, String fileName, String mimeType, UploadCallback callback) {
        if(TextUtils.isEmpty(fileName)) {
            fileName = file.getName();
        }
        Map<String, String> params = buildParams(file, fileName, mimeType);
        // The URL and key are fixed here and carried by QiniuCallback into the result.
        getClient().uploadAsync(getParam("url"), file.getAbsolutePath(), fileName, mimeType, null, params, new QiniuCallback(joinUrl(getParam("host"), params.get("key")), params.get("key"), file.getAbsolutePath(), callback));
    }

    public static class QiniuCallback implements UploadClient.UploadCallback {
        public String url;
        public String key;

        public String path;
        public UploadCallback callback;

        public QiniuCallback(String url, String key, String path, UploadCallback callback) {
            this.url = url;
            this.key = key;
            this.path = path;
            this.callback = callback;
        }

        @Override
        public void onSuccess(ResponseInfo result) {
            // Without a caller callback, the outcome is ignored.
            if (callback == null) {
                return;
            }

            // The status check matches doUpload, so both paths agree on what counts as success.
            if (result.getCode() == 200) {
                callback.onSuccess(new UploadResult(url, key, path));
            } else {
                callback.onFailure(new Exception("上传失败："+result.getBody()));
            }
        }

        @Override
        public void onFailure(Exception e) {
            if (callback == null) {
                return;
            }

            callback.onFailure(e);
        }
    }
}
