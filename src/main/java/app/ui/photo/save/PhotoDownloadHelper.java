/*
 * Saves an image from a url through DownloadService once the WRITE_EXTERNAL_STORAGE permission is
 * held. The Context overloads start the download at once when the permission is granted; otherwise
 * a FragmentActivity is asked through RxPermissions, a plain Activity gets a dialog leading to app
 * settings, and any other context only gets a toast. The Fragment and FragmentActivity overloads
 * always go through requestStoragePermission, which calls the Context saveImage again once access
 * is granted.
 */
package app.ui.photo.save;

import androidx.appcompat.app.AlertDialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.callback.DownloadListener;
import app.util.PermissionUtils;
import app.util.ToastUtil;

import cn.quavatro.base.core.download.DownloadBean;
import cn.quavatro.base.core.download.DownloadService;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class PhotoDownloadHelper {

    /**
     * Dialogs and the download use the fragment's host activity, and origin is false.
     */
    public static void saveImage(Fragment fragment,
                                 final String url, final DownloadListener listener){
        requestStoragePermission(new RxPermissions(fragment),
                fragment.getActivity(), url, false, listener);
    }

    public static void saveImage(FragmentActivity activity,
                                 final String url, final DownloadListener listener){
        requestStoragePermission(new RxPermissions(activity),
                activity, url, false, listener);
    }

    public static void requestStoragePermission(final RxPermissions rxPermissions,
                                                 final Activity activity, final String url,
                                                 final boolean origin, final DownloadListener listener){
        // When permission.granted is true the save proceeds; otherwise its rationale flag chooses between
        // asking again and offering app settings.
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) {
                if (permission.granted) {
                    // Goes back to saveImage(Context, ...), which checks the permission again
                    // before starting DownloadService.
                    saveImage(activity, url, origin, listener);
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // Cancelling either dialog only closes it; the listener gets no callback at
                    // all.
                    new AlertDialog.Builder(activity)
                            .setMessage("你拒绝了软件的存储权限,将无法存储图片，是否重新获取权限保存图片?")
                            .setCancelable(false)
                            .setPositiveButton("获取权限", (dialog, which)->{
                                // Asking again repeats the whole request with the same arguments,
                                // so the user can pass through this dialog until they grant or
                                // cancel.
                                requestStoragePermission(rxPermissions, activity, url, origin, listener);
                            })
                            .setNegativeButton("取消", (dialog, which)->{

                            })
                            .show();
                } else {
                    new AlertDialog.Builder(activity)
                            .setMessage("由于你关闭了软件的存储权限，将无法保存图片，是否前往软件的权限设置，打开存储权限来保存图片呢？")
                            .setCancelable(false)
                            .setPositiveButton("前往设置", (dialog, which)->{
                                // The download is not retried after returning from settings; the
                                // toast asks the user to press the button again.
                                PermissionUtils.openAppSettings(activity);
                                ToastUtil.show("开启存储权限后，点击按钮即可保存图片!");
                            })
                            .setNegativeButton("取消", (dialog, which)->{

                            })
                            .show();
                }
            }
        });
    }
    /**
     * Defaults origin to false, which selects DownloadBean.TYPE_IMAGE.
     */
    public static void saveImage(Context context, String url, DownloadListener listener){
        saveImage(context, url, false, listener);
    }

    public static void saveImage(Context context, String url, boolean origin, DownloadListener listener){
        // With the permission held, origin true picks TYPE_IMAGE_CACHE and false picks TYPE_IMAGE.
        if(PermissionUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            DownloadService.start(context,
                    new DownloadBean(origin ? DownloadBean.TYPE_IMAGE_CACHE : DownloadBean.TYPE_IMAGE, url, ""), listener);
        }else{
            // FragmentActivity is tested first because it is also an Activity, and only it can be
            // passed to RxPermissions here.
            if(context instanceof FragmentActivity){
                requestStoragePermission(new RxPermissions((FragmentActivity) context),
                        (Activity) context, url, origin, listener);
            }else if(context instanceof Activity) {
                // A plain Activity cannot ask through RxPermissions here, so it can only be sent
                // to the app settings.
                new AlertDialog.Builder(context)
                        .setMessage("由于你关闭了软件的存储权限，将无法保存图片，是否前往软件的权限设置，打开存储权限来保存图片呢？")
                        .setCancelable(false)
                        .setPositiveButton("前往设置", (dialog, which) -> {
                            PermissionUtils.openAppSettings((Activity) context);
                            ToastUtil.show("开启存储权限后，点击按钮即可保存图片!");
                        })
                        .setNegativeButton("取消", (dialog, which) -> {

                        })
                        .show();
            }else{
                // Without an Activity no dialog can be shown, so only a toast appears and nothing
                // is downloaded.
                ToastUtil.show("无存储权限，请前往软件权限设置页面，开启存储权限！");
            }
        }
    }



}
