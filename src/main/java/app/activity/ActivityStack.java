/*
 * Keeps the app's open activities in the order they were added, reached through one lazily created
 * shared instance. Callers can find the last one added, check whether a live instance of a class
 * is present, or finish them all at once.
 */
package app.activity;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Activity的堆栈，用于对Activity做批量操作，这里做成单例模式
 */
public class ActivityStack {

    public static ActivityStack instance;
    public ArrayList<Activity> activities;

    public ActivityStack() {
        activities = new ArrayList<>();
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 获取Activity堆栈中最顶层的Activity
     *
     * @return 如果不存在返回的是null
     */
    public Activity getTopActivity() {
        if (activities.size() < 1) {
            return null;
        }
        // The last activity added counts as the top: with A added and then B, B is returned.
        return activities.get(activities.size() - 1);
    }

    /**
     * 添加指定的Activity到堆栈
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }


    /**
     * 从堆栈中出栈一个Activity
     */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }


    /**
     * 判断Activity是否已经存在堆栈中
     */
    public boolean hasActivity(Class<?> clazz) {
        for (Activity activity : activities) {
            // Activities that are already finishing are not counted, so a class whose only
            // instances are closing reports false.
            if (activity != null && !activity.isFinishing() && clazz.isInstance(activity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 堆栈中的所有Activity都finish掉。
     */
    public void finishAll() {
        for (Activity a : activities) {
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        activities.clear();
        // Clearing the field makes the next getInstance call build a new stack with an empty list.
        instance = null;
    }

}
