/*
 * Main menu screen: each button either starts CateActivity for a section, opens the system share
 * sheet with the app link, or asks the host MainActivity to sell premium. The remove-ads button is
 * shown or hidden from the "premium" preference when the view is built and again whenever resetUi
 * is called.
 */
package com.privivik.supercarcoloring.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.activities.CateActivity;
import com.privivik.supercarcoloring.activities.MainActivity;
import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.util.Utilities;

/**
 * The main screen: one button per section, share the app, and remove ads until premium.
 */
public class NewMainFragment extends BaseFragment {

    private View mRemoveAds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.main_play).setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, CateActivity.class);
            // Play passes TYPE 9 directly, unlike the other section buttons, which go through
            // CateActivity helpers.
            intent.putExtra("TYPE", 9);
            mActivity.startActivity(intent);
        });
        view.findViewById(R.id.main_my_art).setOnClickListener(v -> CateActivity.gotoArt(mActivity));
        view.findViewById(R.id.main_inspiration).setOnClickListener(v -> CateActivity.gotoInSpiration(mActivity));
        view.findViewById(R.id.main_wallpapers).setOnClickListener(v -> CateActivity.gotoWAll(mActivity));
        view.findViewById(R.id.main_more_games).setOnClickListener(v -> CateActivity.gotoItemMoregame(mActivity));
        view.findViewById(R.id.main_image_connection).setOnClickListener(v -> CateActivity.gotoImageConnect(mActivity));
        view.findViewById(R.id.main_share_app).setOnClickListener(v -> shareApp());
        mRemoveAds = view.findViewById(R.id.main_remove_ads);
        // The cast requires this fragment to be hosted by MainActivity; any other host would throw
        // ClassCastException on tap.
        mRemoveAds.setOnClickListener(v -> ((MainActivity) mActivity).buyPremium());
        resetUi();
        return view;
    }

    /**
     * Hides remove ads once "premium" is true.
     */
    public void resetUi() {
        // Reads mRemoveAds, so it must only be called after onCreateView; a preference never
        // written counts as not premium.
        mRemoveAds.setVisibility(pref.getBoolean("premium", false) ? View.GONE : View.VISIBLE);
    }

    /**
     * Static and based on the application context, so it works without a fragment instance or an
     * attached activity.
     */
    public static void shareApp() {
        Context context = ApplicationApp.getInstance();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, Utilities.getAppUrl(context));
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.main_share_title));
        // Started from the application context, so it needs a task of its own.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_new_main;
    }
}
