/*
 * Shows a single drawable, whose resource id newInstance stores in a field. The root of the
 * inflated layout is used directly as the ImageView, and the image is set once the activity has
 * been created.
 */
package com.privivik.supercarcoloring.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privivik.supercarcoloring.R;

public class DetailWallpaperFragment extends BaseFragment {



    private ImageView mImageView;
    /**
     * Keeps w1 when the fragment is built without newInstance, because the id is kept in a plain
     * field rather than in the fragment arguments.
     */
    private int item = R.drawable.w1;



    public static DetailWallpaperFragment newInstance(int item) {
        DetailWallpaperFragment fragment = new DetailWallpaperFragment();
        fragment.item = item;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View parent = super.onCreateView(inflater, container, savedInstanceState);
        // The cast requires the root of fragment_screen_wallpaper to be an ImageView; otherwise it
        // throws ClassCastException.
        mImageView = (ImageView) parent;
        return parent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mImageView.setImageResource(item);
    }



    @Override
    protected int getItemLayout() {
        return R.layout.fragment_screen_wallpaper;
    }
}
