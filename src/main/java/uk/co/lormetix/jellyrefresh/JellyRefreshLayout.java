/*
 * Pull-to-refresh container that uses a JellyLayout as its header and listens to its own pull
 * events. The pull distance drives the sideways bend of the jelly. Each pull translation sets the
 * jelly's edge and curve heights according to the current state. State changes show, hide or fade
 * in an optional loading view placed inside the jelly, and XML attributes can override the jelly
 * color and the inherited header, refresh and pull heights.
 */
package uk.co.lormetix.jellyrefresh;

import androidx.annotation.Nullable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import jelly.refresh.lib.res.R;

public class JellyRefreshLayout extends PullToRefreshLayout implements PullToRefreshLayout.PullingListener {
    public JellyLayout jellyLayout;
    public View loadingView;

    public JellyRefreshLayout(Context context) {
        this(context, null);
    }

    public JellyRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JellyRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The jelly must exist before attributes are read, because readAttributes sets its color.
        initJellyLayout();
        readAttributes(attrs);
    }

    private void readAttributes(@Nullable AttributeSet attrs) {
        // Without attributes the jelly keeps its own gray default and the inherited heights stay
        // as they are.
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.JellyRefreshLayout);
        try {
            // When attributes are present but lack jellyColor, the color becomes white; each
            // height defaults to its current value.
            int color = a.getColor(R.styleable.JellyRefreshLayout_jellyColor, Color.WHITE);
            float headerHeight = a.getDimension(R.styleable.JellyRefreshLayout_headerHeight, this.headerHeight);
            float refreshHeight = a.getDimension(R.styleable.JellyRefreshLayout_refreshHeight, this.refreshHeight);
            float pullHeight = a.getDimension(R.styleable.JellyRefreshLayout_pullHeight, this.pullHeight);

            jellyLayout.setColor(color);
            this.headerHeight = headerHeight;
            this.refreshHeight = refreshHeight;
            this.pullHeight = pullHeight;
        } finally {
            a.recycle();
        }
    }

    private void initJellyLayout() {
        jellyLayout = new JellyLayout(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation is copied only once, here; later elevation changes on this layout do not
            // reach the jelly.
            jellyLayout.setElevation(getElevation());
        }
        setHeaderView(jellyLayout);
        setPullingListener(this);
    }

    public void setLoadingView(View loadingView) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Each call adds another child to the jelly, but only the latest view is tracked for state
        // changes.
        jellyLayout.addView(loadingView, lp);
        // The view stays hidden until the layout refreshes.
        loadingView.setVisibility(View.INVISIBLE);
        this.loadingView = loadingView;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // Posted so the width is measured first; half the width gives xSub 0 and a symmetric
            // curve, for example width 1081 yields 540.
            post(() -> jellyLayout.setPullDistance(jellyLayout.getWidth() / 2));
        }
        super.setRefreshing(refreshing);
    }

    @Override
    public void onStateChanged(@State int newState) {
        switch (newState) {
            case STATE_IDLE:
            case STATE_DRAGGING:
            case STATE_RELEASE_TO_REFRESH:
            case STATE_SETTLING:
                if (loadingView != null) {
                    loadingView.setVisibility(View.INVISIBLE);
                }
                break;
            case STATE_REFRESHING:
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                break;
            case STATE_SETTLING_TO_REFRESH:
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.setAlpha(0);
                    // Fades from transparent to opaque over 150 ms.
                    loadingView.animate().alpha(1).setDuration(150).start();
                }
                break;
        }
    }

    @Override
    public void onPulling(float fraction, float pullDistance) {
        jellyLayout.setPullDistance(pullDistance);
    }

    @Override
    public void onPullTranslate(float translate) {
        // Sets both edge heights for each state.
        switch (getState()) {
            case STATE_IDLE:
                jellyLayout.setTopHeight(0);
                jellyLayout.controlHeight = 0;
                break;
            case STATE_DRAGGING:
            case STATE_RELEASE_TO_REFRESH:
                // With headerHeight 100 and translate 160, the edge sits at 80 and the control at
                // 160; at translate 300 the edge caps at 100.
                jellyLayout.setTopHeight(Math.min(translate / 2, headerHeight));
                jellyLayout.controlHeight = translate;
                break;
            case STATE_SETTLING:
                jellyLayout.setTopHeight(translate);
                jellyLayout.controlHeight = translate;
                break;
            case STATE_REFRESHING:
                jellyLayout.setTopHeight(headerHeight);
                jellyLayout.controlHeight = headerHeight;
                break;
            case STATE_SETTLING_TO_REFRESH:
                jellyLayout.setTopHeight(headerHeight);
                if (translate > headerHeight) {
                    // With headerHeight 100 and translate 130, this gives 130 − 60 = 70, which the
                    // max raises to 100.
                    jellyLayout.controlHeight = Math.max(headerHeight, translate - (translate - headerHeight) * 2);
                } else {
                    jellyLayout.controlHeight = headerHeight;
                }
                break;
        }
        // Neither field write redraws, so a redraw is queued here; postInvalidate also works off
        // the UI thread.
        jellyLayout.postInvalidate();
    }
}
