/*
 * Binds an ItemPhoto into a list row by choosing its image source, setting an ad label and showing
 * or hiding a lock badge with a reward message. newInstance inflates the row layout with no parent
 * and builds the holder, whose constructor finds the views and installs one click listener.
 * setElement must run before a click, because the listener passes whatever item was bound last.
 * The lock decision reads the premium flag, a per-picture ad-unlock time and a completed-drawing
 * count from shared preferences.
 */
package com.privivik.supercarcoloring.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.activities.BaseActivity;
import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.model.ItemPhoto;
import com.privivik.supercarcoloring.util.Log;
import com.privivik.supercarcoloring.util.SharedPref;
import com.privivik.supercarcoloring.util.Utilities;

import java.io.File;

public class PictureHolder extends AbsRecyleHolder {

    private ImageView mImageView;
    private BaseActivity mActivity;
    private OnItemClick mOnItemClickRycle;
    private ItemPhoto mDmAttact;
    private TextView mViewAds;
    private View mRootView;

    private TextView mRewadLock;

    private View icLock;

    /**
     * Taken from the application singleton when the holder is built, then read again on every bind
     * so the lock state follows the current stored values.
     */
    private SharedPref pref = ApplicationApp.getInstance().getSharePref();
    private final File cachePath;

    public static PictureHolder newInstance(BaseActivity activity, LayoutInflater layoutInflater, OnItemClick itemClick) {
        View view = layoutInflater.inflate(PictureHolder.getItemLayout(), null);
        return new PictureHolder(activity, view, itemClick);
    }

    public PictureHolder(BaseActivity activity, View convertView, OnItemClick itemClick) {
        super(activity, convertView);
        this.mActivity = activity;
        this.mOnItemClickRycle = itemClick;
        // Directory named images under the app files dir, where a saved full image for a picture
        // is looked up by the hash of its iconfile.
        cachePath = new File(mActivity.getFilesDir(), "images");
        findViewd(getConvertView());
    }

    private void findViewd(View convertView) {
        mImageView = convertView.findViewById(R.id.pic);
        mRootView = convertView.findViewById(R.id.root_pic);
        mViewAds = mRootView.findViewById(R.id.pic_ads);

        mRewadLock = convertView.findViewById(R.id.reward_message);

        icLock = convertView.findViewById(R.id.id_lock);
        getConvertView().setTag(this);
        // The listener reads mDmAttact at click time, so a click before the first setElement
        // passes null to the callback.
        getConvertView().setOnClickListener(itemClickListener);
    }

    @Override
    public void setElement(Object element) {
        // The element must be an ItemPhoto, or the cast throws ClassCastException.
        setData((ItemPhoto) element);
    }

    private void setData(ItemPhoto item) {
        mDmAttact = item;
        if (mDmAttact.isAds) {
            mImageloader.setImageFromAsset(mDmAttact.image, mImageView);
        } else {
            // Non-ad rows use the saved full PNG when it exists, otherwise the asset path from
            // getUrlRoot.
            File file = new File(cachePath, "image_full" + mDmAttact.iconfile.hashCode() + ".png");
            if (file.exists()) {
                mImageloader.setImageFromFile(file.getPath(), mImageView);
            } else mImageloader.setImageFromAsset(mDmAttact.getUrlRoot(), mImageView);
        }
        // Runs before the id check, so a row with id -1 ends up with a visible label showing the
        // motors text even though setViewAds made it invisible.
        setViewAds(mViewAds);
        Log.d("ID => ", mDmAttact.getId() + "");
        if (mDmAttact.getId() == -1) {
            mViewAds.setVisibility(View.VISIBLE);
            mViewAds.setText(mActivity.getString(R.string.motors));
        }
        if (!TextUtils.isEmpty(mDmAttact.iconfile)) {
            boolean isPremiumUser = pref.getBoolean("premium", false);
            // Per-picture key; with the default 0, timeCheck equals the current epoch time, far
            // above one day, so a picture never unlocked by an ad counts as expired.
            long adsCheckTime = pref.getLong("PRE_ADS" + mDmAttact.iconfile.hashCode(), 0);
            long timeCheck = System.currentTimeMillis() - adsCheckTime;
            // One day in milliseconds, 86,400,000.
            long time = 24 * 60 * 60 * 1000L;
            final int COUNT_START = 25;
            // With 25 or more completed drawings every premium picture shows unlocked; for
            // example, 24 drawings and an ad watched 30 hours ago leave a non-premium user locked.
            int countComplete = pref.getInt("COUNT_DRWAING", 0);
            // Locked while premium picture, not unlocked by an ad within the last day and few drawings done
            if (mDmAttact.isPrePicture && !isPremiumUser && timeCheck > time && countComplete < COUNT_START) {
                icLock.setVisibility(View.VISIBLE);
                mRewadLock.setVisibility(View.VISIBLE);

            } else {
                icLock.setVisibility(View.GONE);
                mRewadLock.setVisibility(View.GONE);
            }
        } else {
            // Ad items keep the default empty iconfile, so they take this branch and never show
            // the lock.
            icLock.setVisibility(View.GONE);
            mRewadLock.setVisibility(View.GONE);
        }
    }

    private final View.OnClickListener itemClickListener = v -> mOnItemClickRycle.onItemChoice(mDmAttact);

    private void setViewAds(TextView viewAds) {
        // When Utilities.appInstalledOrNot returns true for packId the label shows the item name,
        // otherwise the generic ads string; non-ad rows use INVISIBLE, which keeps the label's
        // space in the layout.
        if (mDmAttact.isAds == true) {
            if (Utilities.appInstalledOrNot(mActivity, mDmAttact.packId) == true) {
                viewAds.setText(mDmAttact.name);
            } else {
                viewAds.setText(mContext.getText(R.string.ads));
            }
            viewAds.setVisibility(View.VISIBLE);
        } else {
            viewAds.setVisibility(View.INVISIBLE);
        }
    }

    private static int getItemLayout() {
        return R.layout.adapter_picture;
    }

    /**
     * Receives the item bound to the row at the moment of the click.
     */
    public interface OnItemClick {
        void onItemChoice(ItemPhoto item);
    }
}
