/*
 * Lists other games from the KEY_MORE_GAME preference JSON in a two-column grid, leaving out this
 * app's own package. Tapping a game opens it if installed, otherwise its store page.
 * onActivityCreated creates the adapter before the first refresh, because loadData notifies it. A
 * back button finishes the activity and plays a press effect driven by two animator sets loaded
 * once in onCreate and re-targeted at each touch.
 */
package com.privivik.supercarcoloring.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.adapter.GameAdapter;
import com.privivik.supercarcoloring.model.GameModel;
import com.privivik.supercarcoloring.util.Utilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MoreGameFragment extends BaseRecycleFragment {

    private ArrayList<GameModel> datas = new ArrayList<>();
    private GameAdapter mAdapter;
    private TextView mName;

    private GridLayoutManager gridLayoutManager;

    /**
     * Shared by every touch; each start first calls setTarget on the touched view.
     */
    AnimatorSet mButtonInAnimator, mButtonOutAnimator;

    @Override public void onCreate(Bundle state) {
        super.onCreate(state);
        mButtonInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(),
                R.animator.button_bounce_effect_in);
        mButtonOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(),
                R.animator.button_bounce_effect_out);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        mName = root.findViewById(R.id.name);
        View back = root.findViewById(R.id.share_back);
        setTouchEffect(back);
        back.setOnClickListener(view -> onBackPressed());
        gridLayoutManager = new GridLayoutManager(mActivity, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        return root;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before onRefresh, because loadData notifies mAdapter on every path that gets
        // past the preference read.
        initAdapter();
        onRefresh();
    }

    private void initAdapter() {
        mAdapter = new GameAdapter(mActivity, datas, model -> {
            if (Utilities.appInstalledOrNot(mActivity, model.getId())) {
                Utilities.gotoApps(mActivity, model.getId());
            } else {
                Utilities.gotoMarket(mActivity, model.getId());
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clears datas, parses the stored JSON, removes the first model whose id matches this app's
     * package ignoring case, then appends the rest. On an exception the stack trace is printed,
     * and datas holds nothing from this pass unless addAll had already run.
     */
    private void loadData() {
        try {
            datas.clear();
            String value = pref.getString("KEY_MORE_GAME", "");
            // A blank value leaves the list empty and stops refreshing.
            if (TextUtils.isEmpty(value)) {
                mAdapter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            Type listType = new TypeToken<ArrayList<GameModel>>() {
            }.getType();
            List<GameModel> list = new Gson().fromJson(value, listType);
            String currentPackage = Utilities.getAppPackage(mActivity);
            for (GameModel model : list) {
                if (currentPackage.equalsIgnoreCase(model.getId())) {
                    list.remove(model);
                    // Breaking right after remove keeps the for-each iterator from touching the
                    // changed list and throwing ConcurrentModificationException.
                    break;
                }
            }
            datas.addAll(list);
            // The list view is shown only when there was stored data to parse.
            showListView(true);
            mAdapter.notifyDataSetChanged();
            mSwipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onRefresh() {
        super.onRefresh();
        loadData();
    }

    @Override public void onBackPressed() {
        // Runs the superclass handling first, then finishes the host activity.
        super.onBackPressed();
        mActivity.finish();
    }

    @Override protected int getItemLayout() {
        return R.layout.fragment_more_game;
    }

    public static MoreGameFragment newInstance() {
        MoreGameFragment fragment = new MoreGameFragment();
        return fragment;
    }

    /**
     * Plays the in animator on press and the out animator on release, on cancel, or when the
     * finger leaves the view. A scale within 0.01 of 1 counts as already at rest, so the out
     * animator is skipped; at scale 0.9, |0.9 - 1| = 0.1 exceeds 0.01, so it runs.
     */
    private void setTouchEffect(View mView) {
        mView.setOnTouchListener((v, event) -> {

            Rect rect = new Rect();
            int[] xy = new int[2];

            v.getDrawingRect(rect);
            v.getLocationOnScreen(xy);
            // Moves the drawing rect into screen coordinates so it can be compared with the raw
            // event coordinates on ACTION_MOVE.
            rect.offset(xy[0], xy[1]);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mButtonInAnimator.setTarget(v);
                mButtonInAnimator.start();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                if (mButtonInAnimator.isRunning()) {
                    // If the in animator is still playing, the out animator is chained to its end;
                    // the listener removes all listeners so it fires only once.
                    mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                        @Override public void onAnimationStart(Animator animator) {
                        }

                        @Override public void onAnimationEnd(Animator animator) {
                            mButtonInAnimator.removeAllListeners();
                            mButtonOutAnimator.setTarget(v);
                            mButtonOutAnimator.start();
                        }

                        @Override public void onAnimationCancel(Animator animator) {
                        }

                        @Override public void onAnimationRepeat(Animator animator) {
                        }
                    });
                }
                if (!mButtonOutAnimator.isRunning() && Math.abs(v.getScaleX() - 1) > 0.01) {
                    mButtonInAnimator.cancel();
                    mButtonOutAnimator.setTarget(v);
                    mButtonOutAnimator.start();
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    if (!mButtonOutAnimator.isRunning() && !(Math.abs(v.getScaleX() - 1) <= 0.01)) {

                        mButtonOutAnimator.setTarget(v);
                        mButtonOutAnimator.start();
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (mButtonInAnimator.isRunning()) {
                    mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                        @Override public void onAnimationStart(Animator animator) {
                        }

                        @Override public void onAnimationEnd(Animator animator) {
                            mButtonInAnimator.removeAllListeners();
                            mButtonOutAnimator.setTarget(v);
                            mButtonOutAnimator.start();
                        }

                        @Override public void onAnimationCancel(Animator animator) {
                        }

                        @Override public void onAnimationRepeat(Animator animator) {
                        }
                    });
                }
                if (!mButtonOutAnimator.isRunning() && Math.abs(v.getScaleX() - 1) > 0.01) {
                    mButtonInAnimator.cancel();
                    mButtonOutAnimator.setTarget(v);
                    mButtonOutAnimator.start();
                }
            }
            // Returning false leaves the event to the view's own handling, so the click listener
            // on back still fires.
            return false;
        });
    }

}
