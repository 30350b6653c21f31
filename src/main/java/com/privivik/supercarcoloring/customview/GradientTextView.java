/*
 * Draws the text in up to three passes over the same TextPaint: a pass with a drop shadow, a
 * stroked outline pass in the outline color, then a filled vertical gradient pass on top. The last
 * pass is skipped when the start color equals the outline color or the end color is black. Both
 * colors default to the outline color, so text without gradient attributes gets only the shadow
 * and the outline.
 */
package com.privivik.supercarcoloring.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.privivik.supercarcoloring.R;

public class GradientTextView extends TextView {
    private int colorStartGradient, colorEndGradient;

    @SuppressLint("ResourceType")
    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both gradient colors default to the outline color.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GradienTextView);
        colorStartGradient = a.getColor(R.styleable.GradienTextView_gradientColorFrom, ContextCompat.getColor(getContext(), R.color.select_picture_text_outline));
        colorEndGradient = a.getColor(R.styleable.GradienTextView_gradientColorTo, ContextCompat.getColor(getContext(), R.color.select_picture_text_outline));
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radiusDy = 3;

        getPaint()
                .setShadowLayer(1, 0, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        radiusDy, getResources().getDisplayMetrics()), ContextCompat.getColor(getContext(), R.color.select_picture_text_shadow));

        // Clears any gradient shader left from the previous frame, so the shadow pass draws in the
        // plain text color.
        getPaint().setShader(null);
        super.onDraw(canvas);

        TextPaint paint = getPaint();
        paint.clearShadowLayer();

        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setTextColor(ContextCompat.getColor(getContext(), R.color.select_picture_text_outline));
        // The stroke width is 3dp truncated to whole pixels, for example 6 px at density 2.0.
        paint.setStrokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        super.onDraw(canvas);

        if (colorStartGradient == ContextCompat.getColor(getContext(), R.color.select_picture_text_outline) || colorEndGradient == ContextCompat.getColor(getContext(), android.R.color.black)) {
            return;
        }

        getPaint().setStrokeWidth(0f);
        getPaint().setStyle(Paint.Style.FILL);
        setTextColor(colorEndGradient);
        // The gradient runs from the top in the start color to the view's bottom in the end color;
        // CLAMP holds the end colors beyond that range.
        getPaint().setShader(new LinearGradient(0, 0, 0, getHeight(), colorStartGradient, colorEndGradient, Shader.TileMode.CLAMP));

        super.onDraw(canvas);
    }
}
