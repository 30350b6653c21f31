// Stand-in for the colour picker library (com.flask.colorpicker), which no repository serves.
// Only the members that ColoringFragment calls.
// The wheel is a ring of the given colour dots with the picked colour in the middle; a tap picks
// the dot in the tapped direction.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    public enum WHEEL_TYPE {
        FLOWER
    }

    private final Integer[] mColors;
    private int mSelectedColor;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context, Integer[] colors, int selectedColor) {
        super(context);
        this.mColors = colors;
        this.mSelectedColor = selectedColor;
    }

    public int getSelectedColor() {
        return this.mSelectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float dot = radius / 6;
        for (int i = 0; i < this.mColors.length; i++) {
            double angle = 2 * Math.PI * i / this.mColors.length;
            float x = cx + (float) ((radius - dot) * Math.cos(angle));
            float y = cy + (float) ((radius - dot) * Math.sin(angle));
            this.mPaint.setStyle(Paint.Style.FILL);
            this.mPaint.setColor(this.mColors[i]);
            canvas.drawCircle(x, y, dot * 0.8f, this.mPaint);
            if (this.mColors[i] == this.mSelectedColor) {
                this.mPaint.setStyle(Paint.Style.STROKE);
                this.mPaint.setStrokeWidth(dot / 5);
                this.mPaint.setColor(Color.DKGRAY);
                canvas.drawCircle(x, y, dot * 0.9f, this.mPaint);
            }
        }
        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setColor(this.mSelectedColor);
        canvas.drawCircle(cx, cy, radius / 3, this.mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The stub picks only when the finger lifts, and only by the tap's direction from the
        // centre, unlike the library, which follows the finger to the nearest dot. With 8 colours,
        // a tap straight below gives angle π/2, so i = 2.
        if (event.getAction() == MotionEvent.ACTION_UP && this.mColors.length > 0) {
            double angle = Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f);
            int i = (int) Math.round(angle * this.mColors.length / (2 * Math.PI));
            this.mSelectedColor = this.mColors[(i + this.mColors.length) % this.mColors.length];
            invalidate();
        }
        return true;
    }
}
