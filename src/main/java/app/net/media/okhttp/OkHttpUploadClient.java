package app.net.media.okhttp;

import android.text.TextUtils;

import g.b0;
import g.c0;
import g.d0;
import g.e_2;
import g.f_2;
import g.x;
import g.y;
import g.z;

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

    public z client;
    public OkHttpUploadClient() {
        this(null);
    }

    /**
     * A null argument makes the constructor create its own z, so client is never left null by
     * construction.
     */
    public OkHttpUploadClient(z client) {
        this.client = ((client == null)? new z() : client);
    }

    private b0 buildRequest(String url, String path,String name, String mimeType,
                                       Map<String, String> headers, Map<String, String> params){
        if(TextUtils.isEmpty(name)){
            File file = new File(path);
            name = file.getName();
        }
        // 构建上传文件实体
        y.a_2 builder = new y.a_2().a(y.j);
        if(params!=null && params.size()>0){
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            Map.Entry<String, String> next;
            while (iterator.hasNext()){
                next = iterator.next();
                // Entries with an empty or null key are skipped; a null value is still passed on
                // with its key.
                if(TextUtils.isEmpty(next.getKey())) continue;
                builder.a(next.getKey(), next.getValue());
            }
        }
        File file = new File(path);
        x mediaType = null;
        if(!TextUtils.isEmpty(mimeType)){
            mediaType = x.b(mimeType);
        }
        // mediaType stays null when mimeType is empty, and is handed on as null.
        c0 requestBody = c0.create(mediaType, file);
        // The part name is always "file", and its file name is taken from path.
        builder.a("file",file.getName(), requestBody);

        b0.a_2 request = new b0.a_2()
                .b(url)
                .c(builder.a());
        // 添加请求头
        if(headers !=null && headers.size()>0){
            for(Map.Entry<String,String> key: headers.entrySet()){
                // A header is sent only when both its key and its value are non-empty.
                if(TextUtils.isEmpty(key.getKey()) || TextUtils.isEmpty(key.getValue())) continue;
                request.a(key.getKey(), key.getValue());
            }
        }
        return request.a();
    }

    @Override
    public void uploadAsync(String url, String path, String fileName,
                            String mimeType, Map<String, String> headers,
                            Map<String, String> params, UploadCallback callback) {
        // A missing url or path is reported through the callback and nothing is sent; with a null
        // callback the call does nothing.
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(path)){
            if(null!=callback){
                callback.onFailure(new Exception("参数不完整!"));
            }
            return;
        }
        b0 request = buildRequest(url,path,fileName,mimeType,headers, params);
        e_2 call=  client.a(request);
        call.a(new ResponseCallback(callback));
    }

    @Override
    public ResponseInfo upload(String url, String path, String fileName, String mimeType,
                         Map<String, String> headers, Map<String, String> params) throws Exception{
        // Same precondition as uploadAsync, but reported by throwing to the caller.
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(path)){
            throw new Exception("参数不完整!");
        }
        b0 request = buildRequest(url, path, fileName,mimeType, headers, params);
        e_2 call=  client.a(request);
        d0 response = call.execute();
        return new ResponseInfo(response.e(), response.a().string());
    }


    public static class ResponseCallback implements f_2 {

        /**
         * May be null; every callback checks it first, so a null listener discards all results.
         */
        public UploadCallback listener = null;

        public ResponseCallback(UploadCallback callback) {
            this.listener = callback;
        }

        @Override
        public void onFailure(e_2 call, IOException e) {
            if(null!=listener){
                listener.onFailure(e);
            }
        }

        @Override
        public void onResponse(e_2 call, d0 response) {
            try {
                if(null!=listener){
                    ResponseInfo info = new ResponseInfo(response.e(), response.a().string());
                    listener.onSuccess(info);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if(null!=listener){
                    listener.onFailure(e);
                }
            }
        }
    }

}
