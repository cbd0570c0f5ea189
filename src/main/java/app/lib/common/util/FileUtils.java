/*
 * Picks a writable download folder. It prefers a folder named after the type at the external
 * storage root, then falls back to the app's own external files folder.
 */
package app.lib.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Download folders: the public one of the given type when it can be written, else the app's own.
 */
public class FileUtils {

    /** The folder for an {@code Environment.DIRECTORY_*} type, made when missing; null when it can't be. */
    public static File getDirectory(Context context, String type) {
        File dir = new File(Environment.getExternalStorageDirectory(), type);
        // Falls back when the root folder can't be made or can't be written. The fallback is only
        // checked to exist, and a null from getExternalFilesDir gives null.
        if (!(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
            dir = context.getExternalFilesDir(type);
        }
        return dir != null && (dir.isDirectory() || dir.mkdirs()) ? dir : null;
    }
}
