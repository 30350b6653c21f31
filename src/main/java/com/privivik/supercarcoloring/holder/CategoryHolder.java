/*
 * Binds one category row. newInstance inflates item_category, and the constructor finds the image
 * and name views and installs a click listener on the whole row. setElement later stores an
 * ItemPhoto and shows its category image from assets and its name. Clicks report whatever item was
 * last bound, so the adapter must call setElement before a tap can carry a meaningful item.
 */
package com.privivik.supercarcoloring.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.activities.BaseActivity;
import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.model.ItemPhoto;

public class CategoryHolder extends AbsRecyleHolder {

    private BaseActivity mActivity;
    private ImageView mImageView;
    private TextView mName;
    private ItemPhoto mDmAttact;
    private OnItemClick mOnItemClickRycle;

    private static int getItemLayout() {
        return R.layout.item_category;
    }

    public static CategoryHolder newInstance(BaseActivity activity, LayoutInflater inf, OnItemClick listener) {
        View convertView = inf.inflate(getItemLayout(), null);
        CategoryHolder holder = new CategoryHolder(activity, convertView, listener);
        return holder;
    }

    public CategoryHolder(BaseActivity currentActivity, View convertView, OnItemClick listener) {
        super(currentActivity, convertView);
        ApplicationApp.getInstance().getSharePref();
        mActivity = currentActivity;
        this.mOnItemClickRycle = listener;
        findViewd(getConvertView());
    }

    private void findViewd(View convertView) {
        mImageView = (ImageView) convertView.findViewById(R.id.image);
        mName = (TextView) convertView.findViewById(R.id.cate_name);
        getConvertView().setTag(this);
        // The listener reads mDmAttact at click time, so after recycling it reports the newly
        // bound item; before any setElement call it passes null.
        getConvertView().setOnClickListener(v -> {
            mOnItemClickRycle.onItemChoice(mDmAttact);
        });

    }

    /**
     * Unchecked cast: an element that is not an ItemPhoto throws ClassCastException.
     */
    public void setElement(Object item) {
        setData((ItemPhoto) item);
    }

    private void setData(ItemPhoto itemAttactment) {
        this.mDmAttact = itemAttactment;
        mImageloader.setImageFromAsset(itemAttactment.getImageCategory(), mImageView);
        mName.setText(mDmAttact.name);
    }


    public interface OnItemClick {
        void onItemChoice(ItemPhoto item);

    }
}
