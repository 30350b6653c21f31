/*
 * Binds a GameModel into a row that shows one image and hands clicks back with the bound model.
 * newInstance inflates the wallpaper layout with no parent and builds the holder; the constructor
 * looks up the image view and installs the click listener, which reads the model set by the last
 * setElement call.
 */
package com.privivik.supercarcoloring.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.model.GameModel;

public class WallpaperHolder extends AbsRecyleHolder {

    private GameModel item;
    private ImageView image;
    private final AppCompatActivity mActivity;
    private OnClickRecyle mOnItemClickRycle;

    public static WallpaperHolder newInstance(AppCompatActivity activity, LayoutInflater layoutInflater, OnClickRecyle itemClick) {
        View view = layoutInflater.inflate(WallpaperHolder.getItemLayout(), null);
        return new WallpaperHolder(activity, view, itemClick);
    }

    public WallpaperHolder(AppCompatActivity activity, View convertView, OnClickRecyle itemClick) {
        super(activity, convertView);
        this.mActivity = activity;
        this.mOnItemClickRycle = itemClick;
        findViewd(getConvertView());
    }

    private void findViewd(View convertView) {
        image = convertView.findViewById(R.id.img_bg);
        getConvertView().setTag(this);
        getConvertView().setOnClickListener(itemClickListener);
    }

    @Override
    public void setElement(Object element) {
        // The element must be a GameModel, or the cast throws ClassCastException.
        setData((GameModel) element);
    }

    private void setData(GameModel item) {
        this.item = item;
        // getRes is used as a drawable resource id.
        image.setImageResource(item.getRes());
    }

    /**
     * Reads item at click time, so a click before the first bind passes null.
     */
    private final View.OnClickListener itemClickListener = v -> mOnItemClickRycle.onItemChoice(item);

    private static int getItemLayout() {
        return R.layout.adapter_wallpaper;
    }

    public interface OnClickRecyle {
        void onItemChoice(GameModel item);
    }
}
