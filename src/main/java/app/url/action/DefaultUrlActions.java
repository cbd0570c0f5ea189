/*
 * Provides the router's default handlers. Plain urls are taken only when TaobaoOpener accepts
 * them. Commands are matched case-insensitively by name to built-in actions: copying text,
 * launching an app, checking for updates, clearing caches, showing a dialog, starting an intent,
 * downloading, showing a toast, or opening a web page, market page or group. Each branch returns
 * true when it consumed the command, so the router stops, and false so the router keeps trying
 * other actions.
 */
package app.url.action;

import android.app.Activity;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import app.activity.ActivityStack;
import app.dialog.WeixinAddDialog;
import app.update.check.UpdateChecker;
import app.util.AppUtils;
import app.util.DeviceInfo;
import app.util.ExternalAppLauncher;
import app.util.TaobaoOpener;
import app.util.ToastUtil;

import cn.quavatro.base.BaseApp;
import cn.quavatro.base.core.download.DownloadBean;
import cn.quavatro.base.core.download.DownloadService;
import cn.quavatro.base.module.update.bean.UpdateVerBean;

import java.net.URISyntaxException;

/********************************************************************
 应用默认的路由命令地址
 用于解析处理 协议命令、操作命令地址，
 特定协议命令地址的操作自行开发对应方法
 ********************************************************************/
public class DefaultUrlActions extends UrlRouter.UrlAction {
	@Override
	public boolean handleUrl(Context context, Object origin, String url, boolean unsafe) {
		// The unsafe flag is not consulted here. Urls that TaobaoOpener does not accept return
		// false so the router can fall back.
		if(TaobaoOpener.canOpen(url)){
			return TaobaoOpener.open(context, true, url);
		}
		return false;
	}

	@Override
	public boolean handleCommand(Context context, Object origin, String command, String platform, String detail) {
		// command must not be null. The router passes optString results with a non-null fallback.
		String _command = command.toLowerCase();
		if("copy".equals(_command)){
			// 复制命令地址到剪切板
			AppUtils.copyToClipboard(context,null == detail ? "" : detail);
			return true;
		}else if("launcher".equals(_command)){
			// 打开特定协议的应用
			return DeviceInfo.launchApp(context,platform,detail);
		}else if("check_update".equals(_command)){
			// 快速检测更新版本
			Activity activity = null;
			// The activity is taken from origin, then from context, then from the top of
			// ActivityStack. If none is found, the command still counts as handled.
			if(null != origin && origin instanceof Activity){
				activity = (Activity)origin;
			}else if(context instanceof Activity){
				activity = (Activity)context;
			}else {
				activity = ActivityStack.getInstance().getTopActivity();
			}
			if(null == activity){
				return true;
			}
			// Failures show the returned message as a toast, and only the no-update result adds a
			// toast of its own.
			UpdateChecker.fetchUpdate(activity, true, 0, new UpdateChecker.CheckCallback() {
				@Override
				public void onResult(boolean hasUpdate, UpdateVerBean bean) {
					if(!hasUpdate){
						ToastUtil.show("当前为最新版本");
					}
				}

				@Override
				public void onFailure(int code, String msg) {
					ToastUtil.show(msg);
				}
			});
			return true;
		}else if("clear_cache".equals(_command)){
			// 清理缓存
			new AsyncTask<Void,Void,Void>(){

				@Override
				public Void doInBackground(Void... voids) {
					// Clearing runs off the main thread. The start and end toasts run on the main
					// thread around it.
					BaseApp.getApp().clearCacheData();
					return null;
				}

				@Override
				public void onPreExecute() {
					ToastUtil.show("开始清理缓存");
				}

				@Override
				public void onPostExecute(Void aVoid) {
					ToastUtil.show("缓存清理完毕");
				}
			}.execute();
			return true;
		}else if("add_wx".equals(_command)){
			Activity activity = null;
			if(null != origin && origin instanceof Activity){
				activity = (Activity) origin;
			}else if(context instanceof Activity){
				activity = (Activity)context;
			}else {
				activity = ActivityStack.getInstance().getTopActivity();
			}
			if(null == activity){
				return true;
			}
			WeixinAddDialog dialog = new WeixinAddDialog(activity);
			dialog.showWeixin(platform,detail);
			return true;
		}else if("intent".equals(_command)){
			try {
				Intent intent = Intent.parseUri(detail,0);
				// The selector is cleared and every URI grant flag is stripped, so the parsed
				// intent carries neither.
				intent.setSelector(null);
				intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
						| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
						| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
				// The intent is refused unless every activity resolving it is exported. An intent
				// that resolves to nothing passes this check, then fails in startActivity, and
				// that failure is caught below.
				if(!targetsExportedActivities(context, intent)){
					return false;
				}
				context.startActivity(intent);
				return true;
			}catch (URISyntaxException | ActivityNotFoundException e){
				e.printStackTrace();
				return false;
			}
		}else if("download".equals(_command)){
			// 获取下载类型
			if(null == detail || !detail.startsWith("http")){
				return false;
			}
			// platform chooses the download type: apk, image or video, and anything else is a
			// generic file. Environment.DIRECTORY_DOWNLOADS is passed as the target directory.
			int downType = "apk".equals(platform)
					? DownloadBean.TYPE_APK
					: "image".equals(platform)
					? DownloadBean.TYPE_IMAGE
					: "video".equals(platform)
					? DownloadBean.TYPE_VIDEO
					: DownloadBean.TYPE_FILE;
			DownloadService.start(context,new DownloadBean(downType,detail,"", Environment.DIRECTORY_DOWNLOADS),false,null);
			return true;
		}else if("toast".equals(_command)){
			if(null == detail){
				return false;
			}
			ToastUtil.show(detail);
			return true;
		}else if("tb".equals(_command)){
			if(TextUtils.isEmpty(detail)){
				return false;
			}
			// The command is reported as handled whatever TaobaoOpener returns.
			TaobaoOpener.open(context,true,detail);
			return true;
		}else if("web".equals(_command)){
			if(TextUtils.isEmpty(detail)){
				return false;
			}
			return AppUtils.openUrl(context, detail);
		}else if("market".equals(_command)){
			return ExternalAppLauncher.openMarket(context,detail);
		}else if("joinqqgroup".equals(_command)){
			return ExternalAppLauncher.joinQQGroup(context,detail);
		}
		return false;
	}

	/**
	 * An empty match list returns true.
	 */
	private static boolean targetsExportedActivities(Context context, Intent intent){
		PackageManager pm = context.getPackageManager();
		for (ResolveInfo info : pm.queryIntentActivities(intent, 0)){
			if(null == info.activityInfo || !info.activityInfo.exported){
				return false;
			}
		}
		return true;
	}
}
