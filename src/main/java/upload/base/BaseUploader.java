/*
 * Base class for uploaders that send one file to a storage service through an UploadClient, using
 * a parameter map that all uploads share. The constructor calls the subclass's validateParams, so
 * a missing required value makes construction throw. uploadFile and uploadFileAsync wrap a path in
 * a File and hand it to the subclass's doUpload or uploadAsync. getParam, getParamOrDefault and
 * joinUrl help subclasses read settings and build result URLs.
 */
package upload.base;

import android.text.TextUtils;

import app.net.media.UploadClient;
import app.net.media.okhttp.OkHttpUploadClient;
import upload.result.UploadResult;

import java.io.File;
import java.util.Map;

public abstract class BaseUploader {
    public interface UploadCallback {

        void onSuccess(UploadResult result);

        void onFailure(Exception exception);
    }

    public UploadClient client;
    public Map<String, String> params;

    public abstract Map<String, String> buildParams(File file, String fileName, String mimeType);

    public abstract Map<String, String> buildExtraParams(File file, String fileName, String mimeType);

    public abstract UploadResult doUpload(File file, String fileName, String mimeType) throws Exception;

    public abstract void uploadAsync(File file, String fileName, String mimeType, UploadCallback callback);

    public abstract void validateParams(Map<String, String> params) throws Exception;

    public BaseUploader(UploadClient client, Map<String, String> params) throws Exception {
        this.client = client;
        this.params = params;
        // This runs before the subclass's own constructor body and field initializers, so an
        // override may rely only on its argument.
        validateParams(params);
    }

    // Joins host and path with exactly one slash between them.
    public static String joinUrl(String host, String path) {
        if (host == null) {
            host = "/";
        }
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        if (path == null) {
            path = "";
        }
        if (path.startsWith("/")) {
            path = path.replaceFirst("/", "");
        }
        return host + path;
    }

    public UploadResult uploadFile(String path, String fileName, String mimeType) throws Exception {
        return doUpload(new File(path), fileName, mimeType);
    }

    public void uploadFileAsync(String path, String fileName, String mimeType, UploadCallback callback) {
        uploadAsync(new File(path), fileName, mimeType, callback);
    }

    public String getParam(String key) {
        return getParamOrDefault(key, "");
    }

    /**
     * An empty key, a null or empty map, or an absent key all return defaultValue. A value that is
     * present but empty is returned as it is.
     */
    public String getParamOrDefault(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        if (params == null || params.size() < 1) {
            return defaultValue;
        }
        String value = params.get(key);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    public UploadClient getClient() {
        // When no client was supplied, an OkHttp-based client is created on first use and kept for
        // later calls.
        if (client == null) {
            client = new OkHttpUploadClient();
        }
        return client;
    }
}
