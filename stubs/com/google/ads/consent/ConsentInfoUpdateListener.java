// Stand-in for the Google EU Consent SDK (com.google.ads.consent), which no repository serves.
// Only the members that EuPolicyBussiness and Utilities call.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
