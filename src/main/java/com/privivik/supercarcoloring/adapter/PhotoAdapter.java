package com.privivik.supercarcoloring.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.privivik.supercarcoloring.holder.PhotoItemHolder;
import com.privivik.supercarcoloring.model.ItemPhoto;

import java.util.ArrayList;

/**
 * Shows ItemPhoto entries as PhotoItemHolder rows. The list is kept by reference, so callers who
 * change it must notify the adapter.
 */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ItemPhoto> data;
    private LayoutInflater inflater;
    private Activity mActivity;
    private PhotoItemHolder.OnItemClick mOnItemClickRycle;

    public PhotoAdapter(Activity activity, ArrayList<ItemPhoto> data, PhotoItemHolder.OnItemClick onItemClickRycle) {
        mActivity = activity;
        this.data = data;
        mOnItemClickRycle = onItemClickRycle;
        inflater = (LayoutInflater) mActivity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The activity must be an AppCompatActivity, or creating a row throws ClassCastException.
        return PhotoItemHolder.newInstance((AppCompatActivity) mActivity, inflater, mOnItemClickRycle);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof PhotoItemHolder) {
            ((PhotoItemHolder) holder).setElement(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
