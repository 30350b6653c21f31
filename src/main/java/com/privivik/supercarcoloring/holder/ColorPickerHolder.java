/*
 * Shows two colour swatches per row for a colour picker. The constructor wires both image views to
 * one OnItemClick listener. setData paints each view as a white-ringed oval and stores its colour
 * as the view's tag, and a tap unboxes that tag and passes the colour on. setElement is not
 * overridden, so binding must go through setData.
 */
package com.privivik.supercarcoloring.holder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.privivik.supercarcoloring.R;

public class ColorPickerHolder extends AbsRecyleHolder {

    private AppCompatActivity mActivity;

    private OnItemClick mOnItemClickRycle;
    private ImageView mView1;
    private ImageView mView2;


    private static int getItemLayout() {
        return R.layout.adapter_view_pick_color;
    }

    public static ColorPickerHolder newInstance(AppCompatActivity activity, LayoutInflater inf, OnItemClick listener) {
        View convertView = inf.inflate(getItemLayout(), null);
        ColorPickerHolder holder = new ColorPickerHolder(activity, convertView, listener);
        return holder;
    }

    public ColorPickerHolder(AppCompatActivity context, View convertView, OnItemClick listener) {
        super(context, convertView);
        mActivity = context;
        this.mOnItemClickRycle = listener;
        findViewd(getConvertView());
    }

    private void findViewd(View convertView) {
        mView1 = (ImageView) convertView.findViewById(R.id.view1);
        mView2 = (ImageView) convertView.findViewById(R.id.view2);
        getConvertView().setTag(this);
        mView1.setOnClickListener(v -> {
            // The tag is the Integer stored by setData; a tap before setData has run unboxes null
            // and throws NullPointerException.
            int color = (int) v.getTag();
            mOnItemClickRycle.onItemChoice(color);
        });
        mView2.setOnClickListener(v -> {
            int color = (int) v.getTag();
            mOnItemClickRycle.onItemChoice(color);
        });

    }

    /**
     * Each call builds fresh drawables instead of changing old ones, so rows never share a swatch.
     * For example, setData(Color.RED, Color.BLUE) gives a red oval and a blue oval, each with a
     * 5-pixel white border.
     */
    public void setData(int color1, int color2) {
        GradientDrawable draw1 = new GradientDrawable();
        draw1.setColor(color1);
        draw1.setShape(GradientDrawable.OVAL);
        draw1.setStroke(5, Color.WHITE);

        GradientDrawable draw2 = new GradientDrawable();
        draw2.setColor(color2);
        draw2.setShape(GradientDrawable.OVAL);
        draw2.setStroke(5, Color.WHITE);

        mView1.setImageDrawable(draw1);
        mView2.setImageDrawable(draw2);
        mView1.setTag(color1);
        mView2.setTag(color2);
    }


    public interface OnItemClick {
        void onItemChoice(int color);

    }
}
