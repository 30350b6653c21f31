/*
 * Gradient text view whose typeface comes from the application-wide font holder; it inherits the
 * shadow, outline and gradient drawing unchanged.
 */
package com.privivik.supercarcoloring.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.privivik.supercarcoloring.app.ApplicationApp;

public class TextViewToyTrain extends GradientTextView {

    public TextViewToyTrain(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Typeface tf = ApplicationApp.getInstance().getFontBussiness().getToyTrain();
        setTypeface(tf);
    }
}
