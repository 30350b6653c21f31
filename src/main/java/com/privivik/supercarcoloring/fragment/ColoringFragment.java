/*
 * Runs the coloring screen: a GLSurfaceView shows a coloring bitmap between a background and a
 * line-art overlay, and touches either paint into the coloring bitmap or pan and zoom the view.
 * onCreate loads the saved coloring (or a blank 896x896 bitmap), the overlay from assets and the
 * fill history, and wires the flood filler to the overlay and coloring bitmaps. onActivityCreated
 * builds the renderer from those bitmaps and routes touches to a gesture detector, adding a scale
 * detector in zoom mode. Fills, brush strokes and erasing turn screen positions into bitmap pixels
 * using the renderer's scale and offset, change mColoringBitmap, then queue a refresh on the GL
 * thread. saveStateImage writes the PNGs and the history once and then recycles the bitmaps, so no
 * drawing may follow it.
 */
package com.privivik.supercarcoloring.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.activities.CateActivity;
import com.privivik.supercarcoloring.adapter.ColorPickAdapter;
import com.privivik.supercarcoloring.app.Analytics;
import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.bussiness.BanerAdMobBussiness;
import com.privivik.supercarcoloring.dialog.fragment.DialogBackFragment;
import com.privivik.supercarcoloring.model.DmModelDraw;
import com.privivik.supercarcoloring.model.ItemPhoto;
import com.privivik.supercarcoloring.opengl.ColoringGLRenderer;
import com.privivik.supercarcoloring.util.Log;
import com.privivik.supercarcoloring.util.Preferences;
import com.privivik.supercarcoloring.util.QueueLinearFloodFillerSingleton;
import com.privivik.supercarcoloring.util.SharedPref;
import com.privivik.supercarcoloring.util.ToastUtil;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Uses mActivity, pref and runTaskCallback from TaskFragment. The instance is retained across
 * configuration changes, so its fields outlive each view it creates.
 */
public class ColoringFragment extends TaskFragment {

    /**
     * Serves both as the log tag and as the event category that sendAnalytics reports.
     */
    private static final String TAG = ColoringFragment.class.getName();
    /**
     * Set to true by the one saveStateImage call that writes files and recycles the bitmaps; later
     * calls see it and return at once.
     */
    private boolean isSaving;
    /**
     * Back-step button; each press undoes one bucket fill through getBackStepBucket.
     */
    private View mBackStep;
    /* Views in layout */
    private View mRootView;
    /**
     * Top bar; changeBackground paints it with the chosen color.
     */
    private View mColoringSetting;
    /**
     * Bottom bar; changeBackground paints it with the chosen color as well.
     */
    private View mColoringBottom;
    /**
     * The five size circles map to indices 1 to 5 in hidePencilsAnimation, which sets stroke
     * widths of 10, 20, 30, 40 and 50.
     */
    private View mSizeImageView5;
    private View mSizeImageView4;
    private View mSizeImageView3;
    private View mSizeImageView2;
    private View mSizeImageView1;
    /**
     * Opens the custom color picker dialog.
     */
    private View mCustomColor;
    private View mImageViewBack;
    /**
     * Drawing surface for the renderer; calls that change renderer state are posted with
     * queueEvent so they run on the GL thread.
     */
    private GLSurfaceView mColoringView;
    /**
     * Horizontal palette; a tap calls onChooseColor with isLastPick false, so the color also
     * enters the recent list.
     */
    private RecyclerView mSnappingRecyclerView;
    private ImageView mImageViewZoom;
    private ImageView mImageViewBrush;
    private ImageView mImageViewBucket;
    private ImageView mImageViewErasor;
    /**
     * The three recent-color circles hold their color in the view tag, set by setlastPik and read
     * back by the click listeners.
     */
    private ImageView mLastPi1;
    private ImageView mLastPi2;
    private ImageView mLastPi3;

    /**
     * Undo stack for bucket fills: each entry holds the pixel color and position read just before
     * a fill. It is saved as JSON under "history_" plus the image tag and reloaded in
     * getBitmapFromRecent. Brush and eraser strokes push nothing.
     */
    private Stack<DmModelDraw> dataState = new Stack<>();
    /* Paint style for brush */
    private Paint mPaint;
    /**
     * Stroke path reused for every stroke: reset on touch down, extended on each move, and drawn
     * again in full after each extension.
     */
    private Path mPath;

    /* Bitmap of image */
    private Bitmap mColoringBitmap;
    /**
     * Line art loaded from assets. It is the boundary source for the flood filler and is drawn
     * last in the composed image that saveShareImage writes.
     */
    private Bitmap mOverlayBitmap;
    private Bitmap mBackgroundBitmap;

    /**
     * Assigned only in the onActivityCreated task; the drawing code reads mColorBrush and
     * mColorBucket instead.
     */
    private int mBrushColor;
    private int mBucketColor;
    /* Flags to know if is the first use of brush/bucket */
    private boolean mBucketColorCleared;
    private boolean mBrushColorCleared;

    private boolean mShowTopArrows;
    /**
     * Handles one-finger gestures: down and scroll for brush and eraser, single tap for bucket and
     * zoom, scroll for panning.
     */
    private GestureDetectorCompat mDetector;
    //define size for pencils
    private BrushSize mBrushSize = BrushSize.SIZE_2;
    // current colors of brush and bucket
    private int mColorBrush = Color.RED;
    private int mColorBucket = Color.RED;
    private ColoringGLRenderer mRenderer;
    /**
     * Receives events only while the ZOOM tool is active, so pinching works in zoom mode alone.
     */
    private ScaleGestureDetector mScaleDetector;
    /**
     * Set to true in onScaleBegin and reset on the next ACTION_DOWN. While it is true, onScroll
     * draws no brush or eraser segments.
     */
    private boolean mIsScaling = false;
    /**
     * Last stroke point in bitmap space; handleDrawMove uses it as the curve's control point and
     * to apply its 4-pixel movement threshold.
     */
    private float mX, mY;
    /* Canvas to draw over mColoringBitmap using mPaint */
    private Canvas mCanvas;
    /**
     * Last chosen color, starting from the blue resource; the onActivityCreated task copies it
     * into both tool colors.
     */
    private int colorChoose = ApplicationApp.getInstance().getResources().getColor(R.color.blue);

    /* Preload animations for clicked buttons */
    private AnimatorSet mButtonInAnimator;
    /**
     * Bounce-out animation, shared by all toolbar buttons through setTouchEffect.
     */
    private AnimatorSet mButtonOutAnimator;

    /* Math to move the image */
    private float mPrevScale = 1.0f;

    /* Math to keep the same image position and scale across rotations */
    private ColoringGLRendererSaver mRendererSaver = new ColoringGLRendererSaver();
    /**
     * Stays false until setRenderer has run, so onResume and onPause do not touch the
     * GLSurfaceView before it has a renderer.
     */
    private boolean mRendererSet = false;

    /**
     * Current zoom factor. onScale clamps it to the range 1 to 5, and a zoom tap switches it
     * between 1 and 5. Every screen-to-bitmap mapping below depends on it.
     */
    private float mScaleFactor = 1.f;
    /**
     * Bucket is the tool applied on first display.
     */
    private Tool mSelectedTool = Tool.BUCKET;

    private RelativeLayout mPencilSizeView;
    private ItemPhoto mItemPhoto;
    private Preferences mPreferences;

    // Stores the fill history of each image
    private SharedPref configState;
    // identifier of the image, derived from its file name
    private int mImageResourceTag = 0;

    /**
     * Recent colors, newest first, saved as JSON under KEYCOLORPIK; only the first three are shown
     * in mLastPi1 to mLastPi3.
     */
    private ArrayList<Integer> mPikList = new ArrayList<>();

    /**
     * Flood filler set up once in onCreate with the overlay and coloring bitmaps; each floodFill
     * call is followed by floodFillFinish.
     */
    private QueueLinearFloodFillerSingleton mAlgorithmSingleton;

    /**
     * Applies a color to both bucket and brush and clears their flags. isLastPick is true when a
     * recent circle was tapped; changeBackground then leaves the recent list as it is, so
     * re-picking an old color does not reorder it.
     */
    private void onChooseColor(int color, boolean isLastPick) {
        colorChoose = color;
        // Clear the buckets
        mBucketColorCleared = false;
        mColorBucket = color;
        // Clear the brush tools
        mBrushColorCleared = false;
        mColorBrush = color;
        changeBackground(color, isLastPick);
    }

    public ColoringFragment() {
        // Required empty public constructor
    }

    /**
     * The selected tool decides what each gesture does. BRUSH and ERASER draw on down and scroll.
     * BUCKET fills on tap and pans on scroll. ZOOM switches the zoom level on tap, pans on scroll,
     * and is the only tool that allows pinching.
     */
    public enum Tool {
        BRUSH,
        BUCKET,
        ZOOM,
        ERASER,
    }

    /**
     * SIZE_1 to SIZE_5 match the stroke widths 10 to 50 that hidePencilsAnimation applies.
     */
    public enum BrushSize {
        SIZE_1,
        SIZE_2,
        SIZE_3,
        SIZE_4,
        SIZE_5
    }

    /**
     * Turns pinch focus and factor into renderer scale and center. Positions are normalized to the
     * GL range -1 to 1, with y pointing up.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Focus at the start of the pinch, in normalized coordinates.
         */
        float mFirstFocusX = 0, mFirstFocusY = 0;
        /**
         * Renderer center at the start of the pinch, divided by mPrevScale and negated, which
         * gives the offset in unscaled units.
         */
        float mPrevDifX = 0, mPrevDifY = 0;
        /**
         * Focus from the previous onScale; Float.MAX_VALUE means there is no previous sample yet.
         */
        float mPrevCenterX, mPrevCenterY;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            Log.d(TAG, "onScaleBegin");
            mIsScaling = true;
            // Normalizes and flips y: on a 1000 px tall view, a focus at y=0 gives (0/1000)*2-1 =
            // -1, negated to 1 (top), and y=1000 gives -1 (bottom).
            float focusY = -1 * ((detector.getFocusY() / mColoringView.getHeight()) * 2 - 1);
            mFirstFocusX = (detector.getFocusX() / mColoringView.getWidth()) * 2 - 1;
            mFirstFocusY = focusY;
            // The renderer is told that a scale begins before its center is read for the base
            // offsets.
            mRenderer.handleBeginScale();
            mPrevDifX = mRenderer.getCenterX() / mPrevScale * -1;
            mPrevDifY = mRenderer.getCenterY() / mPrevScale * -1;
            mPrevCenterX = Float.MAX_VALUE;
            mPrevCenterY = Float.MAX_VALUE;

            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            Log.d(TAG, "onScale");
            // The factor accumulates across the callbacks of one gesture and across gestures.
            mScaleFactor *= detector.getScaleFactor();

            // Clamps zoom to the range 1 to 5; for example 4.0 * 1.5 = 6.0 becomes 5.0, and 0.8
            // becomes 1.0.
            mScaleFactor = Math.max(1f, Math.min(mScaleFactor, 5.0f));

            // Zoom ratio relative to the start of this gesture; for example a start of 2.0 and a
            // current 3.0 give 1.5.
            float newRatio = mScaleFactor / mPrevScale;
            // Distance from the focus to the nearer edge on each axis. A focus at x=0.5 with ratio
            // 2 gives sideX 0.5 and newXPos 0.5 - 0.25 = 0.25.
            float sideX = (1 - Math.abs(mFirstFocusX));
            float sideY = (1 - Math.abs(mFirstFocusY));
            float newXPos = (sideX - sideX / (newRatio));
            float newYPos = (sideY - sideY / (newRatio));

            // Continuing the example: scaleBack 0.5 and focusX 1 - 0.25 - 0.5 = 0.25. The sign of
            // the first focus is restored below, so a focus left of center moves the other way.
            float scaleBack = 1 / (newRatio);
            float focusX = (1 - newXPos - scaleBack);
            float focusY = (1 - newYPos - scaleBack);
            if (mFirstFocusX < 0) {
                focusX *= -1;
            }

            if (mFirstFocusY < 0) {
                focusY *= -1;
            }
            // Adds the focus shift, scaled back by the previous zoom, to the base offset. With no
            // prior offset and mPrevScale 1, the example gives 0.25, sent as a center of -0.25
            // times the current scale.
            float graphX = mPrevDifX + focusX / mPrevScale;
            float graphY = mPrevDifY + focusY / mPrevScale;

            // Tracks how far the focus moved since the last callback, so that dragging two fingers
            // pans while zooming. The first callback gets a difference of zero.
            float centerX = (detector.getFocusX() / mColoringView.getWidth()) * 2 - 1;
            float centerY = (detector.getFocusY() / mColoringView.getHeight()) * 2 - 1;
            float difCenterX = mPrevCenterX - centerX;
            float difCenterY = mPrevCenterY - centerY;
            if (mPrevCenterX == Float.MAX_VALUE || mPrevCenterY == Float.MAX_VALUE) {
                difCenterX = 0;
                difCenterY = 0;
            }
            mPrevCenterX = centerX;
            mPrevCenterY = centerY;

            // The y difference is negated because screen y grows downward and GL y grows upward.
            handleScale(mScaleFactor, graphX * -1 * mScaleFactor, graphY * -1 * mScaleFactor, difCenterX, difCenterY * -1);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Log.d(TAG, "onScaleEnd");
            // The ending scale becomes the base for the next pinch. mIsScaling stays true until
            // the next ACTION_DOWN.
            mPrevScale = mScaleFactor;
            mFirstFocusX = 0;
            mFirstFocusY = 0;
        }
    }

    /**
     * Holds the renderer's center and distance across view recreation. onPause writes it and
     * onActivityCreated reads it.
     */
    private class ColoringGLRendererSaver {
        float mCenterScaleX = 0.0f;
        float mCenterScaleY = 0.0f;
        float mDistanceX = 0.0f;
        float mDistanceY = 0.0f;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ColoringFragment.
     */
    public static ColoringFragment newInstance() {
        // No arguments are set; the image comes from the activity intent in onCreate.
        ColoringFragment fragment = new ColoringFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        /* Retain the instance across configuration changes */
        super.onCreate(savedInstanceState);
        // The instance is retained, so this setup runs once per screen and the bitmaps and undo
        // stack survive rotation.
        setRetainInstance(true);
        // Must exist before getBitmapFromRecent, which reads the fill history from it.
        configState = new SharedPref(mActivity, "HistoryState");
        Log.d(TAG, "Oncreate");
        mPreferences = new Preferences(getActivity());
        // Counts each entry into the coloring screen.
        mPreferences.setNumberPlayed(mPreferences.getNumberPlayed() + 1);

        /* Try to get the image from the intent */
        mItemPhoto = (ItemPhoto) mActivity.getIntent().getSerializableExtra("KEY_DATA");
        // Returning here leaves every bitmap null; sendAnalytics and saveStateImage test
        // mItemPhoto for the same reason.
        if (mItemPhoto == null) { // If this value is null, something is wrong
            mActivity.finish();
            Log.d(TAG, "Not have photo");
            Analytics.sendException("Not have photo");
            return;
        }

        Analytics.sendtoPicture(mItemPhoto.iconfile);

        /* load animations */
        mButtonInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(),
                R.animator.button_bounce_effect_in);
        mButtonOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(),
                R.animator.button_bounce_effect_out);

        // Must be set before getBitmapFromRecent, because the saved file name and history key are
        // built from it.
        mImageResourceTag = mItemPhoto.iconfile.hashCode();
        mColoringBitmap = getBitmapFromRecent();

        /* create the overlay Bitmap from the image in assets */
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // inScaled false keeps the asset at its pixel size instead of scaling it by screen
        // density, so overlay and coloring line up pixel for pixel for the filler and the composed
        // save.
        opt.inScaled = false;
        try {
            mOverlayBitmap = BitmapFactory.decodeStream(mActivity.getAssets().open(mItemPhoto.folderName + "/" + mItemPhoto.iconfile), null, opt);
        } catch (IOException e) {
            e.printStackTrace();
            // If the asset cannot be opened, a bundled drawable is used as the overlay.
            mOverlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.picture_0, opt);
        }



        BitmapFactory.Options opt2 = new BitmapFactory.Options();
        opt2.inScaled = false;
        // getBitmapFromRecent can return null when decoding the saved file fails, so a blank
        // transparent bitmap is made here as a fallback.
        if (mColoringBitmap == null) {
            Analytics.sendException("Coloring_NULL");
            mColoringBitmap = Bitmap.createBitmap(896, 896, Bitmap.Config.ARGB_8888);
            mColoringBitmap.eraseColor(Color.TRANSPARENT);
        }
        mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg, opt2);
        /* Configure the algorithm to paint */
        mAlgorithmSingleton = QueueLinearFloodFillerSingleton.getInstance();
        // Runs only after both bitmaps exist; fills read boundaries from the overlay and write
        // into the coloring bitmap.
        mAlgorithmSingleton.setup(mOverlayBitmap, mColoringBitmap);

        /* Create a default canvas */
        mCanvas = new Canvas(mColoringBitmap);
        mPath = new Path();
        /* Initialize the preferences and other paint settings */
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // A width of 20 matches the default SIZE_2.
        mPaint.setStrokeWidth(20);
        mPaint.setFilterBitmap(true);
        mPaint.setColor(Color.RED);
        mPaint.setAlpha(0xff);
        // A null xfermode is normal drawing; onDown switches to CLEAR for the eraser and back to
        // null for the brush.
        mPaint.setXfermode(null);
        mDetector = new GestureDetectorCompat(getActivity(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                Log.d(TAG, "OnGestureListener onDown");
                // The bitmaps are recycled after saveStateImage, so a late touch is reported and
                // ignored here.
                if (mColoringBitmap == null || mColoringBitmap.isRecycled()) {
                    Analytics.sendException("NULL_RECYCLED_onDown");
                    return true;
                }
                if (mSelectedTool == Tool.BRUSH) {
                    // Index 0 only closes the size selector and keeps the current width.
                    hidePencilsAnimation(0);
                    mPaint.setColor(mColorBrush);
                    mPaint.setXfermode(null);
                    // Scales the touch to the 0..896 range of the view; for example x=540 on a
                    // 1080 px wide view gives 448. handleDrawDown then applies zoom and pan.
                    handleDrawDown((e.getX() * 896) / mColoringView.getWidth(), (e.getY() * 896) / mColoringView.getHeight());
                } else if (mSelectedTool == Tool.ERASER) {
                    hidePencilsAnimation(0);
                    mPaint.setColor(Color.TRANSPARENT);
                    // CLEAR mode sets covered pixels to transparent, so the stroke removes color
                    // and the background shows through.
                    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    handleDrawDown((e.getX() * 896) / mColoringView.getWidth(), (e.getY() * 896) / mColoringView.getHeight());
                }
                // The touch listener returns its own value, so this return does not decide event
                // delivery.
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.d(TAG, "OnGestureListener onSingleTapUp");
                if (mColoringBitmap == null || mColoringBitmap.isRecycled()) {
                    Analytics.sendException("NULL_RECYCLED_SingleTab");
                    return true;
                }
                if (mSelectedTool == Tool.BUCKET) {
                    Log.d(TAG, "OnGestureListener onSingleTapUp handleFloodFillTouch ");
                    // Passes the tap in normalized GL coordinates with y flipped; a tap at the
                    // view center gives (0, 0).
                    handleFloodFillTouch(((e.getX() / mColoringView.getWidth()) * 2 - 1), -1 * ((e.getY() / mColoringView.getHeight()) * 2 - 1));
                }

                if (mSelectedTool == Tool.ZOOM) {
                    float x = ((e.getX() / mColoringView.getWidth()) * 2 - 1);
                    float y = -1 * ((e.getY() / mColoringView.getHeight()) * 2 - 1);
                    // The renderer is told a scale begins, and then handleZoomTouch switches the
                    // zoom level around the tapped point.
                    mRenderer.handleBeginScale();
                    handleZoomTouch(x, y);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Log.d(TAG, "OnGestureListener onScroll");
                if (mColoringBitmap == null || mColoringBitmap.isRecycled()) {
                    Analytics.sendException("NULL_RECYCLED_Scroll");
                    return true;
                }
                if (mSelectedTool == Tool.BRUSH) {
                    //only if two fingers are not pressed
                    if (!mIsScaling) {
                        handleDrawMove((e2.getX() * 896) / mColoringView.getWidth(), (e2.getY() * 896) / mColoringView.getHeight());
                    }
                } else if (mSelectedTool == Tool.ERASER) {
                    //only if two fingers are not pressed
                    if (!mIsScaling) {
                        handleDrawMove((e2.getX() * 896) / mColoringView.getWidth(), (e2.getY() * 896) / mColoringView.getHeight());
                    }
                } else if (mSelectedTool == Tool.ZOOM || mSelectedTool == Tool.BUCKET) {
                    // Scroll distances become normalized units; 108 px on a 1080 px wide view
                    // gives 0.2. distanceX is previous minus current, so it is positive when the
                    // finger moves left. y is negated for GL.
                    final float dX = (distanceX / mColoringView.getWidth()) * 2;
                    final float dY = -1 * ((distanceY / mColoringView.getHeight()) * 2);
                    // Panning runs on the GL thread through queueEvent.
                    mColoringView.queueEvent(() -> mRenderer.handleMove(dX, dY));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    /**
     * Inflate the layout for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_coloring, container, false);

        // mShowTopArrows is reset to true each time the view is built.
        mShowTopArrows = true;

        mColoringView = (GLSurfaceView) mRootView.findViewById(R.id.coloring_view);
        mColoringSetting = mRootView.findViewById(R.id.coloring_settings);
        mColoringBottom = mRootView.findViewById(R.id.coloring_pencils);
        mSnappingRecyclerView = mRootView.findViewById(R.id.recyleview);
        mCustomColor = mRootView.findViewById(R.id.color_picker);

        mLastPi1 = mRootView.findViewById(R.id.last_1);
        mLastPi2 = mRootView.findViewById(R.id.last_2);
        mLastPi3 = mRootView.findViewById(R.id.last_3);
        // Opens the custom color picker.
        mCustomColor.setOnClickListener(v -> {
            colorPickerDialogBuilder(true);
        });
        setupPencilsSizeSelector();
        setupTopPallete(mRootView); //Top buttons: Back, share, brush like that

        /* Admob */
        BanerAdMobBussiness admobBannerBussiness = new BanerAdMobBussiness(mActivity, ((ViewGroup) mRootView.findViewById(R.id.fr_ads)), getString(R.string.baner_fb));
        // The tag is set by setlastPik. A circle that has no tag yet makes the cast fail, and the
        // catch ignores the click.
        mLastPi1.setOnClickListener(v -> {
            try {
                int color = (int) v.getTag();
                onChooseColor(color, true);
            } catch (Exception ex) {

            }
        });
        mLastPi2.setOnClickListener(v -> {
            try {
                int color = (int) v.getTag();
                onChooseColor(color, true);
            } catch (Exception ex) {

            }
        });
        mLastPi3.setOnClickListener(v -> {
            try {
                int color = (int) v.getTag();
                onChooseColor(color, true);
            } catch (Exception ex) {

            }
        });
        // Palette taps pass isLastPick false, so the color becomes the newest recent color.
        ColorPickAdapter mAdapter = new ColorPickAdapter(mActivity, color -> onChooseColor(color, false));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mSnappingRecyclerView.setLayoutManager(layoutManager);
        mSnappingRecyclerView.setAdapter(mAdapter);
        return mRootView;
    }

    @Override
    protected void sendAnalytics() {
        // Without a photo the parent's default event is sent; otherwise the event names this
        // image's icon file.
        if (mItemPhoto == null) {
            super.sendAnalytics();
        } else {
            Analytics.sendEvent(TAG, "Main", mItemPhoto.iconfile);
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /* Apply the selected tool to the toolbar */
        setSelectedTool(mSelectedTool);

        // Create an OpenGL ES 2.0 context
        mColoringView.setEGLContextClientVersion(2);

        // Set up the renderer with the coloring, overlay and background bitmaps
        mRenderer = new ColoringGLRenderer(getActivity());
        mRenderer.setColoringBitmap(mColoringBitmap);
        mRenderer.setOverlayBitmap(mOverlayBitmap);
        mRenderer.setBackgroundBitmap(mBackgroundBitmap);
        // Restores pan and zoom saved by onPause. On first display the saver holds zeros and
        // mScaleFactor is 1, which gives the unzoomed view.
        mRenderer.setScaleRatioResume(mScaleFactor, mRendererSaver.mCenterScaleX, mRendererSaver.mCenterScaleY, mRendererSaver.mDistanceX, mRendererSaver.mDistanceY);
        mColoringView.setRenderer(mRenderer);
        // From here onResume and onPause may forward calls to the GL view.
        mRendererSet = true;

        /* Set a listener to detect if any scales is done on the image */
        mScaleDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());

        /* Set a listener to detect when some actions are done on the image, and
                 * call the default onTouchEvent and include some special scale methods */
        mColoringView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                Log.d(TAG, "event " + motionEvent.getAction() + " " + mSelectedTool);
                // ACTION_DOWN starts a new gesture, so the scaling flag from a previous pinch is
                // cleared here.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mIsScaling = false;
                    if (mSelectedTool != Tool.ZOOM) {
                        mDetector.onTouchEvent(motionEvent);
                        return true;
                    }

                    // In zoom mode the scale detector sees the event first, and the gesture
                    // detector gets it only while no pinch is in progress.
                    mScaleDetector.onTouchEvent(motionEvent);
                    if (!mScaleDetector.isInProgress()) {
                        mDetector.onTouchEvent(motionEvent);
                        return true;
                    }

                    return false;
                } else if(motionEvent.getAction()!=MotionEvent.ACTION_DOWN){
                    if (mSelectedTool != Tool.ZOOM) {
                        mDetector.onTouchEvent(motionEvent);
                    } else {

                        // While a pinch is running, taps and scrolls are kept from the gesture
                        // detector so they do not pan or switch zoom at the same time.
                        mScaleDetector.onTouchEvent(motionEvent);
                        if (!mScaleDetector.isInProgress()) {
                            mDetector.onTouchEvent(motionEvent);
                            return true;
                        }

                    }
                }

                return false;
            }
        });

        /* Remove the layout listener once the first layout is done */
        final ViewTreeObserver viewTreeObserver = mRootView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            // The listener removes itself on its first call, so it runs once per view.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    /* At this point the layout is complete and the
                     * dimensions of recyclerView and any child views
                     * are known. */
                    try {
                        removeOnGlobalLayoutListener(mRootView, this);
                    } catch (Exception e) {
                        Log.e("tag", e.toString());
                    }
                    if (mShowTopArrows) {
                    }
                }
            });
        }
        // Copies the current choice into every color field and clears both flags, as onChooseColor
        // does but without touching the toolbar backgrounds.
        runTaskCallback(new Runnable() {
            @Override
            public void run() {
                mBrushColor = colorChoose;
                mBucketColor = colorChoose;
                mBucketColorCleared = false;
                mBrushColorCleared = false;
                mColorBrush = colorChoose;
                mColorBucket = colorChoose;
            }
        });

        // Shows the double-tap hint, then fills the recent circles. This needs the views found in
        // onCreateView.
        ToastUtil.makeText(mActivity, R.string.double_tab);
        initLastColor();
        Log.d(TAG, "onActivityCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRendererSet) {
            // GLSurfaceView must be told of resume and pause so that its render thread can restart
            // and stop.
            mColoringView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRendererSet) {
            mColoringView.onPause();
        }

        // Keeps pan and zoom so that a renderer created later can resume from them.
        if (mRenderer != null) {
            mRendererSaver.mCenterScaleX = mRenderer.getCenterX();
            mRendererSaver.mCenterScaleY = mRenderer.getCenterY();
            mRendererSaver.mDistanceX = mRenderer.getDistanceX();
            mRendererSaver.mDistanceY = mRenderer.getDistanceY();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        // Writes the coloring and history and recycles the bitmaps, then lets the renderer release
        // what it holds for this view.
        saveStateImage();
        if (mRenderer != null) {
            mRenderer.onDestroyView();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Log.d(TAG, "OnDestroy");
        } catch (Exception e) {

        }

    }

    private void saveStateImage() {
        // saveStateImage runs at most once per fragment instance. After it, the bitmaps are
        // recycled and isSaving stays true. Without a photo no bitmaps were made.
        if (isSaving || mItemPhoto == null) {
            return;
        }
        //save image
        saveShareImage();

        // save state like text action
        String jsonSave = new Gson().toJson(dataState);
        // Uses the same key that getBitmapFromRecent reads on the next visit.
        configState.putString("history_" + mImageResourceTag, jsonSave);
        isSaving = true;

        // clear bitmap
        mOverlayBitmap.recycle();
        mColoringBitmap.recycle();
        mBackgroundBitmap.recycle();

    }

    /**
     * Used to remove the onGlobalLayoutListener once the layout is done
     *
     * @param v        view with the layout to listen to
     * @param listener listener to remove after its done
     */
    @SuppressWarnings("deprecation")
    private void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Before JELLY_BEAN only the older removal method exists; the newer name is used from then
        // on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    private void setupTopPallete(final View view) {
        mBackStep = view.findViewById(R.id.backstep);
        // Each toolbar button gets the shared press animation; setTouchEffect returns false, so
        // the click listeners below still fire.
        setTouchEffect(mBackStep);
        mImageViewBack = view.findViewById(R.id.action_back);

        setTouchEffect(mImageViewBack);

        mImageViewBrush = (ImageView) view.findViewById(R.id.coloring_brush);
        setTouchEffect(mImageViewBrush);

        mImageViewBucket = (ImageView) view.findViewById(R.id.coloring_fill);
        setTouchEffect(mImageViewBucket);

        mImageViewZoom = (ImageView) view.findViewById(R.id.coloring_zoom);
        setTouchEffect(mImageViewZoom);

        mImageViewErasor = (ImageView) view.findViewById(R.id.coloring_eraser);
        setTouchEffect(mImageViewErasor);

        final ImageView imageViewShare = (ImageView) view.findViewById(R.id.coloring_share);
        setTouchEffect(imageViewShare);

        final ImageView imageViewDone = (ImageView) view.findViewById(R.id.coloring_done);
        setTouchEffect(imageViewDone);

        final ImageView imageViewDelete = (ImageView) view.findViewById(R.id.coloring_delete);
        setTouchEffect(imageViewDelete);

        mImageViewBrush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runTaskCallback(new Runnable() {
                    @Override
                    public void run() {
                        Analytics.sendEventClick("pencil");
                        // true opens the size selector; the toolbars then take the brush color
                        // again.
                        setSelectedTool(Tool.BRUSH, true);
                        changeBackground(mColorBrush, false);
                    }
                });
            }
        });

        mImageViewBucket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runTaskCallback(new Runnable() {
                    @Override
                    public void run() {
                        Analytics.sendEventClick("paint_bucket");

                        // The bucket does not open the size selector; the toolbars show the bucket
                        // color.
                        setSelectedTool(Tool.BUCKET);
                        changeBackground(mColorBucket, false);

                    }
                });
            }
        });

        mImageViewZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runTaskCallback(new Runnable() {
                    @Override
                    public void run() {
                        Analytics.sendEventClick("zoom");
                        // Shows a hint on how to zoom before switching to the zoom tool.
                        ToastUtil.makeText(mActivity, R.string.touch_to_zoom);
                        setSelectedTool(Tool.ZOOM);
                    }
                });
            }
        });

        mImageViewErasor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runTaskCallback(new Runnable() {
                    @Override
                    public void run() {
                        Analytics.sendEventClick("eraser");
                        // The eraser opens the size selector too, because it shares mPaint's
                        // stroke width with the brush.
                        setSelectedTool(Tool.ERASER, true);
                    }
                });
            }
        });

        mImageViewBack.setOnClickListener((View v) -> {
            // Same path as the system back key: a confirmation dialog, not an immediate exit.
            onBackPressed();
        });

        imageViewShare.setOnClickListener((View v) -> {
            showShareImage();
        });

        imageViewDone.setOnClickListener((View v) -> {
            // Confirming runs showAdsAndDone, which saves, closes this screen and opens sharing.
            showDialogBackDone();
        });

        imageViewDelete.setOnClickListener((View v) -> {
            // Confirming clears the whole coloring layer.
            showRemoveColor();
        });

        mBackStep.setOnClickListener((View v) -> {
            // Undoes the latest bucket fill; does nothing when the stack is empty.
            getBackStepBucket();
        });

    }

    /**
     * Set up some variables and listeners to pencils dialog selector and apply its value as strokeWidth
     * for the next brush strokes
     */
    private void setupPencilsSizeSelector() {
        mPencilSizeView = (RelativeLayout)mRootView.findViewById(R.id.coloring_pencils_size);
        // Hidden until the brush or eraser button calls showPencilsAnimation.
        mPencilSizeView.setVisibility(View.GONE);
        mPencilSizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runTaskCallback(new Runnable() {
                    @Override
                    public void run() {
                        // A tap outside the circles closes the selector with index 0, keeping the
                        // current size.
                        hidePencilsAnimation(0);
                    }
                });
            }
        });

        mSizeImageView1 = mRootView.findViewById(R.id.coloring_pencils_size_1);
        mSizeImageView2 = mRootView.findViewById(R.id.coloring_pencils_size_2);
        mSizeImageView3 = mRootView.findViewById(R.id.coloring_pencils_size_3);
        mSizeImageView4= mRootView.findViewById(R.id.coloring_pencils_size_4);
        mSizeImageView5 = mRootView.findViewById(R.id.coloring_pencils_size_5);

        /* Set the chosen style on the circle and remove from the others */
        switch (mBrushSize) {
            case SIZE_1:
                mSizeImageView1.setBackgroundResource(R.drawable.background_pencil_size_select);
                break;
            case SIZE_2:
                mSizeImageView2.setBackgroundResource(R.drawable.background_pencil_size_select);
                break;
            case SIZE_3:
                mSizeImageView3.setBackgroundResource(R.drawable.background_pencil_size_select);
                break;
            case SIZE_4:
                mSizeImageView4.setBackgroundResource(R.drawable.background_pencil_size_select);
                break;
            case SIZE_5:
                mSizeImageView5.setBackgroundResource(R.drawable.background_pencil_size_select);
                break;
        }

        // Each circle passes its index 1 to 5; hidePencilsAnimation applies the width and moves
        // the highlight.
        mSizeImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runTaskCallback(new Runnable() {
                    @Override
                    public void run() {
                        hidePencilsAnimation(1);
                    }
                });
            }
        });

        mSizeImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runTaskCallback(new Runnable() {
                    @Override
                    public void run() {
                        hidePencilsAnimation(2);
                    }
                });
            }
        });

        mSizeImageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runTaskCallback(new Runnable() {
                    @Override
                    public void run() {
                        hidePencilsAnimation(3);
                    }
                });
            }
        });

        mSizeImageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runTaskCallback(new Runnable() {
                    @Override
                    public void run() {
                        hidePencilsAnimation(4);
                    }
                });
            }
        });
        mSizeImageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runTaskCallback(new Runnable() {
                    @Override
                    public void run() {
                        hidePencilsAnimation(5);
                    }
                });
            }
        });
    }

    /**
     * Show an animation of the brush size selector (slide down from top of screen)
     */
    @SuppressLint("WrongConstant")
    private void showPencilsAnimation() {
        // Already shown: no second slide-in.
        if (mPencilSizeView.getVisibility() == View.VISIBLE) {
            /* Dont do the animation if it is already visible */
            return;
        } else {
            mPencilSizeView.setVisibility(View.VISIBLE);
        }
        /* Load the animation and set the translation to move up to 0 of
         * -1*toolbar height (stay on the top != not displayed) */
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.ABSOLUTE, getResources().getDimensionPixelSize(R.dimen.play_pencil_animation_top) * -1,
                TranslateAnimation.ABSOLUTE,0);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new BounceInterpolator());
        mPencilSizeView.startAnimation(translateAnimation);
    }

    /**
     * Hides the brush size selector (slide up to the top of screen)
     */
    @SuppressLint("WrongConstant")
    private void hidePencilsAnimation(int index) {
        // Already hidden: the method returns before the switch, so a size index is applied only
        // while the selector is visible.
        if (mPencilSizeView.getVisibility() == View.GONE) {
            /* Dont do the animation if it is already hidden */
            return;
        } else {
            switch (index) {
                // Index 0 closes without changing the size.
                case 0:
                    break;
                case 1:
                    /* remove the pressed style from all the circles */
                    mSizeImageView1.setBackgroundResource(0);
                    mSizeImageView2.setBackgroundResource(0);
                    mSizeImageView3.setBackgroundResource(0);
                    mSizeImageView4.setBackgroundResource(0);
                    mSizeImageView5.setBackgroundResource(0);
                    mBrushSize = BrushSize.SIZE_1;
                    mPaint.setStrokeWidth(10);
                    mSizeImageView1.setBackgroundResource(R.drawable.background_pencil_size_select);
                    break;
                case 2:
                    /* remove the pressed style from all the circles */
                    mSizeImageView1.setBackgroundResource(0);
                    mSizeImageView2.setBackgroundResource(0);
                    mSizeImageView3.setBackgroundResource(0);
                    mSizeImageView4.setBackgroundResource(0);
                    mSizeImageView5.setBackgroundResource(0);
                    mBrushSize = BrushSize.SIZE_2;
                    mPaint.setStrokeWidth(20);
                    mSizeImageView2.setBackgroundResource(R.drawable.background_pencil_size_select);
                    break;
                case 3:
                    /* remove the pressed style from all the circles */
                    mSizeImageView1.setBackgroundResource(0);
                    mSizeImageView2.setBackgroundResource(0);
                    mSizeImageView3.setBackgroundResource(0);
                    mSizeImageView4.setBackgroundResource(0);
                    mSizeImageView5.setBackgroundResource(0);
                    mBrushSize = BrushSize.SIZE_3;
                    mPaint.setStrokeWidth(30);
                    mSizeImageView3.setBackgroundResource(R.drawable.background_pencil_size_select);
                    break;
                case 4:
                    mSizeImageView1.setBackgroundResource(0);
                    mSizeImageView2.setBackgroundResource(0);
                    mSizeImageView3.setBackgroundResource(0);
                    mSizeImageView4.setBackgroundResource(0);
                    mSizeImageView5.setBackgroundResource(0);
                    mBrushSize = BrushSize.SIZE_4;
                    mPaint.setStrokeWidth(40);
                    mSizeImageView4.setBackgroundResource(R.drawable.background_pencil_size_select);
                    break;
                case 5:
                    mSizeImageView1.setBackgroundResource(0);
                    mSizeImageView2.setBackgroundResource(0);
                    mSizeImageView3.setBackgroundResource(0);
                    mSizeImageView4.setBackgroundResource(0);
                    mSizeImageView5.setBackgroundResource(0);
                    mBrushSize = BrushSize.SIZE_5;
                    mPaint.setStrokeWidth(50);
                    mSizeImageView5.setBackgroundResource(R.drawable.background_pencil_size_select);
                    break;
            }
        }

        /* Load the animation and set the translation to move up to 0 of
         * -1*toolbar height (stay on the top != not displayed) */

        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, getResources().getDimensionPixelSize(R.dimen.play_pencil_animation_top) * -1);
        translateAnimation.setDuration(300);
        // No fill, so the view returns to its layout position after the animation, by which time
        // it is already GONE.
        translateAnimation.setFillAfter(false);
        translateAnimation.setFillEnabled(false);
        translateAnimation.setInterpolator(new BounceInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding happens in a task callback after the slide ends, so the view stays
                // visible while it moves.
                runTaskCallback(new Runnable() {
                    @Override
                    public void run() {
                        mPencilSizeView.setVisibility(View.GONE);
                    }
                });

            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        mPencilSizeView.startAnimation(translateAnimation);
    }

    /**
     * Called when back button is pressed
     */
    @Override
    public void onBackPressed() {
        // Shows the leave dialog, then reports the back press.
        showDialogBack();
        Analytics.sendEventClick("back");
    }

    /**
     * Loads the saved coloring of this image and its fill history
     *
     * @return Bitmap saved from a previous session or a new empty bitmap of 896*896
     */
    private Bitmap getBitmapFromRecent() {

        try {
            // Saved colorings are kept in the app's files folder under images.
            File directory = new File(getActivity().getFilesDir(), "images");

            /* Recover the file and your bitmap */
            File f = new File(directory, "image_" + mImageResourceTag + ".png");
            // The fill history is read only when a saved coloring exists, so the two are restored
            // together.
            if (f.exists()) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // Mutable ARGB_8888 is needed because mCanvas and the flood filler write into this
                // bitmap.
                opt.inMutable = true;
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(f.getPath(),opt);
                try {
                    String historyState = configState.getString("history_" + mImageResourceTag, "");
                    if(!TextUtils.isEmpty(historyState)){
                        Type type = new TypeToken<Stack<DmModelDraw>>() {}.getType();
                        // Replaces the empty stack with the saved one. A parse error leaves the
                        // empty stack, and the coloring still loads.
                        dataState = new Gson().fromJson(historyState,type);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // decodeFile returns null when the file cannot be decoded; onCreate then makes a
                // blank bitmap.
                return bitmap;
            } else {
                Log.d(TAG, "not exist" + f.getPath());
            }
        } catch (Exception e) {
            Log.d(TAG, "not recent "+e.getMessage() );
            e.printStackTrace();
        }


        /* If the file was not saved, return an empty bitmap */
        Bitmap bitmap = Bitmap.createBitmap(896, 896, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        return bitmap;
    }

    /**
     * Save the coloring and the full composed image to the files folder
     */
    private void saveShareImage() {
        // Writes two PNGs: the coloring layer alone, which getBitmapFromRecent reloads, and a
        // composed image with white, coloring and overlay. Each step has its own try, so one
        // failure does not stop the next.
        try {
            File directory= new File(getActivity().getFilesDir(), "images");
            if(!directory.exists()){
                directory.mkdirs();
            }
            File oldImageFile = new File(directory, "image_" + mImageResourceTag + ".png");
            // The old file is deleted before the new one is written.
            oldImageFile.delete();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        try {
            /* export for compress */
            File directory= new File(getActivity().getFilesDir(), "images");
            if(!directory.exists()){
                directory.mkdirs();
            }

            try (FileOutputStream out = new FileOutputStream(new File(directory, "image_" + mImageResourceTag + ".png"))) {
                // PNG is lossless, so the quality value of 100 has no effect.
                mColoringBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        try {
            File directory= new File(getActivity().getFilesDir(), "images");
            if(!directory.exists()){
                directory.mkdirs();
            }
            /* fist delete file old */
            File oldImageFile = new File(directory, "image_full" + mImageResourceTag + ".png");
            oldImageFile.delete();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        try {
            /*save image full */
            File directory= new File(getActivity().getFilesDir(), "images");
            if(!directory.exists()){
                directory.mkdirs();
            }
            // The composed image takes the overlay's size; the coloring layer is drawn at its own
            // size from the top-left corner.
            Bitmap fullBitmap = Bitmap.createBitmap(mOverlayBitmap.getWidth(), mOverlayBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            // A white base makes uncolored, transparent areas white in the composed image.
            fullBitmap.eraseColor(Color.WHITE);
            Canvas canvas = new Canvas(fullBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // Order matters: coloring first, then the overlay, so the line art stays on top of the
            // color.
            canvas.drawBitmap(mColoringBitmap, 0, 0, paint);
            canvas.drawBitmap(mOverlayBitmap, 0, 0, paint);

            try (FileOutputStream out = new FileOutputStream(new File(directory, "image_full" + mImageResourceTag + ".png"))) {
                fullBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Log.d(TAG, "Save done");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Updates the active tool
     *
     * @param selectedTool Tool that will be used
     */
    private void setSelectedTool(Tool selectedTool) {
        // Tool changes made this way never open the size selector.
        setSelectedTool(selectedTool, false);
    }

    /**
     * Updates the active tool
     *
     * @param selectedTool  Tool that will be used
     * @param changeQuality Shows the brush size selector for brush and eraser
     */
    @SuppressLint("WrongConstant")
    private void setSelectedTool(Tool selectedTool, boolean changeQuality) {

        /* Store the selected tool */
        switch (selectedTool) {
            case ERASER:
                mSelectedTool = Tool.ERASER;
                break;
            case ZOOM:
                mSelectedTool = Tool.ZOOM;
                break;
            case BRUSH:
                mSelectedTool = Tool.BRUSH;
                break;
            case BUCKET:
                mSelectedTool = Tool.BUCKET;
                break;
            default:
                mSelectedTool = Tool.BRUSH;
                break;
        }

        switch (selectedTool) {
            case ERASER:
                mImageViewErasor.setImageResource(R.drawable.eraser);
                mImageViewZoom.setImageResource(R.drawable.zoom_no_active);
                mImageViewBucket.setImageResource(R.drawable.fill_no_active);
                mImageViewBrush.setImageResource(R.drawable.brush_no_active);
                if (changeQuality) {
                    showPencilsAnimation();
                }
                // Tell the clicking functions that the pencil cleared are primary image
                mBrushColorCleared = true;
                mBucketColorCleared = true;
                break;
            case BRUSH:
                mImageViewErasor.setImageResource(R.drawable.eraser_no_active);
                mImageViewZoom.setImageResource(R.drawable.zoom_no_active);
                mImageViewBucket.setImageResource(R.drawable.fill_no_active);
                mImageViewBrush.setImageResource(R.drawable.brush);

                if (changeQuality) {
                    showPencilsAnimation();
                }
                // Switching back to the brush resets its cleared flag.
                if (mBrushColorCleared) {
                    animateActualColorBrush();
                }
                break;
            case BUCKET:
                mImageViewErasor.setImageResource(R.drawable.eraser_no_active);
                mImageViewZoom.setImageResource(R.drawable.zoom_no_active);
                mImageViewBucket.setImageResource(R.drawable.fill);
                mImageViewBrush.setImageResource(R.drawable.brush_no_active);
                hidePencilsAnimation(0);
                // Switching back to the bucket resets its cleared flag.
                if (mBucketColorCleared) {
                    animateActualColorBucket();
                }
                break;
            case ZOOM:
                mImageViewErasor.setImageResource(R.drawable.eraser_no_active);
                mImageViewZoom.setImageResource(R.drawable.zoom);
                mImageViewBucket.setImageResource(R.drawable.fill_no_active);
                mImageViewBrush.setImageResource(R.drawable.brush_no_active);
                hidePencilsAnimation(0);
                // Tell the clicking functions that the pencil cleared are primary image
                mBrushColorCleared = true;
                mBucketColorCleared = true;
                break;
            default:
                mImageViewErasor.setImageResource(R.drawable.eraser_no_active);
                mImageViewZoom.setImageResource(R.drawable.zoom_no_active);
                mImageViewBucket.setImageResource(R.drawable.fill);
                mImageViewBrush.setImageResource(R.drawable.brush);
                hidePencilsAnimation(0);
                break;
        }

    }

    private void animateActualColorBrush() {
        // Only resets the flag; nothing is animated.
        mBrushColorCleared = false;
    }

    private void animateActualColorBucket() {
        // Only resets the flag; nothing is animated.
        mBucketColorCleared = false;
    }

    private void setTouchEffect(final View view) {
        // One pair of animator sets serves every button; setTarget points them at the touched
        // view. On down the button shrinks in. On up or cancel it bounces out, either right away
        // or after the running in-animation ends. Returning false leaves click handling to the
        // view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent motionEvent) {

                /* Get the hit Rectangle for the cell */
                final Rect rect = new Rect();
                int[] location = new int[2];
                view.getDrawingRect(rect);
                view.getLocationOnScreen(location);
                // Moves the hit rectangle into screen coordinates so it can be compared with the
                // raw pointer position on ACTION_MOVE.
                rect.offset(location[0], location[1]);

                /* Do the logic to scale the button when clicked */
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mButtonInAnimator.setTarget(view);
                    mButtonInAnimator.start();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    if (mButtonInAnimator.isRunning()) {
                        // When the press animation is still running on release, the bounce-out is
                        // chained after it; the listener removes all listeners when it fires so it
                        // acts only once.
                        mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                mButtonInAnimator.removeAllListeners();
                                mButtonOutAnimator.setTarget(view);
                                mButtonOutAnimator.start();
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                    }
                    // Releases after the press animation has finished: bounce out only if the
                    // button is still more than 1% away from its normal scale.
                    if (!mButtonOutAnimator.isRunning() && Math.abs(view.getScaleX() - 1) > 0.01) {
                        mButtonInAnimator.cancel();
                        mButtonOutAnimator.setTarget(view);
                        mButtonOutAnimator.start();
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // Dragging off the button restores its size while the finger is still down.
                    if (!rect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                        if (!mButtonOutAnimator.isRunning() && !(Math.abs(view.getScaleX() - 1) <= 0.01)) {
                            mButtonOutAnimator.setTarget(view);
                            mButtonOutAnimator.start();
                        }
                    }

                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {

                    if (mButtonInAnimator.isRunning()) {
                        mButtonInAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                mButtonInAnimator.removeAllListeners();
                                mButtonOutAnimator.setTarget(view);
                                mButtonOutAnimator.start();
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                    }
                    if (!mButtonOutAnimator.isRunning() && Math.abs(view.getScaleX() - 1) > 0.01) {
                        mButtonOutAnimator.setTarget(view);
                        mButtonOutAnimator.start();
                    }
                }
                return false;
            }
        });
    }

    // Colored parts

    private void handleScale(final float scale, final float centerX, final float centerY, final float distanceX, final float distanceY) {
        // Scale changes run on the GL thread; invalidate then asks the view to redraw.
        mColoringView.queueEvent(() -> mRenderer.setScaleRatio(scale, centerX, centerY, distanceX, distanceY));
        mColoringView.invalidate();
    }

    // Fills the touched area with the bucket color
    private void handleFloodFillTouch(float x, float y) {


        // Because opengl layer does an image translation
        double reverseMove;
        double reverseMoveY;
        double tempCenter;
        double tempCenterY;
        double totalDistanceX = mRenderer.getTotalDistanceX();
        double totalDistanceY = mRenderer.getTotalDistanceY();
        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            if (totalDistanceX > 0) {
                tempCenter = (mScaleFactor / mRenderer.getAspectRatio()) - 1;
                reverseMove = (tempCenter - totalDistanceX);
            } else {
                tempCenter = (mScaleFactor / mRenderer.getAspectRatio()) - 1;
                reverseMove = (tempCenter + totalDistanceX * -1);
            }

            if (totalDistanceY > 0) {
                tempCenterY = mScaleFactor - 1;
                reverseMoveY = (tempCenterY + totalDistanceY);
            } else {
                tempCenterY = mScaleFactor - 1;
                reverseMoveY = (tempCenterY - totalDistanceY * -1);
            }
        } else {
            if (totalDistanceX > 0) {
                tempCenter = mScaleFactor - 1;
                reverseMove = (tempCenter - totalDistanceX);
            } else {
                tempCenter = mScaleFactor - 1;
                reverseMove = (tempCenter + totalDistanceX * -1);
            }

            if (totalDistanceY > 0) {
                tempCenterY = (mScaleFactor / mRenderer.getAspectRatio()) - 1;
                reverseMoveY = (tempCenterY + totalDistanceY);
            } else {
                tempCenterY = (mScaleFactor / mRenderer.getAspectRatio()) - 1;
                reverseMoveY = (tempCenterY - totalDistanceY * -1);
            }
        }

        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            tempCenter = mScaleFactor / mRenderer.getAspectRatio();
        } else {
            tempCenter = mScaleFactor;
        }

        // For a portrait view at scale 1 with no pan: reverseMove is 0 and difGraphWidth is 2/896,
        // so x=0 gives (0+1)/(2/896) = 448 and x=-1 gives 0. At scale 2, reverseMove is 1, so x=-1
        // gives 1/(4/896) = 224.
        double difGraphWidth = tempCenter * 2 / 896.0f;
        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            tempCenterY = mScaleFactor;
        } else {
            tempCenterY = mScaleFactor / mRenderer.getAspectRatio();
        }
        double difGraphHeight = tempCenterY * 2 / 896.0f;


        double actX = (reverseMove + (1 + x)) / difGraphWidth;
        // y was flipped up for GL; multiplying by -1 flips it back so that the top of the image is
        // row 0.
        double actY = (reverseMoveY + (1 + y * -1)) / difGraphHeight;

        actX = Math.round(actX);
        actY = Math.round(actY);
        // Taps outside the image, including x=1 which maps to 896, are dropped before anything is
        // pushed or filled.
        if (actX < 0 || actX >= 896 || actY < 0 || actY >= 896) {
            return;
        }
        int current_x = (int) actX;
        int current_y = (int) actY;

        /* Remember the previous color for the back step */
        addToStack(current_x, current_y);
        /* Select the color of the bucket and fill the area */
        int selectedPaintColor = mColorBucket;

        /* Fill it in the bitmap */
        mAlgorithmSingleton.floodFill(current_x, current_y, selectedPaintColor, mColoringBitmap);

        /* Update it on screen and reset memory */
        mColoringView.queueEvent(() -> mRenderer.floodFillRefresh());
        mAlgorithmSingleton.floodFillFinish();
    }

    // zoom
    private void handleZoomTouch(float x, float y) {


        float actX = mRenderer.getTotalDistanceX() / mScaleFactor + (x / mScaleFactor) * -1;
        float actY = mRenderer.getTotalDistanceY() / mScaleFactor + ((y / mScaleFactor) * -1);

        float newScale;
        if (mScaleFactor < 2.5f) {
            newScale = 5.0f;
        } else {
            newScale = 1.0f;
        }
        // mPrevScale is updated too, so the next pinch starts from the new scale.
        mPrevScale = newScale;
        mScaleFactor = newScale;
        mColoringView.queueEvent(() ->
                mRenderer.setScaleRatio(mScaleFactor, actX * mScaleFactor, actY * mScaleFactor));
    }

    // pencil

    /**
     * Called when image is clicked with draw tool
     *
     * @param x touch x position scaled to the bitmap width
     * @param y touch y position scaled to the bitmap height
     */
    public void handleDrawDown(float x, float y) {
        // Because opengl layer does an image translation
        double reverseMove;
        double reverseMoveY;
        double tempCenter;
        double tempCenterY;

        double totalDistanceX = mRenderer.getTotalDistanceX();
        double totalDistanceY = mRenderer.getTotalDistanceY();
        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            if (totalDistanceX > 0) {
                tempCenter = (mScaleFactor / mRenderer.getAspectRatio()) - 1;
                reverseMove = (tempCenter - totalDistanceX);
            } else {
                tempCenter = (mScaleFactor / mRenderer.getAspectRatio()) - 1;
                reverseMove = (tempCenter + totalDistanceX * -1);
            }
            if (totalDistanceY > 0) {
                tempCenterY = mScaleFactor - 1;
                reverseMoveY = (tempCenterY + totalDistanceY);
            } else {
                tempCenterY = mScaleFactor - 1;
                reverseMoveY = (tempCenterY - totalDistanceY * -1);
            }
        } else {
            if (totalDistanceX > 0) {
                tempCenter = mScaleFactor - 1;
                reverseMove = (tempCenter - totalDistanceX);
            } else {
                tempCenter = mScaleFactor - 1;
                reverseMove = (tempCenter + totalDistanceX * -1);
            }

            if (totalDistanceY > 0) {
                tempCenterY = (mScaleFactor / mRenderer.getAspectRatio()) - 1;
                reverseMoveY = (tempCenterY + totalDistanceY);
            } else {
                tempCenterY = (mScaleFactor / mRenderer.getAspectRatio()) - 1;
                reverseMoveY = (tempCenterY - totalDistanceY * -1);
            }
        }
        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            tempCenter = mScaleFactor / mRenderer.getAspectRatio();
        } else {
            tempCenter = mScaleFactor;
        }
        double difGraphWidth = tempCenter * 2 / 896.0f;

        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            tempCenterY = mScaleFactor;
        } else {
            tempCenterY = mScaleFactor / mRenderer.getAspectRatio();
        }
        double difGraphHeight = tempCenterY * 2 / 896.0f;
        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            x = x * mRenderer.getAspectRatio();
        } else {
            y = y * mRenderer.getAspectRatio();
        }
        float actX = (float) ((reverseMove / (difGraphWidth)) + (x / mScaleFactor));
        float actY = (float) ((reverseMoveY / (difGraphHeight)) + (y / mScaleFactor));

        // Each stroke starts a new path. The tiny curve to one pixel below leaves a round dot even
        // for a tap without movement.
        mPath.reset();
        mPath.moveTo(actX, actY);
        mPath.quadTo(actX, actY, actX, actY + 1);

        // The dot goes into the bitmap now; the renderer refreshes it on the GL thread.
        mCanvas.drawPath(mPath, mPaint);
        mColoringView.queueEvent(() -> mRenderer.pathDrawRefresh());

        mX = actX;
        mY = actY;
    }

    public void handleDrawMove(float x, float y) {


        // Because opengl layer does an image translation
        double reverseMove;
        double reverseMoveY;
        double tempCenter;
        double tempCenterY;

        double totalDistanceX = mRenderer.getTotalDistanceX();
        double totalDistanceY = mRenderer.getTotalDistanceY();
        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            if (totalDistanceX > 0) {
                tempCenter = (mScaleFactor / mRenderer.getAspectRatio()) - 1;
                reverseMove = (tempCenter - totalDistanceX);
            } else {
                tempCenter = (mScaleFactor / mRenderer.getAspectRatio()) - 1;
                reverseMove = (tempCenter + totalDistanceX * -1);
            }
            if (totalDistanceY > 0) {
                tempCenterY = mScaleFactor - 1;
                reverseMoveY = (tempCenterY + totalDistanceY);
            } else {
                tempCenterY = mScaleFactor - 1;
                reverseMoveY = (tempCenterY - totalDistanceY * -1);
            }
        } else {
            if (totalDistanceX > 0) {
                tempCenter = mScaleFactor - 1;
                reverseMove = (tempCenter - totalDistanceX);
            } else {
                tempCenter = mScaleFactor - 1;
                reverseMove = (tempCenter + totalDistanceX * -1);
            }

            if (totalDistanceY > 0) {
                tempCenterY = (mScaleFactor / mRenderer.getAspectRatio()) - 1;
                reverseMoveY = (tempCenterY + totalDistanceY);
            } else {
                tempCenterY = (mScaleFactor / mRenderer.getAspectRatio()) - 1;
                reverseMoveY = (tempCenterY - totalDistanceY * -1);
            }
        }
        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            tempCenter = mScaleFactor / mRenderer.getAspectRatio();
        } else {
            tempCenter = mScaleFactor;
        }
        double difGraphWidth = tempCenter * 2 / 896.0f;

        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            tempCenterY = mScaleFactor;
        } else {
            tempCenterY = mScaleFactor / mRenderer.getAspectRatio();
        }
        double difGraphHeight = tempCenterY * 2 / 896.0f;

        if (mRenderer.getWidth() > mRenderer.getHeigh()) {
            x = x * mRenderer.getAspectRatio();
        } else {
            y = y * mRenderer.getAspectRatio();
        }
        float actX = (float) ((reverseMove / (difGraphWidth)) + (x / mScaleFactor));
        float actY = (float) ((reverseMoveY / (difGraphHeight)) + (y / mScaleFactor));

        float dx = Math.abs(actX - mX);
        float dy = Math.abs(actY - mY);

        if (dx >= 4 || dy >= 4) {
            mPath.quadTo(mX, mY, (actX + mX) / 2, (actY + mY) / 2);
            mX = actX;
            mY = actY;
            mCanvas.drawPath(mPath, mPaint);
            mColoringView.queueEvent(() -> mRenderer.pathDrawRefresh());
        }
    }

    public void showRemoveColor() {
        DialogBackFragment dialogRemoveColoring = DialogBackFragment.newInstance(new DialogBackFragment.OnExitListener() {
            @Override
            public void onYes() {
                // Only the coloring layer is cleared; overlay and background stay as they are.
                mColoringBitmap.eraseColor(Color.TRANSPARENT);
                mColoringView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRenderer.floodFillRefresh();
                    }
                });
            }

            @Override
            public void onNo() {

            }
        });
        dialogRemoveColoring.setTitle(R.string.remove_color);
        dialogRemoveColoring.show(getFragmentManager(), "TAG");
        Analytics.sendEventClick("remove_color");
    }

    public void showDialogBackDone() {
        try {
            DialogBackFragment dialogBack = DialogBackFragment.newInstance(new DialogBackFragment.OnExitListener() {
                @Override
                public void onYes() {
                    // Confirming runs showAdsAndDone, which saves, closes this screen and opens
                    // sharing.
                    showAdsAndDone();
                }

                @Override
                public void onNo() {

                }
            });
            dialogBack.setTitle(R.string.title_done);
            // Unlike the other dialogs, this one is shown through the activity's support fragment
            // manager; any exception while showing it is ignored.
            dialogBack.show(mActivity.getSupportFragmentManager(), "TAG");
            Analytics.sendEventClick("done");
        } catch (Exception ex) {

        }
    }

    public void showDialogBack() {
        try {
            DialogBackFragment dialogBack = DialogBackFragment.newInstance(new DialogBackFragment.OnExitListener() {
                @Override
                public void onYes() {
                    if (mActivity != null) {
                        // finish returns right away, so saving runs while the fragment still
                        // exists. isSaving then keeps onDestroyView from saving again.
                        mActivity.finish();
                        saveStateImage();
                    }
                }

                @Override
                public void onNo() {

                }
            });
            dialogBack.setTitle(R.string.title_back);
            dialogBack.show(getFragmentManager(), "TAG");
        } catch (Exception ex) {

        }
    }
    private void changeBackground(int color, boolean isLastPick) {
        // Both bars always take the color; with isLastPick the method returns before the recent
        // list changes.
        mColoringSetting.setBackgroundColor(color);
        mColoringBottom.setBackgroundColor(color);
        if(isLastPick){
            return;
        }
        Gson gson = new Gson();
        // A color equal to the newest entry is not added again; copies further down the list are
        // kept.
        if (mPikList.size() > 0 && mPikList.get(0) == color) {
            return;
        } else {
            // At most 11 entries: with 11 the last is dropped and then the new one is inserted, so
            // the size stays 11; with 10 the size grows to 11.
            if (mPikList.size() > 10) {
                mPikList.remove(mPikList.size() - 1);
            }
            mPikList.add(0, color);
        }
        // Saved right away, so initLastColor on the next screen shows the same circles.
        pref.putString("KEYCOLORPIK", gson.toJson(mPikList));
        setUplastColor();

    }
    private boolean getBackStepBucket() {
        // An empty stack means there is nothing to undo, and false is returned.
        if (dataState.size() == 0) {
            return false;
        }
        DmModelDraw dmModelDraw = dataState.pop();
        Log.d(TAG, "getBackStepBucket " + dmModelDraw.getColor() + "/ " + dmModelDraw.getX() + "/ " + dmModelDraw.getY());
        /* Fill it in the bitmap */
        mAlgorithmSingleton.floodFill(dmModelDraw.getX(), dmModelDraw.getY(), dmModelDraw.getColor(), mColoringBitmap);
        /* Update it on screen and reset memory */
        mColoringView.queueEvent(() -> mRenderer.floodFillRefresh());
        mAlgorithmSingleton.floodFillFinish();
        mColoringView.invalidate();
        Analytics.sendEventClick("back_step");
        return true;
    }

    private void addToStack(int current_x, int current_y) {
        // After saveStateImage the bitmap is recycled and getPixel would fail, so the step is
        // reported and skipped.
        if (mColoringBitmap.isRecycled()) {
            Analytics.sendException("Add_stak_isRecycled");
            // something went wrong
            return;
        }
        // Reads the pixel before the fill; getBackStepBucket later refills with this color.
        int color = mColoringBitmap.getPixel(current_x, current_y);
        Log.d(TAG, "Add to Stack " + color + "/ " + current_x + "/ " + current_y);
        DmModelDraw dmModelDraw = new DmModelDraw(color, current_x, current_y);
        dataState.push(dmModelDraw);
    }

    private void showShareImage() {
        Analytics.sendEventClick("share");
        // showInterstitial reports whether an ad was shown. If it was, saving and sharing wait
        // until the ad closes; if not, they run at once below.
        boolean result = mActivity.showInterstitial(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                saveShareImage();
                // true is passed to gotoShare on the share path; the done path passes false.
                CateActivity.gotoShare(mActivity, mImageResourceTag, true);
            }
        });
        if (!result) {
            saveShareImage();
            CateActivity.gotoShare(mActivity, mImageResourceTag, true);
        }
    }

    private void showAdsAndDone() {
        // The images are written before any ad so the share screen can use them.
        saveShareImage();
        boolean result = mActivity.showInterstitial(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // After closing, saveStateImage writes the images again, saves the history and
                // recycles the bitmaps, then the share screen opens.
                mActivity.finish();
                saveStateImage();
                CateActivity.gotoShare(mActivity, mImageResourceTag, false);
            }
        });
        if (!result) {
            mActivity.finish();
            saveStateImage();
            CateActivity.gotoShare(mActivity, mImageResourceTag, false);
        }
    }

    private void setlastPik(int color, ImageView view) {
        // Draws a filled circle with a 5 px white ring, and stores the color in the tag for the
        // click listeners.
        GradientDrawable shape =  new GradientDrawable();
        shape.setColor(color);
        shape.setShape(GradientDrawable.OVAL);
        shape.setStroke(5, Color.WHITE);
        view.setImageDrawable(shape);
        view.setTag(color);
    }

    private void initLastColor() {
        // With nothing saved the circles keep their layout images and have no tags.
        String colorPickJson = pref.getString("KEYCOLORPIK", "");
        if (!TextUtils.isEmpty(colorPickJson)) {
            Type type = new TypeToken<List<Integer>>() {
            }.getType();
            List<Integer> listItem = new Gson().fromJson(colorPickJson, type);
            mPikList.clear();
            mPikList.addAll(listItem);
            // A saved but empty list shows three white circles.
            if(mPikList.size()==0){
                mPikList.add(Color.WHITE);
                mPikList.add(Color.WHITE);
                mPikList.add(Color.WHITE);
            }
            setUplastColor();
        }
    }
    private void setUplastColor() {

        // Only indices 0 to 2 have a circle; later recent colors are kept but not shown.
        for (int i = 0; i < mPikList.size(); i++) {
            if (i == 0) {
                setlastPik(mPikList.get(i), mLastPi1);
            } else if (i == 1) {
                setlastPik(mPikList.get(i), mLastPi2);
            } else if (i == 2) {
                setlastPik(mPikList.get(i), mLastPi3);
            }
        }
    }
    /**
     * Starting color of the custom picker wheel.
     */
    private int currentBackgroundColor = Color.RED;

    private void colorPickerDialogBuilder(boolean isLastPick) {
        ColorPickerDialogBuilder builder =
                ColorPickerDialogBuilder
                        .with(mActivity, R.style.ColorPickerDialogTheme);
        builder.initialColor(currentBackgroundColor);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        // Sets the picker's density to 12.
        builder.density(12);

        builder.setPositiveButton(mActivity.getString(R.string.btn_ok), (dialog, selectedColor, allColors) -> {

            ImageView colorCircleImage = (ImageView) mRootView.findViewById(R.id.color_picker_middle);
            // Assumes the middle circle's drawable is a GradientDrawable; it is recolored in place
            // and then bounces.
            GradientDrawable colorShape = (GradientDrawable) colorCircleImage.getDrawable();
            colorShape.setColor(selectedColor);
            colorCircleImage.setVisibility(View.VISIBLE);
            colorCircleImage.invalidate();

            AnimatorSet colorChangeAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(mActivity, R.animator.number_bounce_effect);
            colorChangeAnimator.setTarget(colorCircleImage);
            colorChangeAnimator.start();

            // Sets both tool colors; unlike onChooseColor, colorChoose and the cleared flags are
            // left as they are.
            mColorBrush = selectedColor;
            mColorBucket = selectedColor;

            // The picked color is added to the recent list, and both bars take it.
            changeBackground(selectedColor, false);

        });

        builder.setNegativeButton(mActivity.getString(R.string.btn_huy), (dialog, which) -> {
        });
        builder.build().show();
    }

}
