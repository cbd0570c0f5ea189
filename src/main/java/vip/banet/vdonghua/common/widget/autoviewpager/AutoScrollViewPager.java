/*
 * Advances pages with one Runnable that reposts itself on the view's queue. startAutoScroll
 * removes any pending copy before posting, so repeated starts never run two chains at once.
 * stopAutoScroll removes the pending post, and that ends the chain.
 */
package vip.banet.vdonghua.common.widget.autoviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that turns to the next page every few seconds while auto scroll runs, wrapping
 * round after the last page.
 */
public class AutoScrollViewPager extends ViewPager {
    public static final long DEFAULT_INTERVAL = 3000;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps with modulo: with 4 pages, page 3 goes to 0. With no adapter or fewer than
                // two pages nothing turns, but the runnable still reschedules, so turning begins
                // once pages exist.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            postDelayed(this, DEFAULT_INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        stopAutoScroll();
        postDelayed(next, DEFAULT_INTERVAL);
    }

    public void stopAutoScroll() {
        removeCallbacks(next);
    }
}
