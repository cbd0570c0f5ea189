/*
 * Uploads one file to the endpoint in the "url" parameter as a policy-signed request, using values
 * from the parameter map given at construction. The object key is the "folder" value followed by
 * the file name. It is computed once for each upload and used for both the request fields and the
 * returned UploadResult. A 204 status means success, and the result URL is "host" joined with the
 * key. The blocking path throws on any other status. The asynchronous path sends the outcome to
 * OssCallback, which applies the same rule.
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

public class OssUploader extends BaseUploader {

    public OssUploader(UploadClient client, Map<String, String> params) throws Exception {
        super(client, params);
    }

    @Override
    public void validateParams(Map<String, String> params) throws Exception {
        // Requires non-empty url, host, policy, OSSAccessKeyId and Signature. folder is optional,
        // and an absent folder reads as an empty prefix.
        if (params == null || params.size() < 1
                || TextUtils.isEmpty(params.get("url")) || TextUtils.isEmpty(params.get("host"))
                || TextUtils.isEmpty(params.get("policy")) || TextUtils.isEmpty(params.get("OSSAccessKeyId"))
                || TextUtils.isEmpty(params.get("Signature"))) {
            throw new Exception("OSS参数不完整!");
        }
    }

    @Override
    public Map<String, String> buildParams(File file, String fileName, String mimeType) {
        Map<String, String> finalParams = new HashMap<>();
        // The folder is prefixed as it is: "docs/" with "a.pdf" gives key "docs/a.pdf". A folder
        // with no trailing slash runs straight into the name.
        finalParams.put("key", getParam("folder") + fileName);
        finalParams.put("OSSAccessKeyId", getParam("OSSAccessKeyId"));
        // The policy from the map is sent Base64-encoded with no line breaks, not as the raw text.
        finalParams.put("policy", new String(Base64.encode(getParam("policy").getBytes(), Base64.NO_WRAP)));
        finalParams.put("Signature", getParam("Signature"));

        return finalParams;
    }

    @Override
    public Map<String, String> buildExtraParams(File file, String fileName, String mimeType) {
        return null;
    }

    @Override
    public UploadResult doUpload(File file, String fileName, String mimeType) throws Exception {
        // An empty fileName is replaced by the file's own name before the key is built.
        if (TextUtils.isEmpty(fileName)) {
            fileName = file.getName();
        }
        Map<String, String> params = buildParams(file, fileName, mimeType);
        ResponseInfo result = getClient().upload(getParam("url"), file.getAbsolutePath(), fileName, mimeType, null, params);
        if (result.getCode() == 204) {
            return new UploadResult(joinUrl(getParam("host"), params.get("key")), params.get("key"), file.getAbsolutePath());
        }
        // Any other status, including 200, is thrown with the body text so that callers can see
        // the server's reply.
        throw new Exception("上传失败：" + result.getBody());
    }

    @Override
    public void uploadAsync(File file, String fileName, String mimeType, UploadCallback callback) {
        if (TextUtils.isEmpty(fileName)) {
            fileName = file.getName();
        }
        Map<String, String> params = buildParams(file, fileName, mimeType);
        // OssCallback receives the URL and key built here, so what it reports matches the request
        // that was sent.
        getClient().uploadAsync(getParam("url"), file.getAbsolutePath(), fileName, mimeType, null, params, new OssCallback(joinUrl(getParam("host"), params.get("key")), params.get("key"), file.getAbsolutePath(), callback));
    }

    public static class OssCallback implements UploadClient.UploadCallback {
        public String url;
        public String key;

        public String path;
        public UploadCallback callback;

        public OssCallback(String url, String key, String path, UploadCallback callback) {
            this.url = url;
            this.key = key;
            this.path = path;
            this.callback = callback;
        }

        @Override
        public void onSuccess(ResponseInfo result) {
            // A missing caller callback silently discards both successful and failed responses.
            if (callback == null) {
                return;
            }

            if (result.getCode() == 204) {
                callback.onSuccess(new UploadResult(url, key, path));
            } else {
                callback.onFailure(new Exception("上传失败：" + result.getBody()));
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
