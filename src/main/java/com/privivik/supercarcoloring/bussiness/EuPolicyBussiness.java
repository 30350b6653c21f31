/*
 * Runs the Google consent SDK flow for ad personalization. formForEU stores whether the request
 * location is in the EEA or unknown, and for those users requests the current consent status for
 * the app's publisher id, saves it, and passes it to showOpEUConsen. That method builds and loads
 * a consent form only when the status is UNKNOWN, and shows the form once it has loaded.
 * KEY_EU_USER and EU_CONSEN are written to shared preferences for other code to read.
 */
package com.privivik.supercarcoloring.bussiness;

import android.content.Context;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.app.Analytics;
import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.util.Log;
import com.privivik.supercarcoloring.util.SharedPref;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class EuPolicyBussiness {
    private Context mContext;
    private ConsentForm form;
    private SharedPref config;

    public EuPolicyBussiness(Context mContext) {
        this.mContext = mContext;
        config = ApplicationApp.getInstance().getSharePref();
    }

    public void formForEU() {
        // An unknown location counts as EEA here, so users whose location cannot be determined
        // also go through the consent flow.
        boolean isEEA = ConsentInformation.getInstance(mContext).isRequestLocationInEeaOrUnknown();
        config.putBoolean("KEY_EU_USER",isEEA);
        Log.d("EuPolicyBussiness","Eu user "+isEEA);
        if (isEEA) {
            Analytics.sendEUuser();
            ConsentInformation consentInformation = ConsentInformation.getInstance(mContext);
            consentInformation.requestConsentInfoUpdate(new String[]{mContext.getString(R.string.pub_id)}, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    Log.d("EuPolicyBussiness","onConsentInfoUpdated "+consentStatus.toString());
                    // The status is stored by its enum name, for example PERSONALIZED,
                    // NON_PERSONALIZED or UNKNOWN.
                    config.putString("EU_CONSEN",consentStatus.toString());
                    showOpEUConsen(consentStatus.toString());

                }

                @Override
                public void onFailedToUpdateConsentInfo(String s) {
                    Log.d("EuPolicyBussiness","onFailedToUpdateConsentInfo");
                }

            });
        }
    }

    public void showOpEUConsen(String consentStatus) {
        // Any status other than UNKNOWN means a choice is already on record, so no form is built.
        if (!ConsentStatus.UNKNOWN.toString().equals(consentStatus)) {
            return;
        }
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://privacy.example/wiki/POLICY");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        ConsentForm.Builder builder = new ConsentForm.Builder(mContext, privacyUrl);
        builder.withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                Log.d("EuPolicyBussiness","onConsentFormLoaded");
                // form is assigned before load() is called, so it already refers to the built form
                // when this callback runs.
                form.show();
            }

            @Override
            public void onConsentFormOpened() {

            }

            @Override
            public void onConsentFormClosed(
                    ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // The status chosen in the form is only logged here. EU_CONSEN is not updated.
                Log.d("EuPolicyBussiness","onConsentFormClosed "+consentStatus.toString()+"/ "+userPrefersAdFree);

            }

            @Override
            public void onConsentFormError(String errorDescription) {
                Log.d("EuPolicyBussiness","Error form "+errorDescription);
            }
        });
// Offer both personalized and non-personalized ads, then load the consent form.
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        form = builder.build();
        Log.d("EuPolicyBussiness","load form");
        form.load();
    }
}
