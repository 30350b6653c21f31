/*
 * Presents GameModel entries as ImageConnectHolder rows in a RecyclerView. The constructor takes
 * the inflater from the activity, and each holder receives that activity and the click callback,
 * so click handling lives with whoever built the adapter. The list is kept by reference and read
 * on every bind and count.
 */
package com.privivik.supercarcoloring.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.privivik.supercarcoloring.activities.BaseActivity;
import com.privivik.supercarcoloring.holder.ImageConnectHolder;
import com.privivik.supercarcoloring.model.GameModel;

import java.util.ArrayList;

public class ImageConnectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private ArrayList<GameModel> data;
    private LayoutInflater inflater;
    private ImageConnectHolder.OnItemClick mOnItemClickRycle;

    public ImageConnectAdapter(Activity activity, ArrayList<GameModel> data, ImageConnectHolder.OnItemClick onItemClickRycle) {
        mActivity = activity;
        this.data = data;
        mOnItemClickRycle = onItemClickRycle;
        inflater = (LayoutInflater) mActivity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Throws ClassCastException unless the activity is a BaseActivity; parent and viewType
        // play no part.
        return ImageConnectHolder.newInstance((BaseActivity) mActivity, inflater, mOnItemClickRycle);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips binding for holders that are not ImageConnectHolder instances.
        if (holder instanceof ImageConnectHolder) {
            ((ImageConnectHolder) holder).setElement(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
