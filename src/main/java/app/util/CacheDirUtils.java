/*
 * Builds cache folder paths under the external cache when one exists, else under the internal
 * cache. The folders are only named here, not created.
 */
package app.util;

import android.content.Context;

import java.io.File;

/**
 * Cache folders by name: on external storage when there is one, else internal.
 */
public class CacheDirUtils {

    public static File externalDir(Context context, String name) {
        File base = context.getExternalCacheDir();
        return base == null ? internalDir(context, name) : new File(base, name);
    }

    public static File internalDir(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }
}
