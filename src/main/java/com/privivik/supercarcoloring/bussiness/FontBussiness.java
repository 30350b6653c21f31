/*
 * Loads typefaces from the app's font assets once, in the constructor, and returns those same
 * instances from the getters, so callers share them instead of reading the asset files again.
 */
package com.privivik.supercarcoloring.bussiness;

import android.graphics.Typeface;

import com.privivik.supercarcoloring.app.ApplicationApp;

public class FontBussiness {
    private Typeface mOpenSanSemiBold;
    private Typeface mOpenSanRegular;
    private Typeface mOpenSanLight;
    private Typeface mToyTrain;

    public FontBussiness(ApplicationApp mContext) {
        // createFromAsset throws when an asset is missing, so every font path listed here must
        // exist under assets/fonts.
        mOpenSanSemiBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
        mOpenSanLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Light.ttf");
        mOpenSanRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");
        Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");
        mToyTrain = Typeface.createFromAsset(mContext.getAssets(), "fonts/rockweb.ttf");
    }

    public Typeface getToyTrain() {
        return mToyTrain;
    }

    public Typeface getOpenSanLight() {
        return mOpenSanLight;
    }

    public Typeface getOpenSanRegular() {
        return mOpenSanRegular;
    }

    public Typeface getOpenSanSemiBold() {
        return mOpenSanSemiBold;
    }
}
