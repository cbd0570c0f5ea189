package app.ad.gesture;

import a.i.q.f_2;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Passes every touch event to detector. Neither callback consumes or blocks the event.
 */
public class RecyclerGestureListener implements RecyclerView.r {

    public f_2 detector;

    public RecyclerGestureListener(Context context, GestureDetector.SimpleOnGestureListener listener) {
        this.detector = new f_2(context, listener);
    }

    @Override
    public boolean a(RecyclerView rv, MotionEvent e) {
        // The result of detector.a is ignored. Returning false leaves the event uncaught.
        this.detector.a(e);
        return false;
    }

    @Override
    public void b(RecyclerView rv, MotionEvent e) {
        this.detector.a(e);
    }

    /**
     * Left empty, so disallow-intercept requests do not affect detector.
     */
    @Override
    public void a(boolean disallowIntercept) {

    }
}
