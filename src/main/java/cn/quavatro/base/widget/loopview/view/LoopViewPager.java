/*
 * Extends ViewPager into a looping carousel that moves forward one page every duration
 * milliseconds. setAdapter and setDataList jump to a position near Integer.MAX_VALUE / 2 that is a
 * multiple of the data size, so the pages can be swiped far in both directions. Auto-play runs as
 * a Handler message that reschedules itself. It is switched on and off through
 * setCurrentAutoPlayStatus, which window attach, detach, visibility changes and drag state all
 * call. autoPlay holds the wanted setting, while autoPlaying holds the live state. The pager
 * height is taken from the first child once and then cached.
 */
package cn.quavatro.base.widget.loopview.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.widget.loop.LoopPagerAdapter;
import app.widget.loop.ViewPagerScroller;
import app.widget.loop.ZoomPageTransformer;

import java.util.List;

/**
 * 会自动轮播的view pager
 */
public class LoopViewPager extends ViewPager {
    /**
     * The what code of the auto-play message; only one is ever queued, because sendAutoPlayMessage
     * removes it before sending it again.
     */
    public static final int MSG_AUTO_PLAY = 1000;

    public boolean scrollable = true;
    public boolean autoPlay = true;
    public boolean autoPlaying = false;
    /**
     * Delay between automatic page advances, in milliseconds; setDuration ignores values below
     * 100.
     */
    public int duration = 3600;
    public boolean mzEffectEnabled = false;
    /**
     * The exact height measure spec cached by the first measure pass that has a child; it stays -1
     * until then.
     */
    public int cachedHeightSpec = -1;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message moves one page forward and queues the next one, so the loop continues
            // until autoPlaying turns false and the pending message is removed.
            if (autoPlaying) {
                setCurrentItem(getCurrentItem() + 1, true);
                sendAutoPlayMessage();
            }
        }
    };

    public OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        // 状态变化, 用于控制自动播放
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // A user drag stops auto-play so the page does not jump under the finger; settling
                // restarts it only if autoPlay is on.
                case SCROLL_STATE_DRAGGING:
                    setCurrentAutoPlayStatus(false);
                    break;
                case SCROLL_STATE_SETTLING:
                    setCurrentAutoPlayStatus(autoPlay);
                    break;
            }

        }
    };

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void sendAutoPlayMessage() {
        handler.removeMessages(MSG_AUTO_PLAY);
        handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, duration);
    }

    private void init() {
        ViewPagerScroller.setScrollDuration(this, 1200);
    }

    private void setCurrentAutoPlayStatus(boolean play) {
        // Returns early when the state would not change, so repeated calls from attach and
        // visibility events do not restart the delay.
        if (autoPlaying == play) {
            return;
        }
        // Without an adapter nothing plays yet, so setting one later starts it.
        autoPlaying = play && getAdapter() != null;
        if (autoPlaying) {
            sendAutoPlayMessage();
        } else {
            handler.removeMessages(MSG_AUTO_PLAY);
        }
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added on attach and removed on detach, so drag handling runs only while
        // the view is in a window.
        setCurrentAutoPlayStatus(autoPlay);
        addOnPageChangeListener(pageChangeListener);
    }



    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setCurrentAutoPlayStatus(false);
        removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        }
        // A current item of 0 with no children means no pages are laid out, so touches are passed
        // on instead of handled.
        if (getCurrentItem() == 0 && getChildCount() == 0) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once a height is cached it is reused, so pages of other heights never change the pager's
        // height.
        if( cachedHeightSpec <= 0 ) {
            if (getChildCount() > 0) {
                View view = getChildAt(0);


                // The first child is measured with an unbounded height to get its natural height,
                // and the pager is then fixed at 8% more; a 500 px child gives 540.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int hMeasureSpec = MeasureSpec.makeMeasureSpec((int) (view.getMeasuredHeight() * 1.08F), MeasureSpec.EXACTLY);
                heightMeasureSpec = hMeasureSpec;
                cachedHeightSpec = hMeasureSpec;
            }
        }else {
            heightMeasureSpec = cachedHeightSpec;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        }
        if (getCurrentItem() == 0 && getChildCount() == 0) {
            return false;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            setCurrentAutoPlayStatus(autoPlay);
        } else {
            setCurrentAutoPlayStatus(false);
        }
    }

    @Override
    public LoopPagerAdapter getAdapter() {
        return (LoopPagerAdapter) super.getAdapter();
    }

    public void setAdapter(LoopPagerAdapter adapter) {
        super.setAdapter(adapter);
        if(adapter!=null && adapter.getDataList().size() > 0) {
            // Example: with 4 items, Integer.MAX_VALUE / 2 is 1073741823; subtracting its
            // remainder of 3 gives 1073741820. That is a multiple of 4, so position modulo size is
            // 0, and about a billion pages remain on each side.
            setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % adapter.getDataList().size());
            setCurrentAutoPlayStatus(autoPlay);
        }
    }

    public void setAutoPlayStatus(boolean autoPlay) {
        this.autoPlay = autoPlay;
        setCurrentAutoPlayStatus(autoPlay);
    }

    public void setDataList(List data) {
        LoopPagerAdapter adapter = getAdapter();
        if(adapter == null){
            return;
        }
        int current = getCurrentItem();
        // The adapter's own list is cleared and refilled in place, so null or empty data leaves
        // the adapter empty.
        adapter.getDataList().clear();

        if(data != null) {
            adapter.getDataList().addAll(data);
        }

        adapter.refresh();
        // The pager is re-centred only when the current item is below 100; otherwise it keeps its
        // position after the refresh.
        if (data != null && data.size() > 0 && current < 100) {
            setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % adapter.getDataList().size());
            setCurrentAutoPlayStatus(autoPlay);
        }
    }

    public void setDuration(int duration) {
        if (duration > 99) {
            this.duration = duration;
        }
    }

    /**
     * 设置翻页缩放效果
     */
    public void setMZEffectStatus(boolean isMzFx) {
        if (isMzFx == mzEffectEnabled) {
            return;
        }
        this.mzEffectEnabled = isMzFx;
        // Keeping three pages alive on each side and turning off clipping in the parent lets
        // neighbouring pages stay built and draw outside the pager's bounds while the transformer
        // runs; this requires the parent to be a ViewGroup.
        if (mzEffectEnabled) {
            setOffscreenPageLimit(3);
            setPageTransformer(false, new ZoomPageTransformer());
            ((ViewGroup)getParent()).setClipChildren(false);
        } else {
            setPageTransformer(false, null);
            ((ViewGroup)getParent()).setClipChildren(true);
        }
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
