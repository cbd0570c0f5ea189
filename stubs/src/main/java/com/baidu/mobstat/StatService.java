/*
 * Every call is empty here, while Baidu's SDK records visits.
 */
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Baidu's mobile statistics service, which is not served here: it records nothing.
 */
public final class StatService {
    private StatService() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
