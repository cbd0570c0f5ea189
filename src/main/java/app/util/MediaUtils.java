/*
 * Registers an existing file in the media store's image or video collection so gallery apps list
 * it. Both public methods share one insert that fills in the file's name, MIME type and path.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Adds a saved picture or video to the system's media store.
 */
public class MediaUtils {

    public static Uri insertImage(Context context, File file, String mimeType) {
        return insert(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, mimeType);
    }

    public static Uri insertVideo(Context context, File file, String mimeType) {
        return insert(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, mimeType);
    }

    private static Uri insert(Context context, Uri collection, File file, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // The row points at the file's absolute path. The file itself is not copied here, so it
        // must already be in place.
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        try {
            ContentResolver resolver = context.getContentResolver();
            return resolver.insert(collection, values);
        } catch (Exception e) {
            // Any exception from the insert gives null, and so does a null returned by the
            // resolver itself.
            return null;
        }
    }
}
