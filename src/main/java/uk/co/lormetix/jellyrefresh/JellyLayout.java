/*
 * Paints a filled jelly shape along the top edge: a band from the top down to topHeight whose
 * lower edge is a quadratic curve bent towards controlHeight, with the bend shifted sideways by
 * pullDistance. Callers set color, topHeight and controlHeight directly and must trigger redraws
 * themselves, because only setPullDistance invalidates. On API 21 and later the same path serves
 * as the view outline, so elevation shadows follow the shape.
 */
package uk.co.lormetix.jellyrefresh;

import androidx.annotation.ColorInt;
import androidx.annotation.RequiresApi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class JellyLayout extends FrameLayout {
    @ColorInt
    public int color = Color.GRAY;
    public float pullDistance;
    public float topHeight = 0;
    public float controlHeight = 0;

    public Paint paint;
    public Path path;
    public ViewOutlineProvider outlineProvider;

    public JellyLayout(Context context) {
        this(context, null);
    }

    public JellyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JellyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // FrameLayout skips onDraw by default; without this call the shape is never painted.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        path = new Path();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.outlineProvider = new ViewOutlineProvider() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    // A concave path leaves the outline unset.
                    if (path.isConvex()) {
                        outline.setConvexPath(path);
                    }
                }
            };
        }
    }

    public void setPullDistance(float pullDistance) {
        boolean isChanged = pullDistance != this.pullDistance;
        this.pullDistance = pullDistance;
        if (isChanged) {
            invalidate();
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTopHeight(float topHeight) {
        this.topHeight = topHeight;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawJelly(canvas);
    }

    private void drawJelly(Canvas canvas) {
        int rw = canvas.getWidth();
        int originY = 0;
        float xHalf = rw / 2f;
        // With width 1080 and pullDistance 740, xHalf is 540 and xSub is 200, which puts the
        // control point at x 640.
        float xSub = pullDistance - xHalf;
        float width = rw;

        paint.setColor(color);

        // Heights are truncated to whole pixels, so 12.7 draws as 12.
        int tH = (int) this.topHeight;
        int cH = (int) this.controlHeight;

        // The path is rebuilt every frame and shared with the outline provider, which reads it
        // when the outline is computed.
        path.rewind();
        path.moveTo(0, originY);
        path.lineTo(0, tH);
        // The curve's control point moves halfway towards the pull position.
        path.quadTo(xHalf + xSub / 2, cH, width, tH);
        path.lineTo(width, originY);

        path.close();
        canvas.drawPath(path, paint);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(outlineProvider);
        }
    }
}
