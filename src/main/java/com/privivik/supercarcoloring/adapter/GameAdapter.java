/*
 * Binds GameModel entries to a RecyclerView through GameItemHolder rows. The activity gives the
 * inflater and is handed, with the click callback, to every holder, so clicks go back to the
 * caller. The data list is kept by reference; changes to it show only after the caller notifies
 * the adapter.
 */
package com.privivik.supercarcoloring.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.privivik.supercarcoloring.holder.GameItemHolder;
import com.privivik.supercarcoloring.model.GameModel;

import java.util.ArrayList;

public class GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private ArrayList<GameModel> data;
    private LayoutInflater inflater;
    private GameItemHolder.OnItemClick mOnItemClickRycle;

    public GameAdapter(Activity activity, ArrayList<GameModel> data, GameItemHolder.OnItemClick onItemClickRycle) {
        mActivity = activity;
        this.data = data;
        mOnItemClickRycle = onItemClickRycle;
        inflater = (LayoutInflater) mActivity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The activity must be an AppCompatActivity for this cast; viewType is ignored, so all
        // rows share one layout.
        return GameItemHolder.newInstance((AppCompatActivity) mActivity, inflater, mOnItemClickRycle);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A holder of another type is skipped rather than failing the bind.
        if (holder instanceof GameItemHolder) {
            ((GameItemHolder) holder).setElement(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
