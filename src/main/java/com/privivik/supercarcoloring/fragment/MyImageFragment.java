/*
 * Shows one saved drawing, passed in through newInstance, with back, share and delete buttons that
 * each get a press-in/press-out bounce from two shared animator sets. onActivityCreated closes the
 * host activity when no photo was given; otherwise it displays the file through a FileProvider
 * content URI and, if that throws, falls back to an asset path for names ending in .png and hides
 * delete. Share sends ACTION_SEND through a chooser with the URI and a read grant. Delete asks for
 * confirmation only while write-storage permission is held; otherwise it requests that permission.
 */
package com.privivik.supercarcoloring.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.bussiness.PermissionBussiness;
import com.privivik.supercarcoloring.dialog.fragment.DialogBackFragment;
import com.privivik.supercarcoloring.model.ItemPhoto;
import com.privivik.supercarcoloring.util.ToastUtil;
import com.privivik.supercarcoloring.util.Utilities;

import java.io.File;

public class MyImageFragment extends TaskFragment {

	private ImageView mShareImageView, mShareButtonImageView, mBackImageView, mDeleteImageView;

    private ItemPhoto mItemPhoto;

	/*****
	 * Animator
	 *****/
	private AnimatorSet mButtonInAnimator;
	private AnimatorSet mButtonOutAnimator;

	public static MyImageFragment newInstance(ItemPhoto itemPhoto) {
		MyImageFragment myImageFragment = new MyImageFragment();
		// Stored in a plain field, not in arguments, so a fragment the system recreates with the
		// no-arg constructor has null here and onActivityCreated just finishes the activity.
		myImageFragment.mItemPhoto = itemPhoto;
		return myImageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not retained across configuration changes, so a rotated screen is rebuilt and loses
		// mItemPhoto as above.
		setRetainInstance(false);
		mButtonInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_in);
		mButtonOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_out);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_art, container, false);
		mShareImageView = (ImageView) rootView.findViewById(R.id.share_image);
		mShareButtonImageView = (ImageView) rootView.findViewById(R.id.share_button);
		mBackImageView = (ImageView) rootView.findViewById(R.id.share_back);
		mDeleteImageView = (ImageView) rootView.findViewById(R.id.delete_button);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        if (mItemPhoto == null) {
            finishActivity();
            return;
        }
        try {
            // The images directory under internal files is created before the URI is built;
            // getUriForFile throws when the file lies outside the provider's configured paths,
            // which sends control to the catch.
            File imagePath = new File(getActivity().getFilesDir(), "images");
            if (!imagePath.exists()) {
                imagePath.mkdirs();
            }
            // The provider authority comes from Utilities.getAppPackage, so it must match the one
            // declared for the app's FileProvider.
            Uri uri = FileProvider.getUriForFile(mActivity, Utilities.getAppPackage(getActivity()), new File(mItemPhoto.iconfile));
            mShareImageView.setImageURI(uri);
        } catch (Exception e) {
            if (mItemPhoto.iconfile.endsWith(".png")) {
                mDeleteImageView.setVisibility(View.GONE);
                // Fallback for a name that is not a provider file: it is read from the assets
                // inspiration folder, and delete is hidden because there is nothing on disk to
                // remove.
                mImageLoader.setImageFromAsset("file:///android_asset/inspiration/" + mItemPhoto.iconfile, mShareImageView);
            }
        }

		// Back Button
		setTouchEffect(mBackImageView);
		mBackImageView.setOnClickListener(view -> onBackPressed());

		// Share Button
		setTouchEffect(mShareButtonImageView);
		mShareButtonImageView.setOnClickListener(new ShareClickListener());

		mDeleteImageView.setOnClickListener(v -> deleteImage());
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

	class ShareClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			shareImageThroughIntent();
		}
	}

	@SuppressLint("WrongConstant")
	private void shareImageThroughIntent() {
		try {
			File imagePath = new File(getActivity().getFilesDir(), "images");
			if (!imagePath.exists()) {
				imagePath.mkdirs();
			}
			Uri uri = FileProvider.getUriForFile(getActivity(), Utilities.getAppPackage(getActivity()), new File(mItemPhoto.iconfile));
			if (uri != null) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				// The read grant lets the receiving app open the content URI without file
				// permissions of its own.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// The MIME type is asked of the content resolver, which hands the query to the
				// FileProvider for this URI.
				intent.setDataAndType(uri, getActivity().getContentResolver().getType(uri));
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.putExtra(Intent.EXTRA_EMAIL, "");
				intent.putExtra(Intent.EXTRA_TEXT, Utilities.getAppUrl(getContext()));
				// Failures while building or sending the share are ignored, so the tap then does
				// nothing visible.
				startActivity(Intent.createChooser(intent, "Choose an app"));
			}
		} catch (Exception ignored) {
		}
	}

	private void setTouchEffect(final View view) {
		// A new listener per view, but all of them drive the same two animator sets, so only one
		// button can animate at a time.
		view.setOnTouchListener(new TouchEffectListener());
	}

	class TouchEffectListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(final View v, MotionEvent event) {

			Rect viewRect = new Rect();
			int[] location = new int[2];
			v.getDrawingRect(viewRect);
			v.getLocationOnScreen(location);
			// Screen-space bounds, so the raw pointer coordinates in the move branch can be tested
			// against them.
			viewRect.offset(location[0], location[1]);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mButtonInAnimator.setTarget(v);
				mButtonInAnimator.start();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Release during press-in: the press-out is chained to its end, and listeners are
				// cleared so it runs only once.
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
				// Scale still off 1 by more than 0.01 means the button is shrunk, so press-in is
				// cancelled and press-out starts now.
				if (!mButtonOutAnimator.isRunning() && Math.abs(v.getScaleX() - 1f) > 0.01) {
					mButtonInAnimator.cancel();
					mButtonOutAnimator.setTarget(v);
					mButtonOutAnimator.start();
				}

			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Leaving the button while pressed restores its size unless it is already
				// restoring or already at rest.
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
			// Returning false lets the click listeners still fire.
			return false;
		}
	}

	private void finishActivity() {
		mActivity.finish();
	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	private void deleteImage() {
		// Without write-storage permission no dialog is shown; the user must grant it and tap
		// delete again.
		if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			DialogBackFragment dialogBack = DialogBackFragment.newInstance(new DialogBackFragment.OnExitListener() {

				@Override
				public void onNo() {

				}

				@Override
				public void onYes() {
					File file = new File(mItemPhoto.iconfile);
					// File.delete() returns false instead of throwing, so failure only shows a
					// toast and keeps this screen open; success closes it.
					boolean deleted = file.delete();
					if (deleted) {
						ToastUtil.makeText(mActivity, R.string.delete_succ);
						finishActivity();
					} else {
						ToastUtil.makeText(mActivity, R.string.delete_fail);
					}

				}
			});
			dialogBack.setTitle(R.string.title_delete_image);
			dialogBack.show(getFragmentManager(), "TAG");
		} else {
			new PermissionBussiness(mActivity).checkWriteSdPermission();
		}
	}
}
