/*
 * Draws a thin bar as one filled rectangle whose width is the progress share of the view's width.
 * The setters change the paint, height or progress and then trigger a redraw or re-layout. The bar
 * hides itself once progress reaches 100.
 */
package com.abc.def.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网页加载进度条，progress 取 0 到 100
 */
public class LineProgressBar extends View {
    private final Paint mPaint = new Paint();
    private float mProgress;
    private int mHeight;

    public LineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; "#FF0000"
        // works.
        mPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setHeight(int height) {
        mHeight = height;
        requestLayout();
    }

    public void setProgress(float progress) {
        mProgress = progress;
        // At 100 or above the view becomes GONE, and any lower value makes it visible again.
        setVisibility(progress >= 100 ? GONE : VISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec. The height always equals mHeight in pixels and
        // ignores the height spec, so it stays 0 until setHeight is called.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With width 400 and progress 25, the rectangle covers pixels 0 to 100.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
