/*
 * View holder for a context-menu row: iniHolder inflates the row, caches its text and image views
 * and attaches itself as the tag, and setElement then fills them from an ItemContextMenu.
 */
package com.privivik.supercarcoloring.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.model.ItemContextMenu;

/**
 * One context-menu row: its text and image.
 */
public class ContextMenuHolder extends AbsHolder {
    private TextView mText;
    private ImageView mImage;

    public ContextMenuHolder(Context context) {
        super(context);
    }

    public void iniHolder(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // A new row is always inflated; whatever convertView was passed in is replaced.
        convertView = inflater.inflate(R.layout.item_context_menu, parent, false);
        mText = convertView.findViewById(R.id.context_menu_text);
        mImage = convertView.findViewById(R.id.context_menu_image);
        // ContextMenuAdapter gets the holder back from a recycled row through the tag.
        convertView.setTag(this);
        setConvertView(convertView);
    }

    /**
     * Needs iniHolder to have run first, since it writes into the cached views.
     */
    public void setElement(ItemContextMenu item) {
        mText.setText(item.getText());
        mImage.setImageDrawable(item.getImage());
    }
}
