/*
 * Text view that takes its typeface from the application-wide font holder when it is constructed.
 */
package com.privivik.supercarcoloring.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.privivik.supercarcoloring.app.ApplicationApp;

public class TextViewOpenSanRegular extends TextView {

    public TextViewOpenSanRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs only from the constructor after super, so it replaces any typeface set through XML
     * attributes.
     */
    private void init() {
        Typeface tf = ApplicationApp.getInstance().getFontBussiness().getOpenSanRegular();
        setTypeface(tf);
    }
}
