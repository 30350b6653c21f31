// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): the served 21.x lacks
// setDeveloperModeEnabled, activateFetched and getConfigSettings. Only the members ForceUpdateBussiness calls.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    FirebaseRemoteConfigSettings mConfigSettings = new FirebaseRemoteConfigSettings.Builder().build();

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return this.mConfigSettings;
    }
}
