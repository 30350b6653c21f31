/*
 * Uses Firebase Remote Config for update prompts and remote settings. initRemoteConfig initializes
 * Firebase and fetches values, activating them if the fetch succeeds. showUpdate reads the active
 * values and copies several of them into shared preferences, including ads_supercar, which the
 * banner code checks. If the remote version is newer than the installed versionName, it shows a
 * dialog the user cannot dismiss, whose button opens the update link or the store page. Before any
 * fetch has been activated, reads return Remote Config defaults.
 */
package com.privivik.supercarcoloring.bussiness;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.dialog.DialogUlti;
import com.privivik.supercarcoloring.util.Log;
import com.privivik.supercarcoloring.util.SharedPref;
import com.privivik.supercarcoloring.util.Utilities;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class ForceUpdateBussiness {
    private static final String TAG = ForceUpdateBussiness.class.getName();
    public static String KEY_MESS_UPDATE = "message_update";
    public static String KEY_LINK_UPDATE = "sp_link_android";
    public static String KEY_UPDATE_VERSION = "sp_version_android";
    public static String KEY_LINK_STORE_MORE = "more_game_link";
    public static String MORE_GAME = "more_game";
    public static String ADS_SUPERCAR = "ads_supercar";

    public static void initRemoteConfig() {
        FirebaseApp.initializeApp(ApplicationApp.getInstance());
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configBuilder = new FirebaseRemoteConfigSettings.Builder();
        configBuilder.setDeveloperModeEnabled(false);
        firebaseRemoteConfig.setConfigSettings(configBuilder.build());
        // Developer mode is disabled just above, so the check below keeps the cache expiry at 300
        // seconds, and a cached result younger than that is reused instead of fetched again.
        long time = 300;
        if (firebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            time = 0;
        }
        firebaseRemoteConfig.fetch(time).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.d(TAG, "remote config is fetched.");
                // Fetched values become visible to getString and getLong only after activation.
                // Until then showUpdate keeps reading the previously active set.
                firebaseRemoteConfig.activateFetched();
            }
        });
    }

    public static void showUpdate(Context mContext) {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String mess = mFirebaseRemoteConfig.getString(KEY_MESS_UPDATE);
        final String updateLink = mFirebaseRemoteConfig.getString(KEY_LINK_UPDATE);
        final String version = mFirebaseRemoteConfig.getString(KEY_UPDATE_VERSION);

        SharedPref mConfig = ApplicationApp.getInstance().getSharePref();
        // Copying these into preferences lets other classes, such as the banner loader, read them
        // without touching Remote Config.
        mConfig.putString(KEY_LINK_STORE_MORE, mFirebaseRemoteConfig.getString(KEY_LINK_STORE_MORE));
        mConfig.putString("KEY_MORE_GAME", mFirebaseRemoteConfig.getString(MORE_GAME));
        mConfig.putString(ADS_SUPERCAR, mFirebaseRemoteConfig.getString(ADS_SUPERCAR));
        mConfig.putLong("time_expired", mFirebaseRemoteConfig.getLong("time_expired"));
        mConfig.putString("key_ads_pop_v2", mFirebaseRemoteConfig.getString("key_ads_pop_v2"));
        mConfig.putString("image_connection", mFirebaseRemoteConfig.getString("image_connection"));


        Log.d(TAG, "mess " + mess + "/ " + updateLink + "/ " + version);
        if (isUpdate(version)) {
            Dialog dialog = DialogUlti.showDialog(mContext, mContext.getString(R.string.title_alert), mess, null, null, mContext.getString(R.string.btn_capnhap), null);
            // With cancelable off, the back button and taps outside the dialog cannot dismiss it.
            dialog.setCancelable(false);
            // Replacing the positive button's listener once the dialog is shown stops AlertDialog
            // from dismissing itself on click, so the prompt stays up after the user is sent to
            // the link or the store.
            dialog.setOnShowListener(dialogInterface ->
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
                        // An empty update link falls back to the store listing.
                        if (!TextUtils.isEmpty(updateLink)) {
                            Utilities.gotoUrl(mContext, updateLink);
                        } else {
                            Utilities.gotoMarket(mContext);
                        }
                    }));
            dialog.show();
        }
    }

    /**
     * Compares dot-separated numeric parts from left to right and returns at the first part that
     * differs. For example, server 1.3.0 against app 1.2.9 gives 1 equal to 1, then 3 greater than
     * 2, so the result is true. A part the app lacks counts as equal, so server 1.2.1 against app
     * 1.2 gives false. Equal versions also give false. A non-numeric or empty part throws
     * NumberFormatException, which is caught, and the result is false.
     */
    private static boolean isUpdate(String version) {
        try {
            String appversionName = ApplicationApp.getInstance()
                    .getPackageManager()
                    .getPackageInfo(ApplicationApp.getInstance().getPackageName(), 0).versionName;
            String[] appver = appversionName.split("\\.");
            String[] serverversions = version.split("\\.");
            for (int i = 0; i < serverversions.length; i++) {
                int serverVer = Integer.parseInt(serverversions[i]);
                int appVer;
                if (i < appver.length) {
                    appVer = Integer.parseInt(appver[i]);
                } else {
                    appVer = serverVer;
                }
                Log.d(TAG, "check " + appVer + " " + serverVer);
                if (serverVer > appVer) {
                    return true;
                }
                if (serverVer < appVer) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
