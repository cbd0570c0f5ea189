/*
 * Base activity that registers itself in ActivityStack on create and removes itself on destroy,
 * reports resume and pause to StatService, and drives a runtime-permission flow. On the first
 * onResume it calls onPreResume and then asks for getMustPermission plus getOptionalPermission.
 * Once the required ones are held, onInitPermissionData runs. Denials lead to dialogs that retry
 * the request or finish the activity. Subclasses supply the layout through getLayoutViewId and the
 * permission lists through the overridable getters.
 */
package cn.quavatro.base.core.ui.activity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.common.base.R;
import app.activity.ActivityStack;
import app.util.PermissionUtils;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础函数解决方案
 *
 * 增加了统计代码
 *
 * 增加了6.0及以上 权限处理
 *
 */
public abstract class BaseActivity extends FragmentActivity {


	/**
	 * Request code used for every permission request made here; onRequestPermissionsResult ignores
	 * any other code.
	 */
	public final static int DEFAULT_REQUEST_PERMISSION = 101;

	/**
	 * Reset in onCreate and cleared on the first onResume, so onPreResume and the first permission
	 * request run once per instance.
	 */
	public boolean mIsFirst = true;

	public Activity mCtx;

	/**
	 * Guard so onInitPermissionData runs at most once per request round;
	 * requestPermissionAndContacts sets it back to false before each round.
	 */
	public boolean mIsInitPermissionData = false;

	private void initPermissionData(){
		if(!mIsInitPermissionData){
			mIsInitPermissionData = true;
			onInitPermissionData();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mCtx is the Activity used for stack registration, permission requests and dialogs;
		// onDestroy clears it only after removing it from the stack.
		this.mCtx = this;

		int layout = getLayoutViewId();
		// When a subclass returns 0 or less, no content view is set here.
		if(layout > 0) {
			setContentView(layout);
		}

		mIsFirst = true;
		// 加入到最后栈
		ActivityStack.getInstance().addActivity(mCtx);
	}

	@Override
	public void onDestroy() {
		//将此活动移除最后栈
		ActivityStack.getInstance().removeActivity(mCtx);

		super.onDestroy();
		mCtx = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * 用户同意完权限后，继续初始化数据
	 * 如果已经同意了权限。则不会调用
	 * 但是都会执行 initPermissionData
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case DEFAULT_REQUEST_PERMISSION:
				final String[] permissionsMust = getMustPermission();
				// With no required permissions the result is ignored, because
				// requestPermissionAndContacts already ran initPermissionData in that case.
				if(permissionsMust == null){
					return;
				}
				if(PermissionUtils.checkPermissionsGranted(permissions, grantResults, permissionsMust)){
					// 已完成用户授权
					initPermissionData();
				}else{
					// When shouldShowRationale is true, OK opens app settings and shows a second
					// dialog whose OK asks again and whose cancel finishes. Otherwise one dialog
					// offers to ask again or finish. None of the dialogs can be cancelled, so the
					// user must pick a button.
					if (PermissionUtils.shouldShowRationale(mCtx, permissions, grantResults, permissionsMust)) {
						// 有某些权限没有获取。给出提示
						new AlertDialog.Builder(this).setMessage(
								R.string.dialog_some_permissions_denied_message
						).setCancelable(false)
						 .setPositiveButton(R.string.dialog_some_permissions_denied_btn_ok
								 , (dialog, which) -> {
									 // 提示用户去设置界面打开
									 new AlertDialog.Builder(mCtx)
											 .setMessage(R.string.dialog_some_check_permissions_denied_message)
											 .setCancelable(false)
											 .setPositiveButton(R.string.dialog_some_check_permissions_denied_btn_ok
													 , (settingsDialog, settingsWhich) ->requestPermissionAndContacts())
											 .setNegativeButton(R.string.dialog_some_check_permissions_denied_btn_cancel
													 , (settingsDialog, settingsWhich) ->finish())
											 .show();

									 // 跳转到设置
									 PermissionUtils.openAppSettings(this);
								 })
						.setNegativeButton(R.string.dialog_some_permissions_denied_btn_cancel
								, (dialog, which) -> finish())
						.show();
					}else{
						// 授权失败，提示用户重新授权或退出
						new AlertDialog.Builder(this)
								.setMessage(R.string.dialog_permissions_denied_message)
								.setCancelable(false)
								.setPositiveButton(R.string.dialog_permissions_denied_btn_ok
										, (dialog, which) -> requestPermissionAndContacts())
								.setNegativeButton(R.string.dialog_permissions_denied_btn_cancel
										, (dialog, which) -> finish())
								.show();
					}
				}
				break;
			default:
				break;
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		if(mIsFirst){
			mIsFirst = false;
			// Runs before the first request, so subclass setup happens before onInitPermissionData
			// can fire.
			onPreResume();
			// 请求权限
			requestPermissionAndContacts(true);
		}
		// Paired with StatService.onPause in onPause.
		StatService.onResume(this);
	}

	/**
	 * 必须的权限，返回空时直接执行 initPermissionData
	 *
	 * */
	public String[] getMustPermission(){
		return null;
	}

	/**
	 * 可选权限，与 <code>{@link BaseActivity#getMustPermission()}</code> 一起申请
	 *
	 * */
	public String[] getOptionalPermission(){
		return null;
	}

	/**
	 * 这个函数时用户同意权限后。通知进行数据初始化的
	 *
	 * */
	public void onInitPermissionData(){}

	/**
	 * 首次 onResume 时，在请求权限之前执行
	 */
	public void onPreResume(){}

	/***
	 *  首次请求权限
	 *
	 * */
	public void showFirstPermissionsTip(String[] permissions){
		ActivityCompat.requestPermissions(mCtx, permissions, DEFAULT_REQUEST_PERMISSION);
	}

	/**
	 * 检查inner 必须的权限。如果获取到权限，就执行
	 *
	 * */
	private void requestPermissionAndContacts(){
		requestPermissionAndContacts(false);
	}

	/**
	 * 检查inner 必须的权限。如果获取到权限，就执行
	 *
	 * */
	private void requestPermissionAndContacts(boolean isFirst) {
		// Cleared so that, after a retry is granted, initPermissionData can call
		// onInitPermissionData again.
		mIsInitPermissionData = false;
		String[] permissions = getMustPermission();
		// Below Android 6.0 (M), or with a null or empty required list, nothing is requested and
		// init runs at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null && permissions.length >= 1) {
			// 判断是否需要权限
			if(!PermissionUtils.hasPermissions(mCtx, permissions)){
				List<String> permissionList = new ArrayList<>();
				if(permissions != null){
					for (int i = 0; i < permissions.length; i++) {
						if(!TextUtils.isEmpty(permissions[i])){
							permissionList.add(permissions[i]);
						}
					}
				}
				// Optional permissions join the request only when a required one is missing, and
				// empty strings are dropped. For example, required {CAMERA} missing and optional
				// {"", LOCATION} gives a request of {CAMERA, LOCATION}.
				String[] optionalPermissions = getOptionalPermission();
				if(optionalPermissions != null){
					for (int i = 0; i < optionalPermissions.length; i++) {
						if(!TextUtils.isEmpty(optionalPermissions[i])){
							permissionList.add(optionalPermissions[i]);
						}
					}
				}
				// 没有赋值则，则不调用init 了
				if(permissionList.size() > 0){
					// The first request goes through the overridable showFirstPermissionsTip.
					// Retries from the dialogs call directly.
					if(isFirst){
						showFirstPermissionsTip(permissionList.toArray(new String[permissionList.size()]));
					}else{
						ActivityCompat.requestPermissions(mCtx, permissionList.toArray(new String[permissionList.size()]), DEFAULT_REQUEST_PERMISSION);
					}
				}
			}else{
				initPermissionData();
			}
		}else{
			initPermissionData();
		}
	}

	/**
	 * The default of 0 makes onCreate skip setContentView.
	 */
	public int getLayoutViewId(){
		return 0;
	}
}
