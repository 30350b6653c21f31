/*
 * Feeds context-menu entries to a list view. setListItem swaps the backing list, and getItemId
 * uses each entry's action tag as its id. getView either builds a new ContextMenuHolder with its
 * view, or reuses the holder kept in a recycled view's tag.
 */
package com.privivik.supercarcoloring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privivik.supercarcoloring.holder.ContextMenuHolder;
import com.privivik.supercarcoloring.model.ItemContextMenu;

import java.util.ArrayList;

public class ContextMenuAdapter extends BaseAdapter {
	
	/**
	 * Starts empty, so the count is zero until setListItem is called.
	 */
	private ArrayList<ItemContextMenu> mItems = new ArrayList<ItemContextMenu>();
	private LayoutInflater layoutInflater;
	private Context mContext;

	public ContextMenuAdapter(Context context) {
		mContext = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setListItem(
			ArrayList<ItemContextMenu> items) {
		// Only the reference is replaced and no change is signalled, so an attached list won't
		// redraw until the caller notifies it.
		this.mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the entry's action tag rather than its position.
		return ((ItemContextMenu) getItem(position)).getActionTag();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemContextMenu item = ((ItemContextMenu) getItem(position));
		ContextMenuHolder holder;
		if (convertView == null) {
			holder = new ContextMenuHolder(mContext);
			holder.iniHolder(position, convertView, parent, layoutInflater);
			convertView = holder.getConvertView();
		} else {
			// The tag is cast to ContextMenuHolder, so any view passed back here must be one this
			// method returned earlier.
			holder = (ContextMenuHolder) convertView.getTag();
		}
		holder.setElement(item);
		return holder.getConvertView();
	}

}
