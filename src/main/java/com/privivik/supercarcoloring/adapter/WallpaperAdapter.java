/*
 * Binds GameModel entries to WallpaperHolder rows in a RecyclerView. The activity is typed as
 * AppCompatActivity, so it goes to each holder without a cast, together with the click callback
 * that routes row clicks back to the caller. The list is kept by reference and read on each bind
 * and count.
 */
package com.privivik.supercarcoloring.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.privivik.supercarcoloring.holder.WallpaperHolder;
import com.privivik.supercarcoloring.model.GameModel;

import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private AppCompatActivity mActivity;
    private ArrayList<GameModel> data;
    private LayoutInflater inflater;
    private WallpaperHolder.OnClickRecyle mOnItemClickRycle;

    public WallpaperAdapter(AppCompatActivity activity, ArrayList<GameModel> data, WallpaperHolder.OnClickRecyle onItemClickRycle) {
        mActivity = activity;
        this.data = data;
        mOnItemClickRycle = onItemClickRycle;
        inflater = (LayoutInflater) mActivity
                .getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is the same WallpaperHolder type; parent and viewType are ignored.
        return WallpaperHolder.newInstance(mActivity, inflater, mOnItemClickRycle);
    }

    /**
     * The cast has no instanceof guard; it holds because onCreateViewHolder only creates
     * WallpaperHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((WallpaperHolder) holder).setElement(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
