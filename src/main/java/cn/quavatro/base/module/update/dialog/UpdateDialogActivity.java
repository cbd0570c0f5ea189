/*
 * show starts this activity with the bean as the "data" extra. onCreate reads the extra back and
 * builds an UpdateDialogView, passing this activity as both host and DismissListener. The
 * presenter ends the screen through exit(), which finishes the activity, and onDestroy releases
 * it. When the presenter reports the update as not ignorable, Back opens the home screen and calls
 * BaseApp exit instead of closing the activity.
 */
package cn.quavatro.base.module.update.dialog;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.R;
import app.update.dialog.UpdateDialogView;

import cn.quavatro.base.BaseApp;
import cn.quavatro.base.module.update.bean.UpdateDialogBean;

public class UpdateDialogActivity extends FragmentActivity implements UpdateDialogView.DismissListener {

    public UpdateDialogView presenter;

    /**
     * A null context, bean or bean data makes the call return silently, so callers get no error
     * and nothing starts.
     */
    public static void show(Context context, UpdateDialogBean bean) {
        if (context == null || bean == null || bean.getData() == null) {
            return;
        }
        Intent i = new Intent(context, UpdateDialogActivity.class);
        i.putExtra("data", bean);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_app_dialog);
        UpdateDialogBean bean = (UpdateDialogBean) getIntent().getSerializableExtra("data");
        // On a bad extra, presenter is still null, so onBackPressed takes the plain super path and
        // the activity closes.
        if (bean == null || bean.getData() == null) {
            onBackPressed();
            return;
        }
        presenter = new UpdateDialogView(this, bean, this);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        super.onDestroy();

    }


    @Override
    public void onBackPressed() {
        // The presenter exists here only after a valid bean, so an activity without one always
        // takes the plain back path.
        if (presenter != null && !presenter.isIgnorable()) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            BaseApp.getApp().exit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void exit() {
        finish();
    }
}
