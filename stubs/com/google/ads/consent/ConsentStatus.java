// Stand-in for the Google EU Consent SDK (com.google.ads.consent), which no repository serves.
// Only the members that EuPolicyBussiness and Utilities call.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
