/*
 * An ImageView that clips its drawing to a circle, or to a rounded rectangle when isCircle is
 * false. On each draw it rebuilds the path from the view's current size, clips the canvas to it,
 * and lets ImageView draw inside the clip. The setters redraw at once, so they can be called after
 * layout.
 */
package com.privavo.tsfsend.common.widgets.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形或圆角矩形显示图片的 ImageView（默认圆形）
 */
public class CircleImageView extends ImageView {
    private boolean isCircle = true;
    /**
     * Held in pixels, not dp; 0 until set, which gives square corners.
     */
    private float roundRect;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 圆角半径（dp），不是圆形时使用
     */
    public void setRoundRect(float radiusDp) {
        // Converts dp to px: 8dp at density 2.0 becomes a 16px corner radius.
        roundRect = radiusDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setIsCircle(boolean isCircle) {
        this.isCircle = isCircle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        if (isCircle) {
            // The radius is half the shorter side: a 200 by 100 view gives a circle of radius 50
            // at (100, 50).
            path.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, roundRect, roundRect, Path.Direction.CW);
        }
        // save and restore limit the clip to this draw, so later drawing on the canvas is not cut.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
