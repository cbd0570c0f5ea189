/*
 * findView casts the found view to whatever type the caller assigns it to, so a wrong type fails
 * with ClassCastException at the caller. getColor resolves a colour resource id through
 * ContextCompat.
 */
package lib.base.core.helper.view;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * View lookups and resource colours.
 */
public class ViewUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
