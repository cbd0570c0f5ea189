/*
 * Turns a downward drag on the content child, made while that child cannot scroll further up, into
 * a vertical translation of the child over the header added beneath it. During the drag the state
 * is DRAGGING or RELEASE_TO_REFRESH. On release a 250 ms animation runs in SETTLING or
 * SETTLING_TO_REFRESH and ends in IDLE or REFRESHING. While refreshing or settling, touches go to
 * FrameLayout's default handling. PullingListener hears every translation, from drags and
 * animations alike, plus the pull fraction during drags. onRefresh fires only after a user drag
 * has settled into REFRESHING.
 */
package uk.co.lormetix.jellyrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout that lets its one content child be pulled down past the top of its list. A pull beyond
 * {@link #refreshHeight} starts a refresh: the content settles at {@link #headerHeight} until
 * {@code setRefreshing(false)}, and the header view drawn behind it fills the gap.
 */
public class PullToRefreshLayout extends FrameLayout {
    /**
     * The two SETTLING values are animation phases; isRefreshing counts SETTLING_TO_REFRESH the
     * same as REFRESHING.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_RELEASE_TO_REFRESH = 2;
    public static final int STATE_SETTLING = 3;
    public static final int STATE_REFRESHING = 4;
    public static final int STATE_SETTLING_TO_REFRESH = 5;

    /** One of the STATE_ values. */
    public @interface State {
    }

    public interface PullToRefreshListener {
        void onRefresh(PullToRefreshLayout layout);
    }

    public interface PullingListener {
        /** {@code pullDistance} is the finger's x, where the header bulges. */
        void onPulling(float fraction, float pullDistance);

        /** The content's new offset from the top. */
        void onPullTranslate(float translate);
    }

    /**
     * In pixels: headerHeight is where the content rests while refreshing, refreshHeight is the
     * translation a drag must reach for a release to refresh, and pullHeight caps the translation.
     * The constructor sets them from dp values; they are public and may be changed afterwards.
     */
    public float headerHeight;
    public float refreshHeight;
    public float pullHeight;

    private View headerView;
    private View contentView;
    private PullToRefreshListener pullToRefreshListener;
    private PullingListener pullingListener;
    private int state = STATE_IDLE;
    private float downY;
    private ValueAnimator animator;
    /**
     * Minimum downward finger travel, in pixels, before a move is taken over from the child.
     */
    private final int touchSlop;

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Example: at density 3 these come to 180, 270 and 450 pixels.
        headerHeight = 60 * density;
        refreshHeight = 90 * density;
        pullHeight = 150 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullToRefreshListener(PullToRefreshListener listener) {
        this.pullToRefreshListener = listener;
    }

    public void setPullingListener(PullingListener listener) {
        this.pullingListener = listener;
    }

    public void setHeaderView(View headerView) {
        if (this.headerView != null) {
            removeView(this.headerView);
        }
        this.headerView = headerView;
        // Index 0 puts the header first in drawing order, so the content drawn after it covers the
        // header until the content is translated down.
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The last child that is not the header becomes the content. With no children, contentView
        // stays null and all pull handling is skipped.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) {
                contentView = getChildAt(i);
            }
        }
    }

    public int getState() {
        return state;
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING || state == STATE_SETTLING_TO_REFRESH;
    }

    /** Shows or ends the refresh; the listener is not called for a refresh started here. */
    public void setRefreshing(boolean refreshing) {
        // Ending is accepted from any state except IDLE and SETTLING, so it also stops a refresh
        // that is still animating in, because settle cancels the running animator first.
        if (refreshing && !isRefreshing()) {
            settle(headerHeight, STATE_SETTLING_TO_REFRESH, STATE_REFRESHING, false);
        } else if (!refreshing && state != STATE_IDLE && state != STATE_SETTLING) {
            settle(0, STATE_SETTLING, STATE_IDLE, false);
        }
    }

    /** Called on each change of state. */
    public void onStateChanged(@State int newState) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts while refreshing or settling, so the child keeps its touches and no new
        // pull starts mid-animation.
        if (contentView == null || isRefreshing() || state == STATE_SETTLING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes over only for a downward move past the touch slop while the child is
                // already at its top; upward moves, and moves on a child that can still scroll up,
                // stay with the child.
                return ev.getY() - downY > touchSlop && !contentView.canScrollVertically(-1);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null || isRefreshing() || state == STATE_SETTLING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claiming DOWN is what brings the following MOVE and UP events here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Halves the finger's travel and clamps it to 0 through pullHeight. Example at
                // density 3: a 600 px drag gives 300, which is at least refreshHeight 270, so the
                // state becomes RELEASE_TO_REFRESH; dragging back under 540 px returns it to
                // DRAGGING.
                float translate = Math.max(0, Math.min(pullHeight, (ev.getY() - downY) / 2));
                setState(translate >= refreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_DRAGGING);
                setTranslate(translate);
                if (pullingListener != null) {
                    // translate / pullHeight, so the fraction runs from 0 to 1.
                    pullingListener.onPulling(translate / pullHeight, ev.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a drag released in RELEASE_TO_REFRESH passes notify true. An UP while still
                // IDLE only consumes the event.
                if (state == STATE_RELEASE_TO_REFRESH) {
                    settle(headerHeight, STATE_SETTLING_TO_REFRESH, STATE_REFRESHING, true);
                } else if (state == STATE_DRAGGING) {
                    settle(0, STATE_SETTLING, STATE_IDLE, false);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * onStateChanged fires only on a real change, so many MOVE events in one state report it once.
     */
    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            onStateChanged(newState);
        }
    }

    private void setTranslate(float translate) {
        contentView.setTranslationY(translate);
        if (pullingListener != null) {
            pullingListener.onPullTranslate(translate);
        }
    }

    /** Animates the content to {@code target} in state {@code during}, then enters {@code after}. */
    private void settle(float target, int during, int after, boolean notify) {
        // The old animator is cancelled first; its end listener sees the cancel and skips its
        // after-state, so the newest settle alone decides the final state.
        if (animator != null) {
            animator.cancel();
        }
        setState(during);
        // Starts from the current translation, so an interrupted drag or animation continues from
        // where it stands. Without content it animates from 0 and only the states change.
        float from = contentView == null ? 0 : contentView.getTranslationY();
        animator = ValueAnimator.ofFloat(from, target).setDuration(250);
        animator.addUpdateListener(a -> {
            if (contentView != null) {
                setTranslate((Float) a.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator calls onAnimationEnd after onAnimationCancel as well, so this flag
                // keeps a cancelled settle from entering its after-state or calling onRefresh.
                if (cancelled) {
                    return;
                }
                setState(after);
                if (notify && pullToRefreshListener != null) {
                    pullToRefreshListener.onRefresh(PullToRefreshLayout.this);
                }
            }
        });
        animator.start();
    }
}
