// Stand-in for the Google EU Consent SDK (com.google.ads.consent), which no repository serves.
// Only the members that EuPolicyBussiness and Utilities call.
// The form is a plain AlertDialog listing the options that were asked for; the choice is stored so
// that the next ConsentInformation.requestConsentInfoUpdate answers it.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
    private final Context mContext;
    private final ConsentFormListener mListener;
    private final List<ConsentStatus> mOptions;

    private ConsentForm(Builder builder) {
        this.mContext = builder.mContext;
        this.mListener = builder.mListener;
        this.mOptions = builder.mOptions;
    }

    /**
     * This stub reports the form as loaded at once, on the calling thread. The Consent SDK's form
     * first loads a web page, then answers later or calls onConsentFormError on failure.
     */
    public void load() {
        this.mListener.onConsentFormLoaded();
    }

    public void show() {
        String[] labels = new String[this.mOptions.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = this.mOptions.get(i) == ConsentStatus.PERSONALIZED ? "Personalised ads" : "Non-personalised ads";
        }
        new AlertDialog.Builder(this.mContext)
                .setTitle("Ads consent")
                .setItems(labels, (dialog, which) -> {
                    ConsentStatus status = this.mOptions.get(which);
                    ConsentInformation.getInstance(this.mContext).setConsentStatus(status);
                    this.mListener.onConsentFormClosed(status, false);
                })
                .show();
        this.mListener.onConsentFormOpened();
    }

    public static class Builder {
        private final Context mContext;
        private ConsentFormListener mListener;
        private final List<ConsentStatus> mOptions = new ArrayList<>();

        /**
         * This stub ignores the privacy policy URL, whereas the SDK's form links to it.
         */
        public Builder(Context context, URL privacyPolicyUrl) {
            this.mContext = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.mListener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            this.mOptions.add(ConsentStatus.PERSONALIZED);
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            this.mOptions.add(ConsentStatus.NON_PERSONALIZED);
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
