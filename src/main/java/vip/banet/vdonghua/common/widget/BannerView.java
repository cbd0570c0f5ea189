/*
 * Wraps an auto-scrolling view pager so that auto scroll stops when the view is detached,
 * permanently or temporarily, and pauses while the user touches it. Touch events reach the pager
 * first, and then the action decides whether auto scroll stops or starts again.
 */
package vip.banet.vdonghua.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.log.Logger;

import vip.banet.vdonghua.common.widget.autoviewpager.AutoScrollViewPager;

public class BannerView extends AutoScrollViewPager {

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopped after the parent's detach handling; nothing in this class restarts it except a
        // later touch up or cancel.
        stopAutoScroll();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        stopAutoScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pager handles the touch first so dragging still pages. Auto scroll then pauses on
        // down or move and resumes on up or cancel.
        boolean isParentTouch = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
            stopAutoScroll();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            Logger.logError("onTouchEvent:ACTION_UP");
            startAutoScroll();
        }
        return isParentTouch;
    }
}
