/*
 * Result screen after coloring: it locates the full-size PNG by the resource number in the
 * activity intent, optionally copies it into the drawings folder once, shows it through a
 * FileProvider content URI and offers a share chooser with that URI and the app link. Both buttons
 * share one pair of bounce animators that are retargeted on each touch. Setup is split across
 * lifecycle calls: animators in onCreate, views in onCreateView, and data and listeners in
 * onActivityCreated, which needs the views to exist.
 */
package com.privivik.supercarcoloring.fragment;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.util.Utilities;

import java.io.File;
import java.io.IOException;

/**
 * Shows the picture the coloring screen saved, with back and share buttons. Coming from Done
 * (COLORING_FINISHED false), the picture is also copied into My Art.
 */
public class ShareFragment extends TaskFragment {

    private ImageView mShareImageView, mShareButtonImageView, mBackImageView;
    private Uri mImageUri;

    private AnimatorSet mButtonInAnimator;
    private AnimatorSet mButtonOutAnimator;

    public static ShareFragment newInstance() {
        return new ShareFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mButtonInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_in);
        mButtonOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.button_bounce_effect_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the My Art layout; its delete button has no role here and is hidden.
        View rootView = inflater.inflate(R.layout.fragment_my_art, container, false);
        mShareImageView = (ImageView) rootView.findViewById(R.id.share_image);
        mShareButtonImageView = (ImageView) rootView.findViewById(R.id.share_button);
        mBackImageView = (ImageView) rootView.findViewById(R.id.share_back);
        rootView.findViewById(R.id.delete_button).setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = mActivity.getIntent();
        // The full picture that ColoringFragment.saveShareImage writes
        File image = new File(new File(mActivity.getFilesDir(), "images"), "image_full" + intent.getIntExtra("MAGE_RESOURCE", 0) + ".png");
        // The default of true means an intent without the flag never triggers a copy.
        if (!intent.getBooleanExtra("COLORING_FINISHED", true)) {
            // Copied once: the flag is set so a re-created screen does not copy again
            intent.putExtra("COLORING_FINISHED", true);
            try {
                // The folder is created before copying; a failed copy is only printed, and the
                // picture is still shown from the private file.
                Utilities.getDrawingPath().mkdirs();
                Utilities.copy(image);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The authority passed is the package name, so the manifest's FileProvider must be
        // declared under that same authority.
        mImageUri = FileProvider.getUriForFile(mActivity, Utilities.getAppPackage(mActivity), image);
        mShareImageView.setImageURI(mImageUri);

        setTouchEffect(mBackImageView);
        mBackImageView.setOnClickListener(view -> onBackPressed());
        setTouchEffect(mShareButtonImageView);
        mShareButtonImageView.setOnClickListener(view -> shareImageThroughIntent());
    }

    private void shareImageThroughIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Without this grant the receiving app cannot read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The MIME type comes from the provider, which for a .png file is normally image/png.
        intent.setDataAndType(mImageUri, mActivity.getContentResolver().getType(mImageUri));
        intent.putExtra(Intent.EXTRA_STREAM, mImageUri);
        intent.putExtra(Intent.EXTRA_TEXT, Utilities.getAppUrl(mActivity));
        startActivity(Intent.createChooser(intent, "Choose an app"));
    }

    /* Bounce in on press, back out on release or cancel; onClick still runs */
    private void setTouchEffect(View view) {
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mButtonInAnimator.setTarget(v);
                mButtonInAnimator.start();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // The press animation is cancelled first so both animators never drive the same
                // view at once.
                mButtonInAnimator.cancel();
                mButtonOutAnimator.setTarget(v);
                mButtonOutAnimator.start();
            }
            return false;
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole activity rather than popping this fragment.
        mActivity.finish();
    }
}
