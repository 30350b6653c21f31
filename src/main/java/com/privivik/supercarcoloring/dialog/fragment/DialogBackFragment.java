/*
 * Full-screen, untitled exit-confirmation dialog that loads a banner ad into its placeholder and
 * reports the user's choice to an OnExitListener. newInstance stores the listener, and setTitle
 * may replace the layout's title before the view is built. onCreateView inflates and labels the
 * views, and onActivityCreated wires the two buttons. Each button calls the listener if there is
 * one and then dismisses the dialog.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.bussiness.BanerAdMobBussiness;

public class DialogBackFragment extends DialogFragment {

    private Activity mActivity;
    private TextView rate, exit, title;
    private OnExitListener mOnExitListener;
    /**
     * Title string resource; 0 means the title from the layout is kept.
     */
    private int mResTitle = 0;

    private FrameLayout frameLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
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
        // The minimum width is the screen width less 100 px, for example 980 on a 1080-wide
        // screen.
        view.setMinimumWidth(displayMetrics.widthPixels - 100);

        rate = view.findViewById(R.id.rate);
        exit = view.findViewById(R.id.exit);
        frameLayout = view.findViewById(R.id.fl_adplaceholder);

        title = view.findViewById(R.id.title);
        rate.setText(R.string.btn_huybo);
        exit.setText(R.string.btn_ok);

        // load banner
        new BanerAdMobBussiness(frameLayout);

        // setTitle only takes effect if it is called before this view is created.
        if (mResTitle != 0) {
            title.setText(mResTitle);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here because rate and exit are found in onCreateView, which runs
        // first.
        exit.setOnClickListener(view -> {
            if (mOnExitListener != null) {
                mOnExitListener.onYes();
            }
            dismiss();
        });
        // The rate view carries the btn_huybo label and reports onNo.
        rate.setOnClickListener(view -> {
            if (mOnExitListener != null) {
                mOnExitListener.onNo();
            }
            dismiss();
        });
    }

    public void setTitle(int resTitle) {
        mResTitle = resTitle;
    }

    public static DialogBackFragment newInstance(OnExitListener listener) {
        DialogBackFragment fragment = new DialogBackFragment();
        // The listener lives in a plain field, not in the arguments bundle, so it can be set only
        // through this factory.
        fragment.mOnExitListener = listener;
        return fragment;
    }

    /**
     * Layout resource for the dialog; it must contain rate, exit, title and fl_adplaceholder
     * views.
     */
    protected int getItemLayout() {
        return R.layout.dialog_exit;
    }

    public interface OnExitListener {
        void onYes();

        void onNo();
    }
}
