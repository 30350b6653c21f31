// Stand-in for the Google EU Consent SDK (com.google.ads.consent), which no repository serves.
// Only the members that EuPolicyBussiness and Utilities call.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public abstract void onConsentFormLoaded();

    public abstract void onConsentFormOpened();

    public abstract void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    public abstract void onConsentFormError(String reason);
}
