/*
 * handleIntent maps an action string to a fragment shown in this group activity. It returns true
 * only for an action it knows, which tells the caller the intent was handled. For the settings
 * page the data string is not used, and start passes null as its last argument.
 */
package vip.banet.vdonghua.ui.common;

import android.content.Context;
import android.os.Bundle;

import cn.quavatro.base.core.ui.activity.BaseFragmentGroupActivity;
import cn.quavatro.base.module.dataview.DataViewFragment;
import cn.quavatro.base.module.dataview.bean.DataViewBean;

/**
 * Hosts the app's secondary pages by action; "setting" lists the settings entries the server
 * gives, each a cell whose url runs a command.
 */
public class CommonActivity extends BaseFragmentGroupActivity {
    public static final String ACTION_SETTING = "setting";

    public static void start(Context context, String action, String data) {
        start(context, CommonActivity.class, action, data, null);
    }

    @Override
    public boolean handleIntent(String ac, String data) {
        if (ACTION_SETTING.equals(ac)) {
            Bundle args = new Bundle();
            // The list loads from path app/setting. The remaining DataViewBean arguments (the int
            // array, the two flags, the empty-page text and the final string) are passed as they
            // stand, so their meaning is fixed by DataViewBean's constructor.
            args.putSerializable("data", new DataViewBean("设置", "app/setting", new int[]{10}, false, true, "暂无设置项", ""));
            replaceFragment(DataViewFragment.class, args, "设置");
            return true;
        }
        return false;
    }
}
