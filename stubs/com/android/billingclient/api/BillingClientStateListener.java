// Stand-in for the Play Billing Library (com.android.billingclient.api): the served versions lack
// Purchase.getSku(). Only what billing.BillingManager and MainActivity call. It answers unpaid: it
// connects, owns no purchase, and a purchase flow ends without one.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);
}
