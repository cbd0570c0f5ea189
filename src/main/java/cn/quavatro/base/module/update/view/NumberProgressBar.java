/*
 * Subclasses the library bar with only the two-argument constructor used for XML inflation, so it
 * can be declared in layouts and adds no behaviour of its own.
 */
package cn.quavatro.base.module.update.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The update dialog's download bar; the served NumberProgressBar draws it.
 */
public class NumberProgressBar extends com.daimajia.numberprogressbar.NumberProgressBar {
    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
