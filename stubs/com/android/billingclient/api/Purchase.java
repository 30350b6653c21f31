// Stand-in for the Play Billing Library (com.android.billingclient.api): the served versions lack
// Purchase.getSku(). Only what billing.BillingManager and MainActivity call. It answers unpaid: it
// connects, owns no purchase, and a purchase flow ends without one.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String mSku;

    public Purchase(String sku) {
        this.mSku = sku;
    }

    public String getSku() {
        return this.mSku;
    }

    public static class PurchasesResult {
        private final int mResponseCode;
        private final List<Purchase> mPurchaseList;

        PurchasesResult(int responseCode, List<Purchase> purchaseList) {
            this.mResponseCode = responseCode;
            this.mPurchaseList = purchaseList;
        }

        public int getResponseCode() {
            return this.mResponseCode;
        }

        public List<Purchase> getPurchasesList() {
            return this.mPurchaseList;
        }
    }
}
