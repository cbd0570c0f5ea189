/*
 * Splash screen on top of the base splash flow. It names the main screen to open next, the
 * required and optional permissions, and the two splash images. It shows a tip dialog before the
 * first permission request.
 */
package vip.banet.vdonghua.ui.splash;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import cn.quavatro.base.BaseApp;
import cn.quavatro.base.module.splash.BaseSplashActivity;

import vip.banet.vdonghua.R;
import vip.banet.vdonghua.ui.dialog.PermissionTipDialogFragment;
import vip.banet.vdonghua.ui.main.MainViewActivity;

public class SplashActivity extends BaseSplashActivity {
    @Override
    public Class getMainActivityClass() {
        return MainViewActivity.class;
    }

    @Override
    public String[] getMustPermission() {
        // These four are the required set. Location is kept apart in getOptionalPermission so it
        // is asked for on different terms.
        return new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };
    }

    @Override
    public String[] getOptionalPermission() {
        return new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION
        };
    }

    // 首次请求权限前显示提示对话框，拒绝则退出程序
    @Override
    public void showFirstPermissionsTip(final String[] notGrantedPermissions) {
        // On confirm, the not-granted permissions are requested with the code the base class
        // handles. On decline this screen finishes and the whole app exits.
        PermissionTipDialogFragment.showPermissionTip(this, confirm -> {
            if (confirm) {
                ActivityCompat.requestPermissions(mCtx, notGrantedPermissions, DEFAULT_REQUEST_PERMISSION);
            } else {
                SplashActivity.this.finish();
                BaseApp.getApp().exit();
            }
        });
    }

    @Override
    public int getBottomResId() {
        return R.mipmap.index_bottom;
    }

    @Override
    public int getContentResId() {
        return R.mipmap.index;
    }
}
