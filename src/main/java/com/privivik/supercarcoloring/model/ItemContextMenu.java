/*
 * Holds one context-menu entry: its text, image, integer action tag and an attached object, set
 * and read through accessors.
 */
package com.privivik.supercarcoloring.model;

import android.graphics.drawable.Drawable;

public class ItemContextMenu {

    private CharSequence mText;
    private Drawable mImage;
    private int mActionTag;
    private Object mObj;

    public void setText(CharSequence title) {
        mText = title;
    }

    public CharSequence getText() {
        return mText;
    }

    public Drawable getImage() {
        return mImage;
    }

    public void setActionTag(int tag) {
        mActionTag = tag;
    }

    /**
     * Returns 0 until setActionTag is called.
     */
    public int getActionTag() {
        return mActionTag;
    }

    public void setObj(Object obj) {
        this.mObj = obj;
    }

}
