/*
 * Asks the server whether a newer build exists, decides whether to show an upgrade dialog, and
 * reports the outcome to an optional callback. fetchUpdate sends the installed version code plus
 * an offset and stores any returned version data in ConfigStore. On the io thread it then clears
 * the flag of a version the user chose to skip. On the main thread it builds an UpdateDialogBean
 * and hands it to showUpdateDialog. saveSkippedVersion writes the same "data_skip" key that the
 * non-forced check reads, and getPendingUpdate reads back the stored "new_data" entry.
 */
package app.update.check;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.config.AppContextHolder;
import app.config.ConfigStore;
import app.log.Logger;
import app.net.ApiManager;
import app.net.api.ApiService;
import app.util.AppUtils;

import cn.quavatro.base.bean.ResultModel;
import cn.quavatro.base.module.update.bean.UpdateDialogBean;
import cn.quavatro.base.module.update.bean.UpdateVerBean;
import cn.quavatro.base.module.update.dialog.UpdateDialogActivity;
import cn.quavatro.base.module.update.dialog.UpdateDialogFragment;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.Serializable;

public class UpdateChecker {

    /**
     * Receives the check outcome: onResult(true, data) for a code-0 reply with data,
     * onResult(false, null) for code 1, and onFailure(-1, ...) for any other reply or a stream
     * error.
     */
    public interface CheckCallback{
        void onResult(boolean result, UpdateVerBean data);
        void onFailure(int code,String message);
    }

    /**
     * Non-forced check with no callback, so a skipped version is suppressed and a flag of 0 shows
     * nothing.
     */
    public static void checkUpdate(Activity context) {
        fetchUpdate(context, false, 0, null);
    }
    /**
     * Forced check: the dialog is shown for any code-0 reply with data, whatever its flag, and the
     * skip record is not consulted.
     */
    public static void checkUpdate(Activity context, CheckCallback callback) {
        fetchUpdate(context, true, 0, callback);
    }

    public static void fetchUpdate(Activity activity, boolean force, int offset, CheckCallback callback) {
        // The version code sent is the installed one plus offset, so an offset of 1 on version 120
        // asks about 121.
        ApiManager.getService(ApiService.class)
                .checkUpdate(AppUtils.getVersionCode(activity) + offset)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<ResultModel<UpdateVerBean>, ResultModel<UpdateVerBean>>() {
                    @Override
                    public ResultModel<UpdateVerBean> apply(ResultModel<UpdateVerBean> model) {
                        // The data is stored before the skip test, so getPendingUpdate still sees
                        // a version the user skipped.
                        if (model != null && model.getCode() == 0 && model.getData() != null) {
                            ConfigStore.getInstance().putObject("update", "new_data", model.getData());
                            if (!force && model.getData().getFlag() == 1) {
                                long skip = ConfigStore.getInstance().getLong("update", "data_skip", 0L);
                                Logger.logWarn("skip:" + skip);
                                // Example: a skip of 120 and a server ver of 120 set the flag to
                                // 0, which hides the dialog; ver 121 keeps flag 1 and shows it.
                                if (skip >= model.getData().getVer()) {
                                    model.getData().setFlag(0);
                                }
                            }
                        }
                        return model;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultModel<UpdateVerBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultModel<UpdateVerBean> bean) {
                        Logger.logDebug(bean+"");
                        if(bean!=null && bean.getCode()==0 && bean.getData()!=null){
                            // Unforced, a flag of 0 shows no dialog, whether the server sent 0 or
                            // the skip rule above cleared it.
                            if(force || bean.getData().getFlag()!=0){
                                UpdateDialogBean data = new UpdateDialogBean();
                                data.setTitle("是否升级到" + bean.getData().getVername() + "版本？");
                                data.setDesc(bean.getData().getDesc()+"");
                                data.setButton("升级版本");
                                // Flag 3 makes the dialog not closable; res -1 makes the view fall
                                // back to its default top image.
                                data.setClose(bean.getData().getFlag()!=3);
                                data.setRes(-1);
                                data.setColor(0xFF114494);
                                data.setData(bean.getData());
                                showUpdateDialog(activity,data);
                            }
                            if(callback!=null){
                                // Reported as true even when no dialog was shown.
                                callback.onResult(true,bean.getData());
                            }
                        } else if(bean!=null && bean.getCode()==1){
                            if(callback!=null){
                                callback.onResult(false,null);
                            }
                        } else{
                            if(callback!=null){
                                callback.onFailure(-1,"未知错误");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback!=null){
                            callback.onFailure(-1,"未知错误");
                        }
                        Logger.logError(e+"");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public static void showUpdateDialog(Activity activity, UpdateDialogBean data){
        // Does nothing when the activity, the dialog data or its version data is null, which
        // bindViews relies on.
        if(activity!=null && data!=null && data.getData()!=null){
            if(activity instanceof FragmentActivity){
                UpdateDialogFragment.showUpdateDialog((FragmentActivity) activity,data);
            } else{
                UpdateDialogActivity.show(activity,data);
            }
        }
    }

    public static UpdateVerBean getPendingUpdate() {
        Serializable data = ConfigStore.getInstance().getObject("update", "new_data", null);
        if (data != null && data instanceof UpdateVerBean) {
            UpdateVerBean obj = (UpdateVerBean) data;
            int versionCode = AppUtils.getVersionCode(AppContextHolder.getContext());
            // Example: installed 120 with stored ver 121 returns the data; stored ver 120 returns
            // null.
            return versionCode < obj.getVer() ? obj : null;
        } else {
            return null;
        }
    }

    public static void saveSkippedVersion(long ver) {
        // Stores into the key read by fetchUpdate's skip test, asynchronously rather than blocking
        // the caller.
        ConfigStore.getInstance().putAsync("update", "data_skip", ver, 0L, null);
    }
}
