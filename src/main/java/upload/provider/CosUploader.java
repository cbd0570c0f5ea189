/*
 * Uploads one file to the endpoint in the "url" parameter, sending it with signing fields copied
 * from the parameter map given at construction. buildParams makes the object key from the "folder"
 * value followed by the file name. The blocking and callback paths each compute this key once and
 * use it for both the request and the result. Only a 204 status counts as success, and the result
 * URL joins "host" with the key. CosCallback applies the same 204 rule to asynchronous responses
 * before it calls the caller's callback.
 */
package upload.provider;

import android.text.TextUtils;
import android.util.Base64;

import app.net.media.UploadClient;
import upload.base.BaseUploader;
import upload.result.ResponseInfo;
import upload.result.UploadResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CosUploader extends BaseUploader {
    public CosUploader(UploadClient client, Map<String, String> params) throws Exception {
        super(client, params);
    }

    @Override
    public void validateParams(Map<String, String> params) throws Exception {
        // Construction fails unless url, host, policy, q-key-time, q-ak and q-signature are all
        // non-empty. folder and q-sign-algorithm are optional.
        if (params == null || params.size() < 1
                || TextUtils.isEmpty(params.get("url")) || TextUtils.isEmpty(params.get("host"))
                || TextUtils.isEmpty(params.get("policy")) || TextUtils.isEmpty(params.get("q-key-time"))
                || TextUtils.isEmpty(params.get("q-ak")) || TextUtils.isEmpty(params.get("q-signature"))) {
            throw new Exception("Cos参数不完整!");
        }
    }

    @Override
    public Map<String, String> buildParams(File file, String fileName, String mimeType) {
        Map<String, String> finalParams = new HashMap<>();
        // Falls back to "sha1" when the map has no algorithm.
        finalParams.put("q-sign-algorithm", getParamOrDefault("q-sign-algorithm", "sha1"));
        // No separator is inserted: folder "img/" with name "abc.png" gives "img/abc.png", but
        // folder "img" gives "imgabc.png".
        finalParams.put("key", getParam("folder") + fileName);
        finalParams.put("q-ak", getParam("q-ak"));
        finalParams.put("q-key-time", getParam("q-key-time"));
        // The raw policy text is Base64-encoded on a single line (NO_WRAP), with getBytes using
        // the platform default charset.
        finalParams.put("policy", new String(Base64.encode(getParam("policy").getBytes(), Base64.NO_WRAP)));
        finalParams.put("q-signature", getParam("q-signature"));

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
        if(result.getCode() == 204) {
            return new UploadResult(joinUrl(getParam("host"), params.get("key")), params.get("key"), file.getAbsolutePath());
        }
        // Any other status, 200 included, becomes an exception that carries the response body.
        throw new Exception("上传失败：" + result.getBody());
    }

    @Override
    public void uploadAsync(File file, String fileName, String mimeType, UploadCallback callback) {
        if(TextUtils.isEmpty(fileName)) {
            fileName = file.getName();
        }
        Map<String, String> params = buildParams(file, fileName, mimeType);
        // The URL and key are computed before sending, so the callback reports exactly the key
        // that was sent.
        getClient().uploadAsync(getParam("url"), file.getAbsolutePath(), fileName, mimeType, null, params, new CosCallback(joinUrl(getParam("host"), params.get("key")), params.get("key"), file.getAbsolutePath(), callback));
    }

    public static class CosCallback implements UploadClient.UploadCallback {
        public String url;
        public String key;
        public String path;
        public UploadCallback callback;

        public CosCallback(String url, String key, String path, UploadCallback callback) {
            this.url = url;
            this.key = key;
            this.path = path;
            this.callback = callback;
        }

        @Override
        public void onSuccess(ResponseInfo result) {
            // With no caller callback, the response and any error are dropped without notice.
            if (callback == null) {
                return;
            }

            if (result.getCode() == 204) {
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
