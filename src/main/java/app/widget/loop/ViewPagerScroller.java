/*
 * Swaps a ViewPager's private scroller, through reflection, for this Scroller subclass, which
 * ignores the duration the pager asks for and always uses its own. setScrollDuration builds it
 * with the pager's own interpolator, so only the timing changes.
 */
package app.widget.loop;

import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Gives a ViewPager's page scroll a fixed duration by replacing its private scroller.
 */
public class ViewPagerScroller extends Scroller {
    private final int duration;

    public ViewPagerScroller(ViewPager pager, Interpolator interpolator, int duration) {
        super(pager.getContext(), interpolator);
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        // The pager works out a duration from distance and velocity; it is dropped here, so every
        // page change takes the same time.
        super.startScroll(startX, startY, dx, dy, duration);
    }

    public static void setScrollDuration(ViewPager pager, int duration) {
        try {
            // The interpolator field is static, hence the null receiver when it is read.
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(pager, new ViewPagerScroller(pager, (Interpolator) interpolator.get(null), duration));
        } catch (Exception ignored) {
            // Without the field the pager keeps its own duration.
        }
    }
}
