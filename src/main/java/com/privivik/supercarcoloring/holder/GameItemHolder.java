/*
 * Binds one GameModel tile in the photo_item layout. The constructor finds the cover, title, ads
 * and title-wrapper views and sets a click listener on the row. setElement stores the model, loads
 * its image through the shared image loader and shows its name. Clicks pass the last bound model
 * to OnItemClick, or null if nothing has been bound yet.
 */
package com.privivik.supercarcoloring.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.model.GameModel;

public class GameItemHolder extends AbsRecyleHolder {
    private TextView mTitle;
    private ImageView mImg;
    private GameModel mDmAttact;
    private AppCompatActivity mActivity;
    private OnItemClick mOnItemClickRycle;
    private View mAds;
    private View mWrapTitle;
    private static int getItemLayout() {
        return R.layout.photo_item;
    }

    public static GameItemHolder newInstance(AppCompatActivity activity, LayoutInflater inf, OnItemClick listener) {
        View convertView = inf.inflate(getItemLayout(), null);
        GameItemHolder holder = new GameItemHolder(activity, convertView,listener);
        return holder;
    }

    public GameItemHolder(AppCompatActivity context, View convertView, OnItemClick listener) {
        super(context, convertView);
        mActivity = context;
        this.mOnItemClickRycle=listener;
        findViewd(getConvertView());
    }

    private void findViewd(View convertView) {
        mImg = (ImageView) convertView.findViewById(R.id.cover);
        mTitle = (TextView) convertView.findViewById(R.id.title);
        mAds= convertView.findViewById(R.id.ads);
        mWrapTitle= convertView.findViewById(R.id.wrapt_title);
        getConvertView().setTag(this);
        getConvertView().setOnClickListener(v -> {
            mOnItemClickRycle.onItemChoice(mDmAttact);
        });

    }

    /**
     * Unchecked cast: any element that is not a GameModel throws ClassCastException.
     */
    public void setElement(Object item) {
        setData((GameModel) item);
    }

    private void setData(GameModel itemAttactment) {
        mDmAttact = itemAttactment;
        mImageloader.setImage(mDmAttact.getImage(), mImg);

        mTitle.setText(mDmAttact.getName());
        // TextUtils.isEmpty counts both null and "" as empty. The wrapper is made INVISIBLE rather
        // than GONE, so an unnamed tile still reserves the title's space. Visibility is set in
        // both branches because a recycled view may carry the previous item's state.
        if(TextUtils.isEmpty(mDmAttact.getName())){
            mWrapTitle.setVisibility(View.INVISIBLE);
        }else {
            mWrapTitle.setVisibility(View.VISIBLE);
        }
    }


    public interface OnItemClick {
        void onItemChoice(GameModel item);

    }
}
