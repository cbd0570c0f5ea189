/*
 * Dialog showing a message with a copy button and a close button. The copy button puts the stored
 * ID on the clipboard and then opens another app's launcher activity in a new task. The message
 * can arrive before or after the layout exists: showWeixin stores it and also sets it if the text
 * view is already bound, and onCreate sets it once the view is bound.
 */
package app.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.common.core.R;
import app.util.AppUtils;
import app.util.ToastUtil;

public class WeixinAddDialog extends Dialog implements View.OnClickListener {

    public String weixinId;
    public String content;
    public TextView contentView;

    public WeixinAddDialog(Context context) {
        super(context, R.style.dialog_tran);
    }

    public void showWeixin(String weixinId, String weixinMsg) {
        // On the first show, show() runs onCreate while content is still unset, so the text is
        // applied by the check below after the fields are assigned.
        super.show();
        this.weixinId = weixinId;
        this.content = weixinMsg;
        if (contentView != null && !TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn) {
            //复制
            if (!TextUtils.isEmpty(weixinId)) {
                AppUtils.copyToClipboard(getContext(), weixinId);
            }
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, so the launch does not depend on what the dialog's
                // context is.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.show("检查到您手机没有安装微信，请安装后使用该功能");
            }
            ToastUtil.show("微信号已复制!");
        }
        // Both the copy button and the close button reach this line, so either one closes the
        // dialog; only the copy button does anything before that.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_weixin_add);
        findViewById(R.id.btn).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        contentView = findViewById(R.id.content);
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }
}
