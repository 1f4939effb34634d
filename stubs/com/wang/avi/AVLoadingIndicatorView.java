// Stand-in for AVLoadingIndicatorView (com.wang.avi), which no registry here serves: a view that draws a
// spinning arc in the indicator colour while it is shown. Holds only what the project calls.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();

    public AVLoadingIndicatorView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    /** The name of the indicator to draw; every name draws the same spinning arc here. */
    public void setIndicator(String indicatorName) {
        invalidate();
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0 || getVisibility() != VISIBLE) return;
        paint.setStrokeWidth(size / 10);
        float left = (getWidth() - size) / 2 + size / 5;
        float top = (getHeight() - size) / 2 + size / 5;
        arc.set(left, top, left + size * 3 / 5, top + size * 3 / 5);
        float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000;
        canvas.drawArc(arc, start, 270, false, paint);
        postInvalidateOnAnimation();
    }
}
