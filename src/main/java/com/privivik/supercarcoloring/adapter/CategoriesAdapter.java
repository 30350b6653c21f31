/*
 * Shows a list of ItemPhoto entries in a RecyclerView, one CategoryHolder per row. The activity
 * supplies the layout inflater and is passed to every holder, along with the click callback, so
 * clicks are handled by the caller. The list is stored by reference and read on each bind and
 * count.
 */
package com.privivik.supercarcoloring.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.privivik.supercarcoloring.activities.BaseActivity;
import com.privivik.supercarcoloring.holder.CategoryHolder;
import com.privivik.supercarcoloring.model.ItemPhoto;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private ArrayList<ItemPhoto> data;
    private LayoutInflater inflater;
    private CategoryHolder.OnItemClick mOnItemClickRycle;

    public CategoriesAdapter(Activity activity, ArrayList<ItemPhoto> data, CategoryHolder.OnItemClick onItemClickRycle) {
        mActivity = activity;
        this.data = data;
        mOnItemClickRycle = onItemClickRycle;
        inflater = (LayoutInflater) mActivity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // parent and viewType are ignored, so every row gets the same holder type, and the
        // activity must be a BaseActivity or this cast throws ClassCastException.
        return CategoryHolder.newInstance((BaseActivity) mActivity, inflater, mOnItemClickRycle);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof check makes binding a no-op for any holder this adapter did not build.
        if (holder instanceof CategoryHolder) {
            ((CategoryHolder) holder).setElement(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
