/*
 * Shows the image of a GameModel passed in at creation under a connection header, with only a back
 * control, and closes its activity on back. newInstance stores the model in the arguments,
 * onCreate reads it back and loads a pair of bounce animators, onCreateView binds the views and
 * hides the share and delete buttons, and onActivityCreated loads the image and wires the touch
 * effect. The model must be present by onActivityCreated; without it the activity is finished
 * before any view is filled. TouchEffectListener plays a press-in animation on finger down and a
 * release animation when the touch ends or leaves the button.
 */
package com.privivik.supercarcoloring.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.model.GameModel;

public class ImageConnectionFragment extends TaskFragment {

    private ImageView mShareImageView;
    private ImageView mShareButtonImageView;
    private TextView mHeader;
    private ImageView mBackImageView;
    private ImageView mDeleteImageView;
    /**
     * Read from the arguments in onCreate; null when nothing was stored under "KEY_DATA", which
     * onActivityCreated treats as a reason to close.
     */
    private GameModel mGameModel;
    /**
     * One animator pair serves every button here: each touch calls setTarget, retargeting the
     * shared animator to the view being touched.
     */
    private AnimatorSet mButtonInAnimator;
    private AnimatorSet mButtonOutAnimator;

    public static ImageConnectionFragment newInstance(GameModel gameModel) {
        ImageConnectionFragment imageConnectionFragment =new ImageConnectionFragment();
        // The model is kept in the arguments, so a fragment recreated by the system still has it.
        Bundle args = new Bundle();
        args.putSerializable("KEY_DATA", gameModel);
        imageConnectionFragment.setArguments(args);
        return imageConnectionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one newInstance writes.
        mGameModel = (GameModel) getArguments().getSerializable("KEY_DATA");
        setRetainInstance(false);
        mButtonInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_in);
        mButtonOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_art, container, false);
        mShareImageView = view.findViewById(R.id.share_image);
        mShareButtonImageView = view.findViewById(R.id.share_button);
        mBackImageView = view.findViewById(R.id.share_back);
        mDeleteImageView = view.findViewById(R.id.delete_button);
        mHeader = (TextView) view.findViewById(R.id.title_header);

        // Share and delete stay in the layout but are hidden; back is the only visible control.
        mShareButtonImageView.setVisibility(View.GONE);
        mDeleteImageView.setVisibility(View.GONE);
        mHeader.setText(R.string.connection);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Returns right after finishing so no view is filled from a null model.
        if(mGameModel==null) {
            finishActivity();
            return;
        }
        mImageLoader.setImage(mGameModel.getImage(),mShareImageView);
        setTouchEffect(mBackImageView);
        // The back button goes through onBackPressed, so the button and the system back key both
        // end in finishActivity.
        mBackImageView.setOnClickListener(v -> onBackPressed());
        // The hidden buttons still get the effect; a GONE view receives no touches, so it only
        // matters if they are shown later.
        setTouchEffect(mShareButtonImageView);
        setTouchEffect(mDeleteImageView);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setTouchEffect(final View ripbtn) {
        ripbtn.setOnTouchListener(new TouchEffectListener());
    }

    private void finishActivity() {
        mActivity.finish();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    class TouchEffectListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(final View view, MotionEvent motionEvent) {
            // Builds the view's bounds in screen coordinates so they can be tested against
            // getRawX/getRawY, which are screen-based too. Example: an unscrolled 100x50 view at
            // screen (200, 300) gives Rect(200, 300, 300, 350).
            Rect r = new Rect();
            int[] location = new int[2];
            view.getDrawingRect(r);
            view.getLocationOnScreen(location);
            r.offset(location[0], location[1]);
            // Finger down starts the press-in animation on the touched view.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                mButtonInAnimator.setTarget(view);
                mButtonInAnimator.start();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // If the press-in is still running at release, a one-shot listener waits for its
                // end, clears all listeners and plays the release animation, so the bounce
                // completes before returning.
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
                // A scale more than 0.01 away from 1 means the view is still pressed: scaleX 0.9
                // gives 0.1 and plays the release, 1.0 gives 0 and does nothing. Cancelling the
                // press-in keeps two animators from driving the scale at once; Animator.cancel
                // also reports an end to its listeners, so a listener just added above fires here
                // too.
                if (!mButtonOutAnimator.isRunning() && Math.abs(view.getScaleX() - 1f) > 0.01) {
                    mButtonInAnimator.cancel();
                    mButtonOutAnimator.setTarget(view);
                    mButtonOutAnimator.start();
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                // Dragging outside the bounds restores the button while the finger is still down;
                // moves inside leave it pressed.
                if (!r.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                    if (!mButtonOutAnimator.isRunning() && Math.abs(view.getScaleX() - 1f) > 0.01) {
                        mButtonOutAnimator.setTarget(view);
                        mButtonOutAnimator.start();
                    }
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture is undone like a release, except that a running press-in is
                // left to run instead of being cancelled.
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
            // Returning false leaves the event unconsumed, so the view's own touch handling and
            // its click listener still run.
            return false;
        }
    }
}
