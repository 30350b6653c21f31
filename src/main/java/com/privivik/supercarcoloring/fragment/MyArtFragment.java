/*
 * Lists the saved .png drawings in the folder given by Utilities.getDrawingPath() as a two-column
 * grid, and reloads them when the activity is created, on every resume and on swipe-to-refresh.
 * loadData clears and refills the same datas list the PhotoAdapter was built over, then notifies
 * the adapter. An empty result opens a dialog offering to go to SelectPictureActivity. Tapping a
 * photo asks the host activity to show an interstitial and opens the share screen once it closes,
 * or at once when none is shown; the back button gets a scale bounce from two animator sets loaded
 * in onCreate.
 */
package com.privivik.supercarcoloring.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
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
import com.privivik.supercarcoloring.adapter.PhotoAdapter;
import com.privivik.supercarcoloring.dialog.fragment.DialogBackFragment;
import com.privivik.supercarcoloring.model.ItemPhoto;
import com.privivik.supercarcoloring.util.Utilities;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.util.ArrayList;

public class MyArtFragment extends BaseRecycleFragment {

	/**
	 * Shared by reference with mAdapter, so it must be cleared and refilled in place, never
	 * reassigned, or the adapter keeps showing the old list.
	 */
	private ArrayList<ItemPhoto> datas = new ArrayList<ItemPhoto>();

	private PhotoAdapter mAdapter;
	private GridLayoutManager gridLayoutManager;

	/***** Animator *****/
	AnimatorSet mButtonInAnimator;
	AnimatorSet mButtonOutAnimator;
	private DialogBackFragment dialogBackFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded once and reused for every touch; setTarget points them at whichever view is being
		// pressed.
		mButtonInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_in);
		mButtonOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_out);
	}

	private TextView mHeader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		mHeader = (TextView) rootView.findViewById(R.id.title_header);
		View back = rootView.findViewById(R.id.share_back);
		setTouchEffect(back);
		back.setOnClickListener(v -> MyArtFragment.this.onBackPressed());
		gridLayoutManager = new GridLayoutManager(mActivity, 2);
		mRecyclerView.setLayoutManager(gridLayoutManager);
		mHeader.setText(R.string.my_art);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showListView(true);
		// The adapter must exist before loadData, which calls mAdapter.notifyDataSetChanged(); on
		// first display the data loads twice, here and again in onResume.
		initAdapter();
		loadData();
	}

	private void initAdapter() {
		mAdapter = new PhotoAdapter(mActivity, datas, photo -> adsAndShow(photo));
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

	}

	private void adsAndShow(ItemPhoto mDmItem) {
		// showInterstitial returning true defers navigation to onAdClosed; false means no ad was
		// shown, so the share screen opens directly and is not opened twice.
		if (!mActivity.showInterstitial(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				CateActivity.gotoShareArt(mActivity, mDmItem);
			}
		})) {
			CateActivity.gotoShareArt(mActivity, mDmItem);
		}
	}

	public void loadData() {
		File filePath = Utilities.getDrawingPath();

		// File.list() returns null when the path is not a readable directory, which leaves datas
		// empty and leads to the suggestion dialog.
		String[] listFiles = filePath.list();
		datas.clear();
		if (listFiles != null) {
			for (String name : listFiles) {
				// The match is case-sensitive, so "a.png" is listed but "a.PNG" is skipped; the
				// other ItemPhoto fields are left as 0 and empty strings.
				if (name.endsWith(".png")) {
					ItemPhoto infodata = new ItemPhoto(0, filePath.getPath() + "/" + name, "", "");
					datas.add(infodata);
				}
			}
		}
		showListView(true);
		mAdapter.notifyDataSetChanged();
		// Runs on every load, so an empty folder brings the prompt back on each resume and
		// refresh.
		if (datas.size() == 0)
			showDialogSuggest();
	}

	public void showDialogSuggest() {
		try {
			// Dismissing the earlier dialog keeps repeated loads from stacking several prompts.
			if (dialogBackFragment != null)
				dialogBackFragment.dismiss();
			dialogBackFragment = DialogBackFragment.newInstance(new DialogBackFragment.OnExitListener() {

				@Override
				public void onNo() {

				}

				@Override
				public void onYes() {
					// Starts picture selection and closes this screen, so back from there does not
					// return to the empty list.
					mActivity.startActivity(new Intent(mActivity, SelectPictureActivity.class));
					if (mActivity != null)
						mActivity.finish();
				}
			});
			dialogBackFragment.setTitle(R.string.sugess_drawing);
			// Any exception while building or showing the dialog is swallowed, leaving the empty
			// grid with no prompt.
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
		loadData();

	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		loadData();
		// Loading is synchronous, so the refresh spinner can be stopped as soon as loadData
		// returns.
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onBackPressed() {
		mActivity.finish();
	}

	private void setTouchEffect(final View view) {
		view.setOnTouchListener((v, event) -> {
			Rect viewRect = new Rect();
			int[] location = new int[2];
			v.getDrawingRect(viewRect);
			v.getLocationOnScreen(location);
			// Drawing rect moved into screen coordinates so it can be compared with
			// getRawX/getRawY in the move branch.
			viewRect.offset(location[0], location[1]);

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mButtonInAnimator.setTarget(v);
				mButtonInAnimator.start();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Released while the press-in is still playing: a listener starts the press-out
				// when press-in ends, then removes all listeners so it fires only once.
				if (mButtonInAnimator.isRunning()) {
					mButtonInAnimator.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							mButtonInAnimator.removeAllListeners();
							mButtonOutAnimator.setTarget(v);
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
				// A scale off 1 by more than 0.01 (for example 0.9) means the view is still
				// shrunk, so press-in is cancelled and press-out starts at once.
				if (!mButtonOutAnimator.isRunning() && Math.abs(v.getScaleX() - 1f) > 0.01) {
					mButtonInAnimator.cancel();
					mButtonOutAnimator.setTarget(v);
					mButtonOutAnimator.start();
				}

			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Dragging off the view restores it, unless press-out is already running or the
				// scale is already within 0.01 of 1.
				if (!viewRect.contains((int) event.getRawX(), (int) event.getRawY())) {
					if (mButtonOutAnimator.isRunning() || Math.abs(v.getScaleX() - 1f) <= 0.01)
						return false;
					mButtonOutAnimator.setTarget(v);
					mButtonOutAnimator.start();
				}
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				if (mButtonInAnimator.isRunning()) {
					mButtonInAnimator.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							mButtonInAnimator.removeAllListeners();
							mButtonOutAnimator.setTarget(v);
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
				if (!mButtonOutAnimator.isRunning() && Math.abs(v.getScaleX() - 1f) > 0.01) {
					mButtonOutAnimator.setTarget(v);
					mButtonOutAnimator.start();
				}

			}
			// Never consumes the event, so the click listener set beside this still receives the
			// tap.
			return false;
		});
	}

	public static MyArtFragment newInstance() {
		MyArtFragment fragment = new MyArtFragment();

		return fragment;
	}

	@Override
	protected int getItemLayout() {
		return R.layout.fragment_more_game;
	}
}
