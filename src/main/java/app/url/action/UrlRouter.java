/*
 * Routes a url or a click to registered UrlAction handlers, trying the most recently added first.
 * A url matching the command path carries a Base64 JSON array in parameter e. Each object's c, p
 * and d fields become the command, platform and detail, which go down the same reversed list until
 * a handler accepts them. Any other url goes to each handler's handleUrl. If none accepts a url
 * with a scheme and allowExternal is set, the url is opened outside.
 */
package app.url.action;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import app.R;
import app.util.AppUtils;
import app.util.UrlParamDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/********************************************************************
 可以对某一个特定的地址进行处理，
 通过注册实现对应的处理
 ********************************************************************/
public class UrlRouter implements View.OnClickListener {

	public static UrlRouter instance;
	public static final String CMD_PATH = "/url/cmd";

	/**
	 * The instance is created lazily without locking. The first call builds a router that already
	 * holds DefaultUrlActions, which is therefore tried last.
	 */
	public static UrlRouter getInstance() {
		if(null == instance){
			instance = new UrlRouter();
		}
		return instance;
	}

	public List<UrlAction> actions = new ArrayList<>();

	public UrlRouter(){
	    addAction(new DefaultUrlActions());
    }

	public void addAction(UrlAction action){
		// Duplicates are found through UrlAction.equals, which compares class names, so only one
		// instance of each action class is kept.
		if(null != action && !actions.contains(action)){
			actions.add(action);
		}
	}

	public void removeAction(UrlAction action){
		if(null == action){
			return;
		}
        actions.remove(action);
	}

	public boolean handleUrl(Context context, Object origin, String url){
		return dispatchUrl(context, origin, url, true);
	}

	/**
	 * 判断url所可以执行的动作，如果存在则完成对应的操作，并返回true，
	 * 注册中定义的动作需要遵从栈先进后出原则
	 * @param context content
	 * @param url 处理的动作 如 http://
	 * @return 是否处理成功
	 */
	public boolean dispatchUrl(Context context, Object origin, String url, boolean allowExternal){
		if(TextUtils.isEmpty(url)){
			return false;
		}
		// matches uses find, so /url/cmd anywhere in the url qualifies, in any letter case.
		if(UrlAction.matches(CMD_PATH,url)){
			try {
				// Relative paths get a scheme and host prefixed so that Uri can read the query,
				// with "" as the fallback for a missing e.
				String params = UrlParamDecoder.getParameter(url.startsWith("/")
                        ? Uri.parse("quavatro://frame"+url)
                        : Uri.parse(url),"e","");
				// Spaces are turned back into + because query decoding turns + into a space.
				String json = new String(Base64.decode(params.trim().replace(" ", "+"), Base64.DEFAULT));
				JSONArray commands = new JSONArray(json);
				boolean handled = false;
                for (int i=0;i<commands.length();i++){
                    JSONObject object = commands.optJSONObject(i);
                    if(null == object || !object.has("c")){
                        continue;
                    }
					// Each command stops at the first handler that accepts it. The result is true
					// if any command was handled; for example, two commands where only the second
					// is accepted still return true.
					for (int n=actions.size()-1;n>=0;n--){
                        if(actions.get(n).handleCommand(context,origin,object.optString("c",""),object.optString("p",""),object.optString("d",""))){
                            handled = true;
                            break;
                        }
                    }
                }
                return handled;
			}catch (JSONException e){
				e.printStackTrace();
				return false;
			}
		}
		for (int i=actions.size()-1;i>=0;i--){
			if(actions.get(i).handleUrl(context,origin,url,allowExternal)){
				return true;
			}
		}
		// Only urls with a scheme separator go outside, and only when allowExternal is set.
		// handleUrl always sets it.
		if(allowExternal && url.contains("://")){
			return AppUtils.openUrl(context, url);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		try {
			// Any failure, such as a tag that is not a String, is swallowed.
			String url = (String) v.getTag(R.id.url);
		if(TextUtils.isEmpty(url)){
			return;
		}
		dispatchUrl(v.getContext(),v,url,true);
	}catch (Exception e){
		// 点击处理失败时忽略
	}
	}

	public static abstract class UrlAction{

		/**
		 * 校验当前操作是否可以处理给定的链接格式，
		 * 当前一般用于处理判断当前给定链接是否可以执行对应操作
		 * @param url 处理的链接
		 * @param allowExternal 是否允许当前内容执行外部url操作
		 * @return 当前url是否可以处理
		 */
		public abstract boolean handleUrl(Context context, Object origin, String url, boolean allowExternal);

		/**
		 * 处理指定的控制命令
		 * @param command 命令控制
		 * @param platform 控制的对应平台名称
		 * @param detail 控制的命令的详细数据
		 * @return 当前命令是否可以处理
		 */
		public abstract boolean handleCommand(Context context, Object origin, String command, String platform, String detail);

		/**
		 * reg is compiled as a regular expression on every call, not matched literally.
		 */
		public static boolean matches(String reg, String url){
			if(null == url){
				return false;
			}
			Matcher matcher =  Pattern.compile(reg, Pattern.CASE_INSENSITIVE).matcher(url);
			return matcher.find();
		}

		public static String extractGroup(String str, String reg, String def){
			if(null == str || null == reg){
				return def;
			}
			Pattern pattern = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
			Matcher matcher =  pattern.matcher(str);
			// Returns the first capture group of the first match, or def when nothing matches or
			// the pattern has no groups.
			if(matcher.find() && matcher.groupCount() > 0){
				return matcher.group(1);
			}
			return def;
		}

		@Override
		public boolean equals(@Nullable Object obj) {
			if(null == obj){
				return false;
			}
			// Any two instances of the same action class are equal, and addAction and removeAction
			// rely on this.
			return getClass().getName().equals(obj.getClass().getName());
		}

		@NonNull
		@Override
		public String toString() {
			return getClass().getName();
		}
	}
}
