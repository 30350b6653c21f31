// Stand-in for the colour picker library (com.flask.colorpicker), which no repository serves.
// Only the members that ColoringFragment calls.
// build() gives an AlertDialog showing `density` hues at the initial colour's brightness around
// the wheel; OK hands the picked colour (the initial one until a dot is tapped) and the shown colours
// to the positive listener.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder mBuilder;
    private int mInitialColor;
    private int mDensity;
    private String mPositiveText;
    private ColorPickerClickListener mPositiveListener;

    private ColorPickerDialogBuilder(Context context, int theme) {
        this.mBuilder = new AlertDialog.Builder(context, theme);
    }

    public static ColorPickerDialogBuilder with(Context context, int theme) {
        return new ColorPickerDialogBuilder(context, theme);
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.mInitialColor = initialColor;
        return this;
    }

    // FLOWER is the only kind asked for; ColorPickerView draws it.
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.mDensity = density;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        this.mPositiveText = text;
        this.mPositiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        float[] hsv = new float[3];
        Color.colorToHSV(this.mInitialColor, hsv);
        Integer[] colors = new Integer[this.mDensity];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / colors.length, 1f, hsv[2]});
        }
        ColorPickerView view = new ColorPickerView(this.mBuilder.getContext(), colors, this.mInitialColor);
        this.mBuilder.setView(view);
        this.mBuilder.setPositiveButton(this.mPositiveText, (dialog, which) ->
                this.mPositiveListener.onClick(dialog, view.getSelectedColor(), colors));
        return this.mBuilder.create();
    }
}
