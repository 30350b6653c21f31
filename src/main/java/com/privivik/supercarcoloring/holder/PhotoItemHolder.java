/*
 * Binds one saved ItemPhoto tile in the same photo_item layout that GameItemHolder uses, with the
 * ads view hidden. setElement stores the item, loads its icon from a file path and shows its name,
 * hiding the title wrapper when the name is empty. Taps pass the last bound item to OnItemClick.
 */
package com.privivik.supercarcoloring.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.model.ItemPhoto;

public class PhotoItemHolder extends AbsRecyleHolder {
    private TextView mTitle;
    private ImageView mImg;
    private ItemPhoto mDmAttact;
    private AppCompatActivity mActivity;
    private OnItemClick mOnItemClickRycle;
    private View mWrapTitle;
    private static int getItemLayout() {
        return R.layout.photo_item;
    }

    public static PhotoItemHolder newInstance(AppCompatActivity activity, LayoutInflater inf, OnItemClick listener) {
        View convertView = inf.inflate(getItemLayout(), null);
        PhotoItemHolder holder = new PhotoItemHolder(activity, convertView,listener);
        return holder;
    }

    public PhotoItemHolder(AppCompatActivity context, View convertView, OnItemClick listener) {
        super(context, convertView);
        mActivity = context;
        this.mOnItemClickRycle=listener;
        findViewd(getConvertView());
    }

    private void findViewd(View convertView) {
        View mAds = convertView.findViewById(R.id.ads);
        // GONE removes the ads view from layout entirely. Because this runs once at creation and
        // nothing in this class shows the view again, it stays hidden for every item the holder
        // later binds.
        mAds.setVisibility(View.GONE);
        mImg = (ImageView) convertView.findViewById(R.id.cover);
        mTitle = (TextView) convertView.findViewById(R.id.title);
        mWrapTitle= convertView.findViewById(R.id.wrapt_title);
        getConvertView().setTag(this);
        getConvertView().setOnClickListener(v -> {
            mOnItemClickRycle.onItemChoice(mDmAttact);
        });

    }

    public void setElement(Object item) {
        setData((ItemPhoto) item);
    }

    private void setData(ItemPhoto itemAttactment) {
        mDmAttact = itemAttactment;
        mImageloader.setImageFromFile(mDmAttact.iconfile, mImg);

        mTitle.setText(mDmAttact.name);
        // A null or empty name hides the wrapper with INVISIBLE, which keeps its space. Both
        // branches are set because a reused holder may still have the previous item's visibility.
        if(TextUtils.isEmpty(mDmAttact.name)){
            mWrapTitle.setVisibility(View.INVISIBLE);
        }else {
            mWrapTitle.setVisibility(View.VISIBLE);
        }
    }


    public interface OnItemClick {
        void onItemChoice(ItemPhoto item);

    }
}
