/*
 * Full-screen, untitled rating prompt that cannot be dismissed by a back press or an outside
 * touch, so only its two buttons close it. Exit logs an "Exit" rating event. Rate logs "Rate",
 * opens the store page through Utilities, marks the user as rated in Preferences and then
 * dismisses the dialog.
 */
package com.privivik.supercarcoloring.dialog.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.app.Analytics;
import com.privivik.supercarcoloring.util.Preferences;
import com.privivik.supercarcoloring.util.Utilities;

public class DialogRateFragment extends DialogFragment{

    private Activity mActivity;
    private View rate;
    private View exit;

    Preferences preferences;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // Preferences is created on attach, so it exists before any button listener can run.
        preferences = new Preferences(mActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getItemLayout(), null);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The minimum width is the screen width less 100 px.
        view.setMinimumWidth(displayMetrics.widthPixels - 100);

        rate = view.findViewById(R.id.rate);
        exit = view.findViewById(R.id.exit);

        setCancelable(false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here, after onCreateView has found rate and exit.
        exit.setOnClickListener(view -> {
            Analytics.sendRating("Exit");
            dismiss();
        });
        // The rated flag is saved right after the store is launched, whether or not the user goes
        // on to rate.
        rate.setOnClickListener(view -> {
            Analytics.sendRating("Rate");
            Utilities.gotoMarket(mActivity);
            preferences.setRated(true);
            dismiss();
        });
    }

    public static DialogRateFragment newInstance() {
        DialogRateFragment fragment = new DialogRateFragment();
        return fragment;
    }

    /**
     * The layout must contain views with the ids rate and exit.
     */
    protected int getItemLayout() {
        return R.layout.dialog_rate;
    }

}
