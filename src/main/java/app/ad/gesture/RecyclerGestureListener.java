/*
 * Routes every touch event that a RecyclerView offers its item-touch hooks into a
 * GestureDetectorCompat wrapping the caller's SimpleOnGestureListener, so taps, long presses and
 * flings on list items reach that listener. Because interception is always declined, the list
 * keeps its own scrolling and child clicks.
 */
package app.ad.gesture;

import androidx.core.view.GestureDetectorCompat;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerGestureListener implements RecyclerView.OnItemTouchListener {

    public GestureDetectorCompat detector;

    public RecyclerGestureListener(Context context, GestureDetector.SimpleOnGestureListener listener) {
        this.detector = new GestureDetectorCompat(context, listener);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The result of detector.onTouchEvent is ignored. Returning false leaves the event uncaught.
        this.detector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        this.detector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
