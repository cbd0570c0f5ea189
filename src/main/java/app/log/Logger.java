package app.log;

import android.util.Log;

/**
 * logcat 封装， 默认支持开关
 */
public class Logger {

    public final static String TAG = "EDIAN_TAG";
    /**
     * Global switch for every overload. When false, nothing reaches logcat and no stack is walked.
     */
    public static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    /**
     * 输出调试信息D
     * @param info 消息内容
     * @return void
     */
    public static void logDebug(String info) {
        if (enabled) {
            Log.d(TAG, format(info));
        }
    }

    /**
     * 输出调试信息D
     * @param tag TAG标签
     * @param info 消息内容
     * @return void
     */
    public static void logDebug(String tag, String info) {
        if (enabled) {
            Log.d(tag, format(info));
        }
    }

    /**
     * 输出错误信息E
     * @param info 消息内容
     * @return void
     */
    public static void logError(String info) {
        if (enabled) {
            Log.e(TAG, format(info));
        }
    }

    /**
     * 输出错误信息E
     * @param tag TAG标签
     * @param info 消息内容
     * @return void
     */
    public static void logError(String tag, String info) {
        if (enabled) {
            Log.e(tag, format(info));
        }
    }

    /**
     * 输出一般信息I
     * @param info 消息内容
     * @return void
     */
    public static void logInfo(String info) {
        // This overload logs info as given, without caller info.
        if (enabled) {
            Log.i(TAG, info);
        }
    }

    /**
     * 输出一般信息I
     * @param tag TAG标签
     * @param info 消息内容
     * @return void
     */
    public static void logInfo(String tag, String info) {
        if (enabled) {
            Log.i(tag, format(info));
        }
    }

    /**
     * 输出警告信息W
     * @param info 消息内容
     * @return void
     */
    public static void logWarn(String info) {
        if (enabled) {
            Log.w(TAG, format(info));
        }
    }

    /**
     * 输出警告信息W
     * @param tag TAG标签
     * @param info 消息内容
     * @return void
     */
    public static void logWarn(String tag, String info) {
        if (enabled) {
            Log.w(tag, format(info));
        }
    }

    /**
     * 输出详细信息V
     * @param info 消息内容
     * @return void
     */
    public static void logVerbose(String info) {
        if (enabled) {
            Log.v(TAG, format(info));
        }
    }

    /**
     * 输出详细信息V
     * @param tag TAG标签
     * @param info 消息内容
     * @return void
     */
    public static void logVerbose(String tag, String info) {
        if (enabled) {
            Log.v(tag, format(info));
        }
    }

    public static String format(String info) {
        // Example: "saved" becomes "saved ;[ Thread:main, at app.Foo.bar(Foo.java:12) ]". If no
        // caller frame is found, it ends in " ;null".
        return info + " ;" + getCallerInfo();
    }

    /**
     * 获取跟踪信息
     *
     * @return String
     */
    public static String getCallerInfo() {

        // Returns the first frame that is not native, not in Thread (getStackTrace itself) and not
        // in Logger. That frame is the code that called the log method.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements != null) {

            for (StackTraceElement item : elements) {
                if (item.isNativeMethod()) continue;
                if (item.getClassName().equals(Thread.class.getName())) continue;
                if (item.getClassName().equals(Logger.class.getName())) continue;
                return "[ Thread:" + Thread.currentThread().getName() + ", at " + item.getClassName()
                        + "." + item.getMethodName() + "(" + item.getFileName()
                        + ":" + item.getLineNumber() + ")" + " ]";
            }

        }
        return null;
    }
}
