/*
 * Drives an upgrade dialog's layout from an UpdateDialogBean, whether the layout lives in an
 * inflated view or directly in an activity. Both constructors look up the same view ids and pass
 * them to bindViews. bindViews applies color, image and texts, sets the close and ignore controls'
 * visibility from the version flag, and routes clicks to onClick. The OK button starts an APK
 * download through DownloadService, whose callbacks swap the button for the progress bar. Close,
 * ignore and a finished download all call the DismissListener, and release nulls the fields those
 * callbacks check, so later callbacks leave the views alone.
 */
package app.update.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.R;
import app.callback.DownloadListener;
import app.update.check.UpdateChecker;
import app.util.ColorUtils;

import cn.quavatro.base.core.download.DownloadBean;
import cn.quavatro.base.core.download.DownloadService;
import cn.quavatro.base.module.update.bean.UpdateDialogBean;
import cn.quavatro.base.module.update.view.NumberProgressBar;

import java.io.File;

public class UpdateDialogView implements View.OnClickListener {

    /**
     * Told to dismiss the host; nulled by release.
     */
    public DismissListener listener;
    /**
     * Must carry non-null version data, since bindViews, isIgnorable and onClick read its flag,
     * version and URL without a check.
     */
    public UpdateDialogBean dialogBean;

    public NumberProgressBar progressBar;
    public Button okButton;
    /**
     * Used when the bean's color is 0.
     */
    public final int defaultColor = 0xFFE94339;
    /**
     * Used when the bean's image resource is 0 or negative, as with the -1 that UpdateChecker
     * sets.
     */
    public final int defaultImageRes = R.drawable.lib_update_app_top_bg;

    public UpdateDialogView(View root, UpdateDialogBean data,DismissListener listener) {
        this.listener = listener;
        this.dialogBean = data;
        okButton = root.findViewById(R.id.btn_ok);
        progressBar = root.findViewById(R.id.npb);
        TextView titleView = root.findViewById(R.id.tv_title);
        TextView updateInfo = root.findViewById(R.id.tv_update_info);
        ImageView topImage = root.findViewById(R.id.iv_top);
        View btIgnore = root.findViewById(R.id.tv_ignore);
        bindViews(topImage,titleView,updateInfo,root.findViewById(R.id.ll_close),root.findViewById(R.id.iv_close),btIgnore);


    }

    public UpdateDialogView(Activity root, UpdateDialogBean data,DismissListener listener) {
        this.listener = listener;
        this.dialogBean = data;
        okButton = root.findViewById(R.id.btn_ok);
        progressBar = root.findViewById(R.id.npb);
        TextView titleView = root.findViewById(R.id.tv_title);
        TextView updateInfo = root.findViewById(R.id.tv_update_info);
        ImageView topImage = root.findViewById(R.id.iv_top);
        View btIgnore = root.findViewById(R.id.tv_ignore);
        bindViews(topImage,titleView,updateInfo,root.findViewById(R.id.ll_close),root.findViewById(R.id.iv_close),btIgnore);


    }

    /**
     * closeLayout only controls visibility; the close click is taken on closeButton.
     */
    private void bindViews(ImageView topImage,TextView titleView,TextView updateInfo,View closeLayout,View closeButton,View btIgnore) {
        // A color of 0 and an image of 0 or below fall back to the defaults.
        int color = dialogBean.getColor() != 0 ? dialogBean.getColor() : defaultColor;
        topImage.setImageResource(dialogBean.getRes()>0?dialogBean.getRes():defaultImageRes);
        okButton.setBackgroundColor(color);
        progressBar.setProgressTextColor(color);
        progressBar.setReachedBarColor(color);
        // Text goes black on a light button color and white otherwise, keeping it readable against
        // the background.
        okButton.setTextColor(ColorUtils.isLightColor(color) ? Color.BLACK : Color.WHITE);
        if (TextUtils.isEmpty(dialogBean.getButton())) {
            okButton.setText("立即升级");
        } else {
            okButton.setText(dialogBean.getButton());
        }
        if (TextUtils.isEmpty(dialogBean.getTitle())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(dialogBean.getTitle());
            titleView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(dialogBean.getDesc())) {
            updateInfo.setVisibility(View.GONE);
        } else {
            updateInfo.setText(dialogBean.getDesc());
            updateInfo.setVisibility(View.VISIBLE);
        }
        // Flags below 3 show the close area; only flag 1 also offers ignore, matching the skip
        // rule that UpdateChecker applies only to flag 1.
        closeLayout.setVisibility(dialogBean.getData().getFlag()<3?View.VISIBLE:View.GONE);
        btIgnore.setVisibility(dialogBean.getData().getFlag()==1?View.VISIBLE:View.GONE);
        // The bar stays hidden until a download reports onStart.
        progressBar.setVisibility(View.GONE);

        okButton.setOnClickListener(this);
        btIgnore.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * True for flags below 3, the same test that shows the close area.
     */
    public boolean isIgnorable(){
        return dialogBean.getData().getFlag()<3;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id ==R.id.btn_ok) {
            // Downloads the version data's URL as an APK, passing the application context rather
            // than the view's context.
            DownloadBean bean = new DownloadBean(DownloadBean.TYPE_APK, dialogBean.getData().getUrl(), "升级文件下载中...");
            startDownload(v.getContext(), bean);
        } else if (id ==R.id.iv_close) {
            //取消关闭版本升级
            if (listener != null) {
                listener.exit();
            }
        }  else if(id==R.id.tv_ignore){
            // Recording this version makes later non-forced checks suppress the dialog for it and
            // any older version.
            UpdateChecker.saveSkippedVersion(dialogBean.getData().getVer());
            if (listener != null) {
                listener.exit();
            }
        }
    }


    private void startDownload(Context context, DownloadBean bean) {
        // The callbacks below may run after release has nulled the fields, hence their null
        // checks.
        DownloadService.start(context.getApplicationContext(), bean, new DownloadListener() {
            @Override
            public boolean onDownloaded(File file) {
                if (listener != null) {
                    listener.exit();
                }
                // Closes the dialog once the file is downloaded; the false result goes back to
                // DownloadService.
                return false;
            }

            @Override
            public void onStart() {
                if (okButton != null && progressBar != null) {
                    okButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(100);
                }
            }

            @Override
            public void onProgress(float progress, long totalSize) {
                if (okButton != null && progressBar != null) {
                    // progress is already a percentage. For example, 42.5 becomes 43 out of the
                    // maximum of 100.
                    progressBar.setProgress(Math.round(progress));
                }
            }

            @Override
            public void onError(String msg) {

                if (okButton != null && progressBar != null) {
                    // On failure the button comes back with a retry label, and tapping it starts a
                    // fresh download through onClick.
                    okButton.setText("下载失败，重新下载");
                    okButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * Call when the host goes away; a download still running then updates no views and dismisses
     * nothing.
     */
    public void release(){
        progressBar = null;
        okButton = null;
        listener = null;
    }

    public interface DismissListener{
        /**
         * Called after close, after ignore, or after a completed download.
         */
        void exit();
    }
}
