// Stand-in for the Google EU Consent SDK (com.google.ads.consent), which no repository serves.
// Only the members that EuPolicyBussiness and Utilities call.
// Offline there is no consent server: the system property consent.eea ("true") says whether the
// request comes from the EEA, and the status is the one the last consent form stored, kept in
// SharedPreferences of its own.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final String KEY_STATUS = "consent_status";
    private final SharedPreferences mPrefs;

    private ConsentInformation(Context context) {
        this.mPrefs = context.getApplicationContext().getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return Boolean.getBoolean("consent.eea");
    }

    // Answers later on the main thread, as the server's answer would come: UNKNOWN until a form stored a choice.
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        ConsentStatus status = ConsentStatus.valueOf(this.mPrefs.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(status));
    }

    void setConsentStatus(ConsentStatus status) {
        this.mPrefs.edit().putString(KEY_STATUS, status.name()).apply();
    }
}
