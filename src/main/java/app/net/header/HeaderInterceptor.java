/*
 * Adds device headers, collected once at construction, to every request. It also adds a timestamp
 * t in seconds, the current user's session id, and a short signature built from those values. The
 * url is rewritten so that encoded slashes and an encoded question mark in the path become literal
 * before the request proceeds.
 */
package app.net.header;

import android.content.Context;

import app.log.Logger;
import app.util.DeviceInfo;
import app.util.Md5Utils;

import cn.quavatro.base.BaseApp;
import cn.quavatro.base.bean.user.UserToken;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HeaderInterceptor implements Interceptor {

	public HashMap<String,String> headers;

	public HeaderInterceptor(Context context){
		headers = new HashMap<>();
		headers.put("User-Agent", DeviceInfo.getUserAgent(context));
		headers.put("ver",""+DeviceInfo.getVersion(context));
		headers.put("uuid", ""+DeviceInfo.getUuid(context));
		headers.put("channel",""+DeviceInfo.getMetaData(context, "BaiduMobAd_CHANNEL"));
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request.Builder builder = chain.request().newBuilder();
		if(null != headers && headers.size() > 0){
			for (Map.Entry<String,String> header:headers.entrySet()){
				builder.header(header.getKey(),header.getValue());
			}
		}
		// 参数按照硬规则生成
		long time = System.currentTimeMillis()/1000;
		// 设置当前增加用户sesid登录数据
		String sesid = "";
		UserToken token = BaseApp.getApp().getCurrentUserToken();
		if(null != token && token.isValid()){
			sesid = token.getToken();
		}
		// The signature is the MD5 of session id, uuid, channel and time joined with &. It is then
		// cut to characters 3 through 15, which is 13 characters. With no valid token, the session
		// part is empty.
		String sign = Md5Utils.md5(sesid+"&"+headers.get("uuid")+"&"+headers.get("channel")+"&"+time);
		sign = sign.substring(3,16);
		// 兼容处理url转义字符问题
		String url = chain.request().url().toString();
		int questionMark = url.indexOf('?');
		int encodedQuestionMark = url.indexOf("%3F");
		int encodedSlash = url.indexOf("%2F");

		// Without either mark the whole url is the path.
		int endIndex= questionMark > 0 && encodedQuestionMark > 0 ? Math.min(questionMark,encodedQuestionMark) : (questionMark > 0 ? questionMark : (encodedQuestionMark > 0 ? encodedQuestionMark : url.length()));
		while (encodedSlash > 0 && encodedSlash < endIndex){
			url = url.replaceFirst("%2F","/");
			encodedSlash = url.indexOf("%2F");
		}
		// When the encoded ? comes first, the real ? becomes & and the encoded one becomes the
		// query start. For example, /p%3Fa=1?b=2 becomes /p?a=1&b=2.
		if(encodedQuestionMark > 0 && (questionMark < 0 || encodedQuestionMark < questionMark)){
			url = url.replaceFirst("\\?","&").replaceFirst("%3F","?");
		}
		Logger.logInfo("url:"+url);
		return chain.proceed(builder.header("t",""+time)
				.header("sgin",""+sign)
                .header("sesid",""+sesid)
				.url(url).build());
	}
}
