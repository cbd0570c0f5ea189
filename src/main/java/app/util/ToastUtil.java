/*
 * Posts each toast to the main looper, so any thread can call it. It uses the context from
 * AppContextHolder, which must be set first.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.config.AppContextHolder;

/**
 * Shows a short toast from any thread.
 */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String text) {
        MAIN.post(() -> Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show());
    }
}
