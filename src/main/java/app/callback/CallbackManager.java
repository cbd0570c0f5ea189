/*
 * Keeps lists of DownloadListener per key and posts every add, remove and notify as a task to a
 * Handler on the main looper. The map is therefore only touched on the main thread, and changes
 * apply in posting order. The map and Handler are created lazily and can be dropped by release.
 */
package app.callback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按key注册和通知下载回调, 注意潜在的内存泄漏问题.
 */
public class CallbackManager {

    public static CallbackManager instance;
    // 因为所有操作均在ui中进行, 无需考虑线程安全问题.
    public HashMap<String, ArrayList<DownloadListener>> listeners;
    public Handler handler;

    /**
     * Removes pending tasks and clears the map but keeps instance, so getInstance returns the same
     * object, which rebuilds its Handler and map on next use.
     */
    public static void release() {
        if (instance != null) {
            if (instance.handler != null) {
                instance.handler.removeCallbacksAndMessages(null);
                instance.handler = null;
            }
            if (instance.listeners != null) {
                instance.listeners.clear();
                instance.listeners = null;
            }
        }
    }

    public static CallbackManager getInstance() {
        if (instance == null) {
            instance = new CallbackManager();
        }
        return instance;
    }

    private HashMap<String, ArrayList<DownloadListener>> getListeners() {
        if (listeners == null) {
            listeners = new HashMap<>();
        }
        return listeners;
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    // 移除指定key相关的所有注册
    public void removeListeners(String key) {
        // Removal runs later on the main thread, so a notify posted before it still reaches the
        // old listeners.
        getHandler().post(()->{
            if (TextUtils.isEmpty(key)) {
                return;
            }
            getListeners().remove(key);
        });
    }

    public void addListener(String key, DownloadListener listener) {

        getHandler().post(()->{
            if (listener == null || TextUtils.isEmpty(key)) {
                return;
            }

            ArrayList<DownloadListener> list = getListeners().get(key);
            if (list == null) {
                list = new ArrayList<>();
            }
            // The same listener is added only once per key, by equals.
            if (!list.contains(listener)) {
                list.add(listener);
            }
            getListeners().put(key, list);
        });

    }

    public interface ItemCallback {
        void accept(DownloadListener listener);
    }

    public void notifyListeners(String key, ItemCallback callback) {

        getHandler().post(()->{
            // Reads the field rather than getListeners, so nothing runs before the first add. For
            // a key with no list, or when a callback throws, the exception is caught and the
            // remaining listeners are not called.
            if (listeners == null) {
                return;
            }
            ArrayList<DownloadListener> list = listeners.get(key);
            if (callback == null) {
                return;
            }
            try {
                for(DownloadListener item : list) {
                    if (item != null) {
                        // 所有listener必须运行在ui线程, 否则无法同步数组可能会导致
                        callback.accept(item);
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        });
    }
}
