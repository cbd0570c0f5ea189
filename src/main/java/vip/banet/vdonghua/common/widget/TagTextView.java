/*
 * A text view that paints a rounded rectangle behind its text, either as an outline or filled,
 * sized from the dimensions recorded in onSizeChanged. applyStyle sets the shape's color, fill
 * mode and corner radius, and the text color. setBorderWidth keeps the paint's stroke width
 * matched to the half-width inset that onDraw uses for the rectangle.
 */
package vip.banet.vdonghua.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.DeviceInfo;

public class TagTextView extends AppCompatTextView {

    public float round;
    /**
     * Every constructor overwrites this with 0.6 dp through initPaint.
     */
    public float borderWidth = 1;
    public int viewWidth;
    public int viewHeight;
    /**
     * Created in initPaint from every constructor, so setBorderWidth and applyStyle can use it
     * directly.
     */
    public Paint borderPaint;

    public TagTextView(Context context) {
        super(context);
        this.initPaint(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaint(context);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initPaint(context);
    }

    private void initPaint(Context context){
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setAntiAlias(true);
        setBorderWidth(DeviceInfo.dpToPx(context,0.6f));
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public float getRound() {
        return round;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until onSizeChanged has recorded a positive width.
        if(this.borderPaint != null && this.viewWidth > 0){
            // e.g. width 100, height 40, borderWidth 2 gives a rect from (1, 1) to (99, 39).
            RectF rectF = new RectF(borderWidth/2, borderWidth/2,
                    this.viewWidth - borderWidth/2, this.viewHeight - borderWidth/2);
            canvas.drawRoundRect(rectF, this.round,this.round, this.borderPaint);
        }
        // The shape is drawn first so the text paints over it.
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only stores the new size for onDraw; the old size is not used.
        this.viewWidth = w;
        this.viewHeight = h;
    }

    public void applyStyle(int backgroundColor, int contentColor, float round, boolean strokeMode){
        // STROKE draws just the outline at borderWidth; FILL paints the whole rectangle, which is
        // still inset by half the border width.
        this.borderPaint.setStyle(strokeMode ? Paint.Style.STROKE : Paint.Style.FILL);
        this.borderPaint.setColor(backgroundColor);
        this.setTextColor(contentColor);
        this.round = round;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        this.borderPaint.setStrokeWidth(this.borderWidth);
    }

    public void setRound(float round) {
        this.round = round;
    }
}
