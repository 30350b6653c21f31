/*
 * Binds one GameModel picture in the adapter_image_connect layout. The constructor looks up the
 * picture and its root view and sets a click listener on the whole item. setElement stores the
 * model and loads its image through the shared image loader. Only the image is shown; no text is
 * bound.
 */
package com.privivik.supercarcoloring.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.activities.BaseActivity;
import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.model.GameModel;

public class ImageConnectHolder extends AbsRecyleHolder {

    private BaseActivity mActivity;
    private ImageView mImageView;
    private GameModel mDmAttact;
    private OnItemClick mOnItemClickRycle;
    private View mRootView;

    private static int getItemLayout() {
        return R.layout.adapter_image_connect;
    }

    public static ImageConnectHolder newInstance(BaseActivity activity, LayoutInflater inf, OnItemClick listener) {
        View convertView = inf.inflate(getItemLayout(), null);
        ImageConnectHolder holder = new ImageConnectHolder(activity, convertView, listener);
        return holder;
    }

    public ImageConnectHolder(BaseActivity currentActivity, View convertView, OnItemClick listener) {
        super(currentActivity, convertView);
        ApplicationApp.getInstance().getSharePref();
        mActivity = currentActivity;
        this.mOnItemClickRycle = listener;
        findViewd(getConvertView());
    }

    private void findViewd(View convertView) {
        mImageView = (ImageView) convertView.findViewById(R.id.pic);
        mRootView = convertView.findViewById(R.id.root_pic);
        getConvertView().setTag(this);
        // The model is read when the click happens, so the listener reports the currently bound
        // item, or null before the first setElement call.
        getConvertView().setOnClickListener(v -> {
            mOnItemClickRycle.onItemChoice(mDmAttact);
        });

    }

    /**
     * Throws ClassCastException if the element is not a GameModel.
     */
    public void setElement(Object item) {
        setData((GameModel) item);
    }

    private void setData(GameModel itemAttactment) {
        this.mDmAttact = itemAttactment;
        mImageloader.setImage(itemAttactment.getImage(), mImageView);
    }


    public interface OnItemClick {
        void onItemChoice(GameModel item);

    }
}
