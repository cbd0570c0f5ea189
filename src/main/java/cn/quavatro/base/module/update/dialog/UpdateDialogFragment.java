/*
 * showUpdateDialog puts the bean into a new fragment's arguments under "data" and shows it with
 * the tag "download_dialog". onViewCreated builds an UpdateDialogView on the inflated layout, with
 * this fragment as DismissListener, so exit() dismisses. The presenter is released in
 * onDestroyView, which dismiss() leads to. onStart installs a key listener that handles Back the
 * same way as UpdateDialogActivity.onBackPressed. When the update is not ignorable, it sends the
 * user home and calls BaseApp exit.
 */
package cn.quavatro.base.module.update.dialog;

import androidx.annotation.Nullable;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.R;
import app.update.dialog.UpdateDialogView;

import cn.quavatro.base.BaseApp;
import cn.quavatro.base.module.update.bean.UpdateDialogBean;

public class UpdateDialogFragment extends DialogFragment implements UpdateDialogView.DismissListener {

    public UpdateDialogView presenter;

    public UpdateDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The UpdateAppDialog style supplies the window look, and STYLE_NO_TITLE removes the title
        // area.
        setStyle(STYLE_NO_TITLE, R.style.UpdateAppDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.download_app_dialog, container);
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Outside taps cannot close the dialog, so Back and exit() are the ways out.
        getDialog().setCanceledOnTouchOutside(false);
        // The dialog's key listener sees Back before the dialog's own cancel handling, so it can
        // take over that key.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && presenter != null && !presenter.isIgnorable()) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    BaseApp.getApp().exit();
                    // Returning true consumes the key, so the dialog is not cancelled.
                    return true;
                }
                // Other keys, and Back while the presenter is absent or ignorable, go to default
                // handling; for Back that cancels the dialog.
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UpdateDialogBean bean = (UpdateDialogBean) getArguments().getSerializable("data");
        // Without a bean or its data, dismiss() is called before any presenter exists, so onDestroyView
        // has nothing to release.
        if (bean == null || bean.getData() == null) {
            dismiss();
            return;
        }
        // The presenter works on the fragment's own inflated view rather than on an activity.
        presenter = new UpdateDialogView(view, bean, this);
    }

    /**
     * A null activity, bean or bean data is ignored. Otherwise a fresh fragment carrying the bean
     * is shown each time.
     */
    public static void showUpdateDialog(FragmentActivity activity, UpdateDialogBean bean) {
        if (activity == null || bean == null || bean.getData() == null) {
            return;
        }
        UpdateDialogFragment dialogFragment = new UpdateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", bean);

        dialogFragment.setArguments(bundle);
        dialogFragment.show(activity.getSupportFragmentManager(), "download_dialog");
    }

    @Override
    public void exit() {
        // Called through the DismissListener passed to UpdateDialogView. dismiss() then leads to
        // onDestroyView, which releases that presenter.
        dismiss();
    }
}
