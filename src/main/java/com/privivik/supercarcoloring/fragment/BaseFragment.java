/*
 * Common base for the app's fragments. On attach it casts the host to BaseActivity, takes the
 * shared preferences and image loader from ApplicationApp, and sends an analytics event named
 * after the concrete subclass. Subclasses supply their layout by overriding getItemLayout and may
 * override onBackPressed, which does nothing here.
 */
package com.privivik.supercarcoloring.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.privivik.supercarcoloring.activities.BaseActivity;
import com.privivik.supercarcoloring.app.Analytics;
import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.bussiness.ImageLoaderBussiness;
import com.privivik.supercarcoloring.util.SharedPref;

public class BaseFragment extends Fragment {

    /**
     * This is resolved per instance, so it holds the subclass name, for example CategoryFragment.
     */
    protected final String TAG = getClass().getSimpleName();
    protected BaseActivity mActivity;
    protected ImageLoaderBussiness mImageLoader;
    protected SharedPref pref;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a BaseActivity.
        mActivity = (BaseActivity) activity;
        ApplicationApp application = (ApplicationApp) mActivity.getApplication();
        pref = application.getSharePref();
        mImageLoader = application.getImageLoader();
        application.getFontBussiness();
        new Handler();

        sendAnalytics();
    }

    protected void sendAnalytics(){
        Analytics.sendEvent(TAG, "","");
    }







    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getItemLayout(), null);
    }




    protected int getItemLayout(){
        return 0;
    }

    public void onBackPressed(){

    }
}
