/*
 * Returns a decoded query value. The default is used only when the name is absent; a value that is
 * present but empty stays empty.
 */
package app.util;

import android.net.Uri;

/**
 * Reads one query parameter of a url.
 */
public class UrlParamDecoder {

    public static String getParameter(Uri uri, String name, String defaultValue) {
        String value = uri.getQueryParameter(name);
        return value == null ? defaultValue : value;
    }
}
