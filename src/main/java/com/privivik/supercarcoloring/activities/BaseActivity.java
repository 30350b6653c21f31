/*
 * Shared base for the app's screens. On creation it loads the shared preferences, sets up image
 * picking, registers a logout receiver, initializes mobile ads, switches to full-screen no-title
 * mode and creates an interstitial ad. Subclasses swap fragments with executeFragmentTransaction,
 * preload ads with requestNewInterstitial or loadRewardedVideoAd, and show them through
 * showInterstitial or showRewardedVideo. Interstitials are gated by a premium flag, an ads switch
 * and a cooldown timestamp, all kept in the shared preferences. Activity results go to the image
 * picker, and the logout receiver lives from onCreate to onDestroy.
 */
package com.privivik.supercarcoloring.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.app.Analytics;
import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.app.Constants;
import com.privivik.supercarcoloring.bussiness.ForceUpdateBussiness;
import com.privivik.supercarcoloring.bussiness.PickImageBussiness;
import com.privivik.supercarcoloring.util.Log;
import com.privivik.supercarcoloring.util.SharedPref;
import com.privivik.supercarcoloring.util.Utilities;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class BaseActivity extends AppCompatActivity {
    protected SharedPref config;
    private PickImageBussiness mChangeAvatar;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private InterstitialAd mInterstitialAd;
    private LogOutBroadCast mLogout;
    protected String TAG = getClass().getSimpleName();
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Ignores intents with no action; the logout action restarts at the splash screen, and
     * ACTION_EXIT only finishes this activity. The filter built in registerLogoutBroadCast lists
     * the logout action.
     */
    private class LogOutBroadCast extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(Constants.ACTION_LOGOUT)) {
                    BaseActivity.this.logOut();
                } else if (action.equals("ACTION_EXIT")) {
                    BaseActivity.this.exit();
                }
            }
        }
    }

    /**
     * requestWindowFeature must run before any content view is set, so subclasses call
     * super.onCreate before setContentView, as CateActivity, MainActivity and WebViewActivity do.
     */
    protected void onCreate(Bundle savedInstanceState) {
        this.config = ApplicationApp.getInstance().getSharePref();
        Handler handler = new Handler();
        this.mChangeAvatar = new PickImageBussiness(this);
        ApplicationApp.getInstance().getFontBussiness();
        super.onCreate(savedInstanceState);
        Log.i(this.TAG, "onCreate " + getClass().getName());
        this.mFragmentManager = getSupportFragmentManager();
        // Paired with the unregister in onDestroy, so the receiver stays active for the activity's
        // whole created lifetime.
        registerLogoutBroadCast();
        MobileAds.initialize(this, getString(R.string.app_id));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initInterAdmob();
    }

    private void registerLogoutBroadCast() {
        this.mLogout = new LogOutBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_LOGOUT);
        registerReceiver(this.mLogout, filter);
    }

    private void unRegisterLogoutBroadcast() {
        unregisterReceiver(this.mLogout);
    }

    /**
     * Replaces whatever sits in idContainer with fragment and commits. Any exception, such as
     * committing after the state has been saved, is printed and swallowed, so the swap then just
     * does not happen.
     */
    protected void executeFragmentTransaction(Fragment fragment, int idContainer, boolean addToBackStack, boolean animation) {
        try {
            this.mFragmentTransaction = this.mFragmentManager.beginTransaction();
            this.mFragmentTransaction.replace(idContainer, fragment);
            if (addToBackStack) {
                // A null back-stack name lets a back press pop to the previous fragment instead of
                // leaving the activity.
                this.mFragmentTransaction.addToBackStack(null);
            }
            this.mFragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onPause() {
        super.onPause();
        // Clears the app-wide visibility flag that onResume sets, so it is true only while one of
        // these screens is in the foreground.
        ApplicationApp.setIsVisible(false);
    }

    public void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image picker receives every result this activity gets, including request codes that
        // belong to other requests.
        this.mChangeAvatar.onActivityResult(requestCode, resultCode, data);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Each instance unregisters the receiver that its own onCreate registered.
        unRegisterLogoutBroadcast();
    }

    protected void onResume() {
        super.onResume();
        Analytics.initUserProPerti();
        ApplicationApp.setIsVisible(true);
        Log.i(this.TAG, "onResume " + getClass().getName());
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void finish() {
        super.finish();
    }

    /**
     * Every BaseActivity registers its own receiver, so a single logout broadcast sends each live
     * screen back through the splash screen.
     */
    protected void logOut() {
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    private void exit() {
        finish();
    }

    /**
     * MainActivity uses the fullid ad unit and every other subclass uses full_fb. The ad is only
     * created here; requestNewInterstitial does the loading.
     */
    private void initInterAdmob() {
        this.mInterstitialAd = new InterstitialAd(this);
        if (this instanceof MainActivity) {
            this.mInterstitialAd.setAdUnitId(getString(R.string.fullid));
        } else {
            this.mInterstitialAd.setAdUnitId(getString(R.string.full_fb));
        }
    }

    /**
     * When Utilities.getEuContentPerson() is true, adds the AdMob extra npa=1 to request
     * non-personalized ads; otherwise it sends a plain request. Subclasses call this from
     * onResume.
     */
    protected void requestNewInterstitial() {
        AdRequest adRequest;
        if (Utilities.getEuContentPerson()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adRequest = builder.build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        this.mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Returns true only when the ad was actually shown. Callers continue at once on false and
     * otherwise continue from the listener's onAdClosed, as CateActivity.gotoWAll does. The checks
     * run in order: premium, ads switch, cooldown, ad present, ad loaded.
     */
    public boolean showInterstitial(AdListener listener) {
        if (this.config.getBoolean("premium", false)) {
            return false;
        }
        // Ads are off only when the stored switch is the string "0"; a missing value defaults to
        // "1", which leaves them on.
        if ("0".equals(this.config.getString(ForceUpdateBussiness.ADS_SUPERCAR, "1"))) {
            return false;
        }
        if (!showAds() || this.mInterstitialAd == null) {
            return false;
        }
        if (!this.mInterstitialAd.isLoaded()) {
            return false;
        }
        this.mInterstitialAd.setAdListener(listener);
        this.mInterstitialAd.show();
        // Stamping the show time starts the cooldown that showAds checks.
        this.config.putLong("TIME_ADS", System.currentTimeMillis());
        return true;
    }

    /**
     * The cooldown passes once time_expired milliseconds have elapsed since TIME_ADS. Example:
     * with TIME_ADS 1,000,000 and time_expired 60,000, ads are allowed from 1,060,000 on. With
     * both missing, so 0, it is always true.
     */
    private boolean showAds() {
        return System.currentTimeMillis() - this.config.getLong("TIME_ADS", 0) >= this.config.getLong("time_expired", 0);
    }

    /**
     * Fetches the rewarded-video instance and then loads it, with the same npa handling as
     * requestNewInterstitial. isRewaredAds and showRewardedVideo need this to have run first,
     * because mRewardedVideoAd is null until then.
     */
    public void loadRewardedVideoAd() {
        initRewardVideo();
        AdRequest adRequest;
        if (Utilities.getEuContentPerson()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adRequest = builder.build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        this.mRewardedVideoAd.loadAd(getString(R.string.reward_video), adRequest);
    }

    public boolean isRewaredAds() {
        return this.mRewardedVideoAd.isLoaded();
    }

    /**
     * Does nothing when no video has finished loading; the listener is attached only when a video
     * is actually shown.
     */
    public void showRewardedVideo(RewardedVideoAdListener listener) {
        if (this.mRewardedVideoAd.isLoaded()) {
            this.mRewardedVideoAd.setRewardedVideoAdListener(listener);
            this.mRewardedVideoAd.show();
        }
    }

    private void initRewardVideo() {
        this.mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
    }
}
