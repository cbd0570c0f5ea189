/*
 * showPermissionTip builds the dialog, stores the listener on it and shows it under tag
 * permission_tip. It makes the dialog non-cancelable, so back and outside touches cannot close it
 * without an answer. Each button hands its answer to report, true for confirm and false for
 * decline.
 */
package vip.banet.vdonghua.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Tells the user, before the first permission request, why the app asks; reports confirm or
 * decline to its listener.
 */
public class PermissionTipDialogFragment extends DialogFragment {
    public interface OnPermissionTipListener {
        void onResult(boolean confirm);
    }

    /**
     * Set only by showPermissionTip; while it is null, report skips the callback.
     */
    private OnPermissionTipListener listener;

    public static void showPermissionTip(FragmentActivity host, OnPermissionTipListener listener) {
        PermissionTipDialogFragment dialog = new PermissionTipDialogFragment();
        dialog.listener = listener;
        dialog.setCancelable(false);
        dialog.show(host.getSupportFragmentManager(), "permission_tip");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("权限申请")
                .setMessage("为了正常浏览和缓存视频，应用需要网络、存储和设备状态权限，请在接下来的提示中允许。")
                .setPositiveButton("确定", (d, which) -> report(true))
                .setNegativeButton("拒绝", (d, which) -> report(false))
                .create();
    }

    private void report(boolean confirm) {
        if (listener != null) {
            listener.onResult(confirm);
        }
    }
}
