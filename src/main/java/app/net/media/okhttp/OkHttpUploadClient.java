/*
 * Uploads one local file as a multipart form POST with OkHttp, either blocking through upload or
 * queued through uploadAsync. Both check url and path first, then share buildRequest, which adds
 * params as form fields, the file as a part named "file" and the headers to the request. The
 * result is the HTTP status code plus the body text as a ResponseInfo, which uploadAsync delivers
 * through ResponseCallback.
 */
package app.net.media.okhttp;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.net.media.UploadClient;
import upload.result.ResponseInfo;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * 基于okhttp3的上传客户端
 */
public class OkHttpUploadClient  extends UploadClient {

    public OkHttpClient client;
    public OkHttpUploadClient() {
        this(null);
    }

    /**
     * A null argument makes the constructor create its own OkHttpClient, so client is never left null by
     * construction.
     */
    public OkHttpUploadClient(OkHttpClient client) {
        this.client = ((client == null)? new OkHttpClient() : client);
    }

    private Request buildRequest(String url, String path,String name, String mimeType,
                                       Map<String, String> headers, Map<String, String> params){
        // A null or empty name falls back to the last segment of path, e.g. "/sdcard/a/pic.jpg"
        // gives "pic.jpg".
        if(TextUtils.isEmpty(name)){
            File file = new File(path);
            name = file.getName();
        }
        // 构建上传文件实体
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if(params!=null && params.size()>0){
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            Map.Entry<String, String> next;
            while (iterator.hasNext()){
                next = iterator.next();
                // Entries with a null or empty key are skipped; the value is not checked.
                if(TextUtils.isEmpty(next.getKey())) continue;
                builder.addFormDataPart(next.getKey(), next.getValue());
            }
        }
        File file = new File(path);
        MediaType mediaType = null;
        // An empty mimeType leaves the media type null, so the file part is sent without a content
        // type of its own.
        if(!TextUtils.isEmpty(mimeType)){
            mediaType = MediaType.parse(mimeType);
        }
        RequestBody requestBody = RequestBody.create(mediaType, file);
        // The part name is always "file"; its file name is the given name, else the one in path.
        builder.addFormDataPart("file", name, requestBody);

        Request.Builder request = new Request.Builder()
                .url(url)
                .post(builder.build());
        // 添加请求头
        if(headers !=null && headers.size()>0){
            for(Map.Entry<String,String> key: headers.entrySet()){
                // Headers need both a name and a value, unlike params; addHeader keeps repeated
                // names instead of replacing them.
                if(TextUtils.isEmpty(key.getKey()) || TextUtils.isEmpty(key.getValue())) continue;
                request.addHeader(key.getKey(), key.getValue());
            }
        }
        return request.build();
    }

    @Override
    public void uploadAsync(String url, String path, String fileName,
                            String mimeType, Map<String, String> headers,
                            Map<String, String> params, UploadCallback callback) {
        // Missing url or path is reported through onFailure rather than thrown, and no request is
        // made; with a null callback the call simply returns.
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(path)){
            if(null!=callback){
                callback.onFailure(new Exception("参数不完整!"));
            }
            return;
        }
        Request request = buildRequest(url,path,fileName,mimeType,headers, params);
        Call call=  client.newCall(request);
        // enqueue runs the call on OkHttp's dispatcher threads, so the callback methods are
        // invoked off the caller's thread.
        call.enqueue(new ResponseCallback(callback));
    }

    @Override
    public ResponseInfo upload(String url, String path, String fileName, String mimeType,
                         Map<String, String> headers, Map<String, String> params) throws Exception{
        // Unlike uploadAsync, the blocking path reports missing arguments by throwing.
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(path)){
            throw new Exception("参数不完整!");
        }
        Request request = buildRequest(url, path, fileName,mimeType, headers, params);
        Call call=  client.newCall(request);
        Response response = call.execute();
        // Every status code, error codes included, yields a ResponseInfo; string() reads the whole
        // body and closes it.
        return new ResponseInfo(response.code(), response.body().string());
    }


    /**
     * Adapts OkHttp's Callback to UploadCallback; with a null listener both methods do nothing
     * except close the response.
     */
    public static class ResponseCallback implements Callback {

        public UploadCallback listener = null;

        public ResponseCallback(UploadCallback callback) {
            this.listener = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if(null!=listener){
                listener.onFailure(e);
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {
                if(null!=listener){
                    // Non-2xx statuses also arrive through onSuccess, so only the code inside
                    // ResponseInfo tells success from failure.
                    ResponseInfo info = new ResponseInfo(response.code(), response.body().string());
                    listener.onSuccess(info);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if(null!=listener){
                    listener.onFailure(e);
                }
            } finally {
                // Without a listener the body is never read, so the response is closed here.
                response.close();
            }
        }
    }

}
