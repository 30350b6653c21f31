/*
 * Lays out the palette from ColoringUtility.createListColor() as rows of two swatches, each row a
 * ColorPickerHolder. A row position maps to a pair of palette indexes, and -1 is passed for a slot
 * with no colour.
 */
package com.privivik.supercarcoloring.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.privivik.supercarcoloring.holder.ColorPickerHolder;
import com.privivik.supercarcoloring.util.ColoringUtility;
import com.privivik.supercarcoloring.util.Log;

import java.util.ArrayList;

public class ColorPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Integer> datas;

    private LayoutInflater inflater;

    private Activity mActivity;

    private ColorPickerHolder.OnItemClick mOnItemClick;

    public ColorPickAdapter(Activity mActivity, ColorPickerHolder.OnItemClick onItemClick) {
        this.mActivity = mActivity;
        mOnItemClick = onItemClick;
        datas = ColoringUtility.createListColor();
        inflater = (LayoutInflater) mActivity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ColorPickerHolder.newInstance((AppCompatActivity) mActivity, inflater, mOnItemClick);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is unchecked because onCreateViewHolder only ever returns ColorPickerHolder
        // instances.
        ColorPickerHolder colorPickerHolder = (ColorPickerHolder) holder;
        // Each row covers two consecutive palette entries, so row 3 reads indexes 6 and 7.
        int index = position*2;
        int color1,color2;
        // These bounds checks keep an out-of-range position from throwing; for positions below
        // getItemCount both indexes are always in range.
        if(index < datas.size()){
            color1  = datas.get(index);
        } else {
            color1 = -1;
        }
        if ((index + 1) < datas.size()){
            color2 = datas.get(index + 1);
        } else {
            color2  = -1;
        }
        Log.d("Picker color","v1 " +color1+"/ "+color2);
        colorPickerHolder.setData(color1,color2);
    }

    @Override
    public int getItemCount() {
        // Integer division gives one row per pair, so 11 colours give 5 rows covering indexes 0 to
        // 9.
        return datas.size()/2;
    }
}
