// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): the served 21.x lacks
// setDeveloperModeEnabled, activateFetched and getConfigSettings. Only the members ForceUpdateBussiness calls.
// The server is a flat key-value JSON file named by the system property remoteconfig.file: fetch
// reads it (and fails when it is unset or unreadable), activateFetched makes what it read current.
// Every fetch reads the file; no cache age is kept.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.util.Scanner;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig sInstance;
    private final FirebaseRemoteConfigInfo mInfo = new FirebaseRemoteConfigInfo();
    private JSONObject mFetched;
    private JSONObject mActive = new JSONObject();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.mInfo.mConfigSettings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return this.mInfo;
    }

    // The returned task is complete; listeners added without an executor run on the main thread.
    public Task<Void> fetch(long cacheExpirationSeconds) {
        try (Scanner scanner = new Scanner(new File(System.getProperty("remoteconfig.file")), "UTF-8")) {
            this.mFetched = new JSONObject(scanner.useDelimiter("\\A").next());
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public boolean activateFetched() {
        if (this.mFetched == null) {
            return false;
        }
        this.mActive = this.mFetched;
        this.mFetched = null;
        return true;
    }

    public String getString(String key) {
        return this.mActive.optString(key);
    }

    public long getLong(String key) {
        return this.mActive.optLong(key);
    }
}
