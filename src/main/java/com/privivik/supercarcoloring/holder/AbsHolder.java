/*
 * Base for non-recycler view holders: it keeps one convert view that subclasses set and read back,
 * and its constructor requires a context whose application object is an ApplicationApp.
 */
package com.privivik.supercarcoloring.holder;

import android.content.Context;
import android.view.View;

import com.privivik.supercarcoloring.app.ApplicationApp;

public abstract class AbsHolder {
    private View mConvertView;

    public AbsHolder(Context context) {
        context.getResources();
        ApplicationApp application = (ApplicationApp) context.getApplicationContext();
        application.getImageLoader();
        application.getFontBussiness();
    }


    public View getConvertView() {
        return mConvertView;
    }

    public void setConvertView(View mConvertView) {
        this.mConvertView = mConvertView;
    }
}
