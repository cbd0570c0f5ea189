/*
 * Draws a row of rounded dots for pager pages, one of which is stretched into a longer worm that
 * slides between neighbours as the pager scrolls. Dot size, gap, stretch ratio and colour come
 * from XML attributes, with dp-based fallbacks. setup() supplies the page count and start page,
 * and setViewPager() registers this view so that onPageScrolled and onPageSelected store the
 * scroll state that onDraw reads. onMeasure reserves exactly the width that onDraw fills, because
 * the extra stretch is always split between two dots and so always sums to wormSize times
 * wormRatio.
 */
package cn.quavatro.base.widget.loopview.indicator;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.R;
import app.util.DeviceInfo;

public class WormIndicatorView extends View implements ViewPager.OnPageChangeListener {

    public Paint paint;
    /**
     * Extra length of the worm as a multiple of wormSize; it stays -1 until initAttributes
     * replaces it.
     */
    public float wormRatio = -1;
    public int wormSize = -1;
    public int wormMargin = -1;
    /**
     * -1 means setup() has not run yet; onDraw then draws nothing and onMeasure reserves only the
     * padding.
     */
    public int pageCount = -1;
    public int currentPosition = -1;
    /**
     * Page index from the last onPageScrolled; it is compared with currentPosition to choose which
     * two dots share the stretch.
     */
    public int scrollPosition = -1;
    public float positionOffset = 0f;

    public WormIndicatorView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public WormIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Removing the listener first means a repeated call never registers this view twice on the
     * same pager.
     */
    public WormIndicatorView setViewPager(ViewPager vp) {
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);
        return this;
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public WormIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WormIndicatorView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * 初始化画笔并读取自定义属性
     */
    private void initAttributes(Context ctx, AttributeSet attrs) {
        // Negative attribute defaults mark a value as unset, so the checks below can fill in
        // dp-based sizes; without attrs every size stays -1 and falls back.
        paint = new Paint();
        paint.setAntiAlias(true);
        int wormColor = Color.RED;
        if (attrs != null) {
            TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.WormIndicatorView);
            wormRatio = ta.getFloat(R.styleable.WormIndicatorView_wormWidget, 1.5F);
            wormSize = (int) ta.getDimension(R.styleable.WormIndicatorView_WormSize, -1);
            wormMargin = (int) ta.getDimension(R.styleable.WormIndicatorView_WormMargin, -1);
            wormColor = ta.getColor(R.styleable.WormIndicatorView_WormColor, Color.RED);
            paint.setColor(wormColor);
            ta.recycle();
        }else {
            paint.setColor(wormColor);
        }
        if (wormRatio < 0) {
            wormRatio = 1.5F;
        }
        if(wormSize < 0){
            wormSize = DeviceInfo.dpToPx(getContext(), 8);
        }
        if(wormMargin < 0){
            wormMargin = DeviceInfo.dpToPx(getContext(), 3.6F);
        }
    }


    /**
     * A pageCount of 1 draws one worm at full stretch, and 0 or less draws nothing.
     */
    public void setup(int pageCount, int initPosition) {
        this.pageCount = pageCount;
        this.currentPosition = initPosition;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        this.positionOffset = positionOffset;
        // With one page there is nothing to animate, so redraws are skipped.
        if(pageCount > 1) {
            invalidate();
        }


    }

    @Override
    public void onPageSelected(int position) {
        // Only the selection is stored here; the next onPageScrolled triggers the redraw.
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(pageCount < 1){
            return;
        }
        float radius = wormSize/2f;
        // A single page is drawn as one worm already at full length, which is the same width
        // onMeasure reserves for one page.
        if(pageCount == 1){
            float left = getPaddingLeft();
            float right = left + wormSize + (wormSize * wormRatio);
            float top = getPaddingTop();
            float bottom = top + wormSize;
            RectF rectF = new RectF(left, top, right, bottom);
            canvas.drawRoundRect(rectF,radius, radius,paint);
            return;
        }


        // page
        int leftPage;
        int rightPage;
        // Idle on page 2 gives leftPage 2 and rightPage 3, and offset 0 leaves all the stretch on
        // page 2. Once the pager selects page 3 while the scroll still reports position 2, the
        // else branch also gives 2 and 3, so both paths agree mid-swipe. The modulo folds large
        // pager positions onto dot indexes; for example, position 1073741821 with 4 pages is dot
        // 1.
        if(scrollPosition == currentPosition){
            leftPage = scrollPosition%pageCount;
            rightPage = (scrollPosition+1) %pageCount;
        }else {
            leftPage = (currentPosition-1)%pageCount;
            rightPage = currentPosition%pageCount;
        }

        // 填充
        float left = getPaddingLeft();
        float right = left;
        float top = getPaddingTop();
        float bottom = top + wormSize;
        for(int i=0;i<pageCount;i++){
            // 占位
            float width = 0;
            // The right dot grows with the offset while the left dot shrinks. With wormSize 16 and
            // ratio 1.5, an offset of 0.25 gives widths 22 and 34, whose 24 px of extra length
            // always totals wormSize times wormRatio.
            if(i == rightPage){
               width = wormSize + (wormSize * wormRatio * positionOffset);
            }else if(i== leftPage){
               width = wormSize + (wormSize * wormRatio * (1 - positionOffset));
            }else{
                width = wormSize;
            }
            right = left + width;
            RectF rectF = new RectF(left, top, right, bottom);
            canvas.drawRoundRect(rectF,radius, radius,paint);
            // Each following dot starts one margin after the previous dot's right edge.
            left = right + wormMargin;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                break;
            default:
                if(pageCount > 0) {
                    // Example: 3 pages, wormSize 16, margin 7 and ratio 1.5 give 48 + 14 + 24 = 86
                    // plus the horizontal padding, which is the exact span onDraw covers.
                    width = (int) (pageCount * wormSize  + (pageCount - 1) * wormMargin + (wormSize * wormRatio)+ getPaddingLeft() + getPaddingRight());
                }else{
                    width = getPaddingLeft() + getPaddingRight();
                }
                break;
        }
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                break;
            default:
                if(pageCount > 0) {
                    // The height is one dot row, since the worm only grows sideways.
                    height = wormSize + getPaddingTop() + getPaddingBottom();
                }else{
                    height = getPaddingTop() + getPaddingBottom();
                }
                break;
        }
        setMeasuredDimension(width, height);

    }
}
