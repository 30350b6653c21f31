/*
 * Application subclass that serves as a process-wide singleton: onCreate stores the instance,
 * builds the shared preferences and image loader, initialises remote config and registers the
 * notification channel, and the getters hand these shared objects to the rest of the app. The font
 * helper is built lazily on first request.
 */
package com.privivik.supercarcoloring.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.bussiness.FontBussiness;
import com.privivik.supercarcoloring.bussiness.ForceUpdateBussiness;
import com.privivik.supercarcoloring.bussiness.ImageLoaderBussiness;
import com.privivik.supercarcoloring.util.SharedPref;

public class ApplicationApp extends Application {
    private static ApplicationApp mInstance;
    private static boolean mIsVisible;
    private SharedPref mSharePref;
    private ImageLoaderBussiness mImageLoader;
    private FontBussiness mFontBussiness;

    public static ApplicationApp getInstance() {
        return mInstance;
    }

    public static void setIsVisible(boolean isVisible) {
        mIsVisible = isVisible;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance returns this object for everything started later;
        // before onCreate runs it returns null.
        mInstance = this;
        mSharePref = new SharedPref(this);
        mImageLoader = new ImageLoaderBussiness(this);
        // Also initialises FirebaseApp.
        ForceUpdateBussiness.initRemoteConfig();
        // NotificationBussiness and PushNotificationHandler post to channel "1".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only on Android 8.0 and later, where channels exist; creating a channel whose id is
            // already registered does not add a second one.
            NotificationChannel channel = new NotificationChannel("1",
                    getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public SharedPref getSharePref() {
        return mSharePref;
    }

    public ImageLoaderBussiness getImageLoader() {
        return mImageLoader;
    }

    public FontBussiness getFontBussiness() {
        // Built on the first call and reused afterwards.
        if (mFontBussiness == null) {
            mFontBussiness = new FontBussiness(this);
        }
        return mFontBussiness;
    }
}
