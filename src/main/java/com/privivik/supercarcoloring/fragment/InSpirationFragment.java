/*
 * Lists the image files in the "inspiration" assets folder as a two-column grid and opens a share
 * screen for a tapped item, after an interstitial ad when one is shown. onCreateView sets up the
 * header, back button and grid, onActivityCreated builds the adapter over the datas list, and
 * loadData refills that list on activity creation, on every resume and on pull-to-refresh. When
 * the folder yields no files, a dialog offers to go to picture selection instead. The back button
 * gets a press-in and release bounce driven by one shared animator pair.
 */
package com.privivik.supercarcoloring.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.activities.CateActivity;
import com.privivik.supercarcoloring.activities.SelectPictureActivity;
import com.privivik.supercarcoloring.adapter.ItemPictureAdapter;
import com.privivik.supercarcoloring.dialog.fragment.DialogBackFragment;
import com.privivik.supercarcoloring.model.ItemPhoto;
import com.google.android.gms.ads.AdListener;

import java.io.IOException;
import java.util.ArrayList;

public class InSpirationFragment extends BaseRecycleFragment {
    /**
     * Backing list for the adapter; loadData clears and refills this same object rather than
     * replacing it, then notifies the adapter.
     */
    private ArrayList<ItemPhoto> datas = new ArrayList<>();
    private ItemPictureAdapter mAdapter;
    private GridLayoutManager gridLayoutManager;
    AnimatorSet mButtonInAnimator;
    AnimatorSet mButtonOutAnimator;
    /**
     * Kept so a repeat loadData can dismiss the previous suggestion dialog before showing a new
     * one.
     */
    private DialogBackFragment dialogBackFragment;
    private TextView mHeader;

    public static InSpirationFragment newInstance() {
        InSpirationFragment inSpirationFragment = new InSpirationFragment();
        return inSpirationFragment;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_more_game;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mButtonInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_in);
        mButtonOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates getItemLayout and must have set mRecyclerView, which is used
        // below.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mHeader = view.findViewById(R.id.title_header);
        View btnBack = view.findViewById(R.id.share_back);
        setTouchEffect(btnBack);
        btnBack.setOnClickListener(v -> {
            onBackPressed();
        });
        // Two columns: items fill rows left to right, so 5 images take three rows with one cell in
        // the last.
        gridLayoutManager = new GridLayoutManager(mActivity, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mHeader.setText(R.string.inspiration);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the adapter must exist before loadData calls notifyDataSetChanged on it.
        showListView(true);
        initAdapter();
        loadData();
    }

    private void initAdapter() {
        mAdapter = new ItemPictureAdapter(mActivity, datas
                , item -> {
            // Tapping an item goes through adsAndShow rather than straight to the share screen.
            adsAndShow(item);
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void adsAndShow(final ItemPhoto item) {
        // When showInterstitial returns false the share screen opens at once; otherwise it opens
        // from the listener's onAdClosed.
        if (!mActivity.showInterstitial(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                CateActivity.gotoShareArt(mActivity, item);

            }
        })) {
            CateActivity.gotoShareArt(mActivity, item);
        }

    }

    public void loadData() {
        // Starts as an empty array so a failed listing falls through to the empty case and shows
        // the suggestion dialog.
        String[] imgList =new String[0];
        try {
            AssetManager assetManager = mActivity.getAssets();
            imgList = assetManager.list("inspiration");
        } catch (IOException e) {
            e.printStackTrace();
        }
        datas.clear();
        // A null listing is treated like an empty folder.
        if (imgList != null)
            for (String path : imgList) {
                // Each asset file name becomes one item, with the folder name passed alongside it.
                ItemPhoto photo = new ItemPhoto(0, path, "", "inspiration");
                datas.add(photo);
            }
        showListView(true);
        mAdapter.notifyDataSetChanged();
        // With no images to browse, the user is offered the picture selection screen.
        if (datas.size() == 0) {
            showDialogSuggest();
        }
    }

    public void showDialogSuggest() {
        try {
            // Dismissing first keeps repeated loads, such as activity creation followed directly
            // by onResume, from stacking dialogs.
            if (dialogBackFragment != null) {
                dialogBackFragment.dismiss();
            }
            dialogBackFragment = DialogBackFragment.newInstance(new DialogBackFragment.OnExitListener() {
                @Override
                public void onYes() {
                    // Yes opens picture selection and closes this activity; No leaves the empty
                    // grid in place.
                    mActivity.startActivity(new Intent(mActivity, SelectPictureActivity.class));
                    if (mActivity != null)
                        mActivity.finish();

                }

                @Override
                public void onNo() {

                }
            });
            dialogBackFragment.setTitle(R.string.sugess_drawing);
            // Any exception from building or showing the dialog, for example showing after the
            // fragment state is saved, is swallowed and no dialog appears.
            dialogBackFragment.show(getFragmentManager(), "TAG");
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onActivityCreated has already
        // loaded, so the list is built twice on first display.
        loadData();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadData();
        // loadData is synchronous, so the refresh spinner can be stopped right after it returns.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onBackPressed() {
        // Back button and system back both close the whole activity rather than popping this
        // fragment.
        mActivity.finish();
    }

    private void setTouchEffect(final View ripbtn) {
        ripbtn.setOnTouchListener((view, motionEvent) -> {
            Rect r = new Rect();
            int[] location = new int[2];
            view.getDrawingRect(r);
            view.getLocationOnScreen(location);
            // Shifts the local drawing rect to screen coordinates so it matches getRawX/getRawY in
            // the move check below.
            r.offset(location[0], location[1]);
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                mButtonInAnimator.setTarget(view);
                mButtonInAnimator.start();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // A release during the press-in defers the release animation until it ends; the
                // listener clears all listeners itself so it fires only once.
                if (mButtonInAnimator.isRunning()) {
                    mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mButtonInAnimator.removeAllListeners();
                            mButtonOutAnimator.setTarget(view);
                            mButtonOutAnimator.start();

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }
                // The 0.01 tolerance treats scaleX 0.92 as still pressed and plays the release,
                // while exactly 1 does nothing; the press-in is cancelled so only one animator
                // drives the scale.
                if (!mButtonOutAnimator.isRunning() && Math.abs(view.getScaleX() - 1f) > 0.01) {
                    mButtonInAnimator.cancel();
                    mButtonOutAnimator.setTarget(view);
                    mButtonOutAnimator.start();
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                // Moving out of the screen bounds restores the button while the finger stays down.
                if (!r.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                    if (!mButtonOutAnimator.isRunning() && Math.abs(view.getScaleX() - 1f) > 0.01) {
                        mButtonOutAnimator.setTarget(view);
                        mButtonOutAnimator.start();
                    }
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture is undone like a release, but a running press-in is not
                // cancelled.
                if (mButtonInAnimator.isRunning()) {
                    mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mButtonInAnimator.removeAllListeners();
                            mButtonOutAnimator.setTarget(view);
                            mButtonOutAnimator.start();

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }
                if (!mButtonOutAnimator.isRunning() && Math.abs(view.getScaleX() - 1f) > 0.01) {
                    mButtonOutAnimator.setTarget(view);
                    mButtonOutAnimator.start();
                }
            }
            // Not consuming the event lets the click listener on the back button still fire.
            return false;
        });
    }
}
