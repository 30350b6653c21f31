/*
 * Base for the app's RecyclerView holders: it passes the item view to RecyclerView.ViewHolder,
 * keeps it for getConvertView, and stores the context and the application's image loader so that
 * subclasses can bind images in their setElement overrides.
 */
package com.privivik.supercarcoloring.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.bussiness.ImageLoaderBussiness;

public abstract class AbsRecyleHolder extends RecyclerView.ViewHolder {
    private View mConvertView;
    protected ImageLoaderBussiness mImageloader;
    protected Context mContext;

    public AbsRecyleHolder(Context context, View view) {
        super(view);
        this.mConvertView = view;
        mContext = context;

        context.getResources();
        // Throws ClassCastException unless the application context is an ApplicationApp.
        ApplicationApp appication = (ApplicationApp) context.getApplicationContext();
        mImageloader = appication.getImageLoader();
        appication.getFontBussiness();

    }



    public View getConvertView() {
        return mConvertView;
    }

    /* PictureHolder and WallpaperHolder show their item here; ColorPickerHolder uses setData */
    public void setElement(Object element) {
    }

}
