/*
 * Single host screen that shows one of several fragments, chosen by the int TYPE extra of the
 * intent that launched it. Static helpers build or start those intents and put any payload under
 * KEY_DATA or the share keys. onCreate dispatches on the type to a display method, which creates
 * the fragment once and swaps it into R.id.content without a back stack. Back presses are handed
 * to the hosted fragment. The wallpaper helpers first try an interstitial ad and launch after it
 * closes, or at once when none is shown.
 */
package com.privivik.supercarcoloring.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.fragment.BaseFragment;
import com.privivik.supercarcoloring.fragment.CategoryFragment;
import com.privivik.supercarcoloring.fragment.ColoringFragment;
import com.privivik.supercarcoloring.fragment.ConnectingFragment;
import com.privivik.supercarcoloring.fragment.ImageConnectionFragment;
import com.privivik.supercarcoloring.fragment.InSpirationFragment;
import com.privivik.supercarcoloring.fragment.MoreGameFragment;
import com.privivik.supercarcoloring.fragment.MyArtFragment;
import com.privivik.supercarcoloring.fragment.MyImageFragment;
import com.privivik.supercarcoloring.fragment.ShareFragment;
import com.privivik.supercarcoloring.fragment.SwitchWallpaperFragment;
import com.privivik.supercarcoloring.fragment.WallpaperFragment;
import com.privivik.supercarcoloring.model.GameModel;
import com.privivik.supercarcoloring.model.ItemPhoto;
import com.google.android.gms.ads.AdListener;

public class CateActivity extends BaseActivity {
    /**
     * Type codes carried in the TYPE extra; 10 (wallpaper list) and 11 (single wallpaper) appear
     * as literals below. An unknown type, or a missing extra (read as 0), leaves the screen
     * without a fragment.
     */
    private static int TYPE_CATEGORY = 9;
    private static int TYPE_COLORING = 1;
    private static int TYPE_IMAGE_CONNECT = 7;
    private static int TYPE_IMG_CONN = 8;
    private static int TYPE_INSPIRATION = 3;
    private static int TYPE_MORE_GAME = 6;
    private static int TYPE_MY_ART = 4;
    private static int TYPE_MY_SHARE_ART = 5;
    private static int TYPE_SHARE = 2;
    /**
     * The single hosted fragment. Display methods create it only while it is null, and
     * onBackPressed passes presses to it once it is set.
     */
    private BaseFragment mFragment;
    private int mType;

    /**
     * Unlike the goto helpers, this only builds the intent and leaves the launch to the caller;
     * the photo travels as KEY_DATA.
     */
    public static Intent getIntentColoring(Context context, ItemPhoto photo) {
        Intent intent = new Intent(context, CateActivity.class);
        intent.putExtra("TYPE", TYPE_COLORING);
        intent.putExtra("KEY_DATA", photo);
        return intent;
    }

    public static void gotoItemMoregame(Context context) {
        Intent intent = new Intent(context, CateActivity.class);
        intent.putExtra("TYPE", TYPE_MORE_GAME);
        context.startActivity(intent);
    }

    public static void gotoImageConnect(Context context) {
        Intent intent = new Intent(context, CateActivity.class);
        intent.putExtra("TYPE", TYPE_IMAGE_CONNECT);
        context.startActivity(intent);
    }

    /**
     * displayImageInConect reads the model back with getSerializableExtra, so it travels as a
     * Serializable extra under KEY_DATA.
     */
    public static void gotoImageInConnect(Context context, GameModel mGameModel) {
        Intent intent = new Intent(context, CateActivity.class);
        intent.putExtra("TYPE", TYPE_IMG_CONN);
        intent.putExtra("KEY_DATA", mGameModel);
        context.startActivity(intent);
    }

    public static void gotoInSpiration(Context context) {
        Intent intent = new Intent(context, CateActivity.class);
        intent.putExtra("TYPE", TYPE_INSPIRATION);
        context.startActivity(intent);
    }

    public static void gotoArt(Context context) {
        Intent intent = new Intent(context, CateActivity.class);
        intent.putExtra("TYPE", TYPE_MY_ART);
        context.startActivity(intent);
    }

    public static void gotoShareArt(Context context, ItemPhoto photo) {
        Intent intent = new Intent(context, CateActivity.class);
        intent.putExtra("TYPE", TYPE_MY_SHARE_ART);
        intent.putExtra("KEY_DATA", photo);
        context.startActivity(intent);
    }

    /**
     * Writes the keys MAGE_RESOURCE and COLORING_FINISHED with exactly this spelling; any reader
     * has to use the same keys.
     */
    public static void gotoShare(Context context, int imageResourceTag, boolean finishColoring) {
        Intent intent = new Intent(context, CateActivity.class);
        intent.putExtra("TYPE", TYPE_SHARE);
        intent.putExtra("MAGE_RESOURCE", imageResourceTag);
        intent.putExtra("COLORING_FINISHED", finishColoring);
        context.startActivity(intent);
    }

    /**
     * Calling super.onCreate first makes BaseActivity's window-feature request come before
     * setContentView. The layout must supply the R.id.content container that every display method
     * targets.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mType = getIntent().getIntExtra("TYPE", 0);
        setContentView(R.layout.activity_fragment_no_homebar);
        if (this.mType == TYPE_COLORING) {
            displayColoring();
        } else if (this.mType == TYPE_MY_ART) {
            displayArt();
        } else if (this.mType == TYPE_MY_SHARE_ART) {
            displayShareArt();
        } else if (this.mType == TYPE_SHARE) {
            displayShareActivity();
        } else if (this.mType == TYPE_INSPIRATION) {
            displayInspiration();
        } else if (this.mType == TYPE_MORE_GAME) {
            displayMoreGame();
        } else if (this.mType == TYPE_IMAGE_CONNECT) {
            displayImageConnect();
        } else if (this.mType == TYPE_IMG_CONN) {
            displayImageInConect();
        } else if (this.mType == TYPE_CATEGORY) {
            displayCategory();
        } else if (this.mType == 10) {
            displayWallpaper();
        } else if (this.mType == 11) {
            // Falls back to R.drawable.w1 when the intent carries no int under KEY_DATA.
            displaySwitchScreenWallpaper(getIntent().getIntExtra("KEY_DATA", R.drawable.w1));
        }
    }

    private void displaySwitchScreenWallpaper(int res) {
        // The pattern shared by every display method: reuse an existing fragment, otherwise create
        // one, then replace the content container without adding to the back stack.
        if (this.mFragment == null) {
            this.mFragment = SwitchWallpaperFragment.newInstance(res);
        }
        executeFragmentTransaction(this.mFragment, R.id.content, false, false);
    }

    private void displayWallpaper() {
        if (this.mFragment == null) {
            this.mFragment = WallpaperFragment.newInstance();
        }
        executeFragmentTransaction(this.mFragment, R.id.content, false, false);
    }

    private void displayCategory() {
        if (this.mFragment == null) {
            this.mFragment = CategoryFragment.newInstance();
        }
        executeFragmentTransaction(this.mFragment, R.id.content, false, false);
    }

    /**
     * The cast expects the GameModel stored by gotoImageInConect; any other Serializable under
     * KEY_DATA throws ClassCastException here.
     */
    private void displayImageInConect() {
        if (this.mFragment == null) {
            this.mFragment = ImageConnectionFragment.newInstance((GameModel) getIntent().getSerializableExtra("KEY_DATA"));
        }
        executeFragmentTransaction(this.mFragment, R.id.content, false, false);
    }

    private void displayImageConnect() {
        if (this.mFragment == null) {
            this.mFragment = ConnectingFragment.newInstance();
        }
        executeFragmentTransaction(this.mFragment, R.id.content, false, false);
    }

    public void displayMoreGame() {
        if (this.mFragment == null) {
            this.mFragment = MoreGameFragment.newInstance();
        }
        executeFragmentTransaction(this.mFragment, R.id.content, false, false);
    }

    public void displayShareArt() {
        if (this.mFragment == null) {
            this.mFragment = MyImageFragment.newInstance((ItemPhoto) getIntent().getSerializableExtra("KEY_DATA"));
        }
        executeFragmentTransaction(this.mFragment, R.id.content, false, false);
    }

    public void displayArt() {
        if (this.mFragment == null) {
            this.mFragment = MyArtFragment.newInstance();
        }
        executeFragmentTransaction(this.mFragment, R.id.content, false, false);
    }

    public void displayColoring() {
        if (this.mFragment == null) {
            this.mFragment = ColoringFragment.newInstance();
        }
        executeFragmentTransaction(this.mFragment, R.id.content, false, false);
    }

    public void displayShareActivity() {
        if (this.mFragment == null) {
            this.mFragment = ShareFragment.newInstance();
        }
        executeFragmentTransaction(this.mFragment, R.id.content, false, false);
    }

    public void displayInspiration() {
        if (this.mFragment == null) {
            this.mFragment = InSpirationFragment.newInstance();
        }
        executeFragmentTransaction(this.mFragment, R.id.content, false, false);
    }

    protected void onResume() {
        super.onResume();
        // Preloads an interstitial on every resume, so a later showInterstitial on this screen can
        // find one loaded.
        requestNewInterstitial();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * With a fragment hosted, the press goes only to that fragment and super is skipped, so
     * leaving the screen depends on the fragment's own onBackPressed.
     */
    public void onBackPressed() {
        if (this.mFragment == null) {
            super.onBackPressed();
        } else {
            this.mFragment.onBackPressed();
        }
    }

    /**
     * If showInterstitial returns true, the wallpaper list opens from onAdClosed; if it returns
     * false, it opens immediately. So each call launches the screen once, either way, as long as
     * the close callback fires.
     */
    public static void gotoWAll(final BaseActivity mContext) {
        if (!mContext.showInterstitial(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                Intent intent = new Intent(mContext, CateActivity.class);
                intent.putExtra("TYPE", 10);
                mContext.startActivity(intent);
            }
        })) {
            Intent intent = new Intent(mContext, CateActivity.class);
            intent.putExtra("TYPE", 10);
            mContext.startActivity(intent);
        }
    }

    /**
     * The same ad-gated launch as gotoWAll, with type 11 and the drawable id res as KEY_DATA.
     */
    public static void gotoScreenWAll(final BaseActivity mContext, final int res) {
        if (!mContext.showInterstitial(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                Intent intent = new Intent(mContext, CateActivity.class);
                intent.putExtra("TYPE", 11);
                intent.putExtra("KEY_DATA", res);
                mContext.startActivity(intent);
            }
        })) {
            Intent intent = new Intent(mContext, CateActivity.class);
            intent.putExtra("TYPE", 11);
            intent.putExtra("KEY_DATA", res);
            mContext.startActivity(intent);
        }
    }
}
