/*
 * Shows a two-column grid of image groups parsed from the image_connection JSON in shared
 * preferences, falling back to the built-in jsDefault list when nothing is stored. The list is
 * loaded once the adapter exists and again on every resume and refresh, with any entry whose id
 * matches this app's package removed. Tapping a group logs its name and opens it through
 * CateActivity. The back button gets a press effect: two bounce animator sets loaded in onCreate
 * scale it down on touch and back up on release, on cancel, or when the finger leaves its bounds.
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
import com.privivik.supercarcoloring.activities.CateActivity;
import com.privivik.supercarcoloring.adapter.ImageConnectAdapter;
import com.privivik.supercarcoloring.app.Analytics;
import com.privivik.supercarcoloring.model.GameModel;
import com.privivik.supercarcoloring.util.ToastUtil;
import com.privivik.supercarcoloring.util.Utilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ConnectingFragment extends BaseRecycleFragment {

    private TextView mHeader;
    /**
     * Both sets are loaded once in onCreate and shared by every touch, and setTarget points them
     * at the touched view each time.
     */
    AnimatorSet mButtonInAnimator;
    AnimatorSet mButtonOutAnimator;

    private GridLayoutManager gridLayoutManager;
    private ImageConnectAdapter mAdapter;
    /**
     * Fallback JSON of eight name and image entries, used when no image_connection value is
     * stored.
     */
    private String jsDefault = "[{\"name\":\"1\",\"image\":\"http://bit.ly/2UuifD3\"},{\"name\":\"2\",\"image\":\"http://bit.ly/2I79esQ\"},{\"name\":\"3\",\"image\":\"http://bit.ly/2FXKsIe\"},{\"name\":\"4\",\"image\":\"http://bit.ly/2D46qbD\"},{\"name\":\"5\",\"image\":\"http://bit.ly/2WWrMiW\"},{\"name\":\"6\",\"image\":\"http://bit.ly/2UFCtc5\"},{\"name\":\"7\",\"image\":\"http://bit.ly/2uRpUvL\"},{\"name\":\"8\",\"image\":\"http://bit.ly/2G0ONu3\"}]";
    private ArrayList<GameModel> datas = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mButtonInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_in);
        mButtonOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View parent = super.onCreateView(inflater, container, savedInstanceState);
        mHeader = parent.findViewById(R.id.title_header);

        final View backView =  parent.findViewById(R.id.share_back);
        // The press animation is attached to the back view only.
        setTouchEffect(backView);
        backView.setOnClickListener(view -> onBackPressed());


        gridLayoutManager = new GridLayoutManager(mActivity, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);


        mHeader.setText(R.string.connection);
        return parent;
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toast appears every time the hosting activity is created.
        ToastUtil.makeText(mActivity, R.string.image_in_group);

        showListView(true);
        // initAdapter must come before loadData, which calls mAdapter.notifyDataSetChanged;
        // onResume then runs loadData again right after this.
        initAdapter();
        loadData();

    }

    private void initAdapter(){
        mAdapter = new ImageConnectAdapter(mActivity, datas, this::adsAndShow);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void adsAndShow(GameModel gameModel){
        Analytics.sendConection(gameModel.getName());
        CateActivity.gotoImageInConnect(mActivity, gameModel);
    }

    public void loadData() {
       try {
           // Clearing first stops the loads from onActivityCreated, onResume and onRefresh from
           // piling up duplicates.
           datas.clear();
           String js = pref.getString("image_connection", "");
           // An empty or missing stored value falls back to jsDefault, so the grid is never empty
           // just because nothing has been saved.
           if(TextUtils.isEmpty(js)){
               js = jsDefault;
           }
           Type listType = new TypeToken<List<GameModel>>(){}.getType();
           List<GameModel> models = new Gson().fromJson( js, listType);

           // leave this app itself out of the list
           String id = Utilities.getAppPackage(mActivity);
           for (GameModel gameModel : models){
               if(id.equalsIgnoreCase(gameModel.getId())){
                   // The match ignores case, and only the first match is removed; the break is
                   // needed because continuing a for-each after a removal would throw
                   // ConcurrentModificationException.
                   models.remove(gameModel);
                   break;
               }
           }


           datas.addAll(models);
           showListView(true);
           mAdapter.notifyDataSetChanged();

           mSwipeRefreshLayout.setRefreshing(false);
       } catch (Exception e){
           e.printStackTrace();
       }
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadData();
        // Stopping the spinner again ends it even when loadData failed before reaching its own
        // call.
        mSwipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onBackPressed() {
        mActivity.finish();
    }


    private void setTouchEffect( View view ){
        view.setOnTouchListener((view_, event) -> {

            // hit rectange being used to detect if the user has moved his finger from the view
            Rect hitRect = new Rect();
            int[] viewCoord = new int[2];
            view_.getDrawingRect(hitRect);
            view_.getLocationOnScreen(viewCoord);
            // getDrawingRect gives bounds local to the view, and offsetting them by the on-screen
            // position lets them be compared with getRawX and getRawY; for example, a 100x50 view
            // at (20,300) gives a rect spanning 20..120 by 300..350.
            hitRect.offset( viewCoord[ 0 ], viewCoord[ 1 ]);


            // if the user presses the button we do a scale down animation
            if ( event.getAction() == MotionEvent.ACTION_DOWN ){
                mButtonInAnimator.setTarget( view_ );
                mButtonInAnimator.start();
            }
            // when we release the button or move outside the button bounds we go back up
            else if ( event.getAction() == MotionEvent.ACTION_UP ){

                // if we were still scaling down we wait until the scale down animations has ended and we add a scale up animation listener
                if ( mButtonInAnimator.isRunning() ){
                    mButtonInAnimator.addListener( new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                            // after the scale down finished we need to remove the listener because we only want this effect once
                            mButtonInAnimator.removeAllListeners();

                            // launches the scale up animation
                            mButtonOutAnimator.setTarget( view_ );
                            mButtonOutAnimator.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }
                    });

                }

                // if the button is already scaled down we can go back up
                if ( !mButtonOutAnimator.isRunning() && Math.abs(view_.getScaleX() - 1.0f) > 0.01 ){
                    // A scale within 0.01 of 1.0 counts as already up: 0.995 starts nothing, while
                    // 0.9 cancels the scale-down and plays the scale-up from the current size.
                    mButtonInAnimator.cancel();

                    mButtonOutAnimator.setTarget( view_ );
                    mButtonOutAnimator.start();

                }

            }

            else if ( event.getAction() == MotionEvent.ACTION_MOVE ){

                // Only moves that leave the on-screen rectangle bring the button back up; moving
                // inside it keeps the button pressed.
                if ( !hitRect.contains( (int)event.getRawX(), (int)event.getRawY() ) ){

                    // This is the same 0.01 tolerance used on release, written as a negated test.
                    if ( !mButtonOutAnimator.isRunning() && !(Math.abs(view_.getScaleX() - 1.0f) <= 0.01) ){

                        mButtonOutAnimator.setTarget( view_ );
                        mButtonOutAnimator.start();

                    }

                }

            }

            else if ( event.getAction() == MotionEvent.ACTION_CANCEL ){

                // Unlike a release, a cancel does not cancel a running scale-down, so it finishes
                // and the listener added below then plays the scale-up.
                if ( mButtonInAnimator.isRunning() ){
                    mButtonInAnimator.addListener( new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                            // after the scale down finished we need to remove the listener because we only want this effect once
                            mButtonInAnimator.removeAllListeners();


                            mButtonOutAnimator.setTarget( view_ );
                            mButtonOutAnimator.start();

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }
                    });
                }


                // if the button is already scaled down we can go back up
                if ( !mButtonOutAnimator.isRunning() && Math.abs(view_.getScaleX() - 1.0f) > 0.01 ){

                    mButtonOutAnimator.setTarget( view_ );
                    mButtonOutAnimator.start();

                }

            }


            // Returning false leaves the event unconsumed, so the view's own click handling still
            // fires onBackPressed.
            return false;
        });

    }


    public static ConnectingFragment newInstance() {
        return new ConnectingFragment();
    }
    @Override
    protected int getItemLayout() {
        // Reuses the fragment_more_game layout, which must contain title_header and share_back.
        return R.layout.fragment_more_game;
    }
}
