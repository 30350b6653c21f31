// Stand-in for the Play Billing Library (com.android.billingclient.api): the served versions lack
// Purchase.getSku(). Only what billing.BillingManager and MainActivity call. It answers unpaid: it
// connects, owns no purchase, and a purchase flow ends without one.
package com.android.billingclient.api;

public class BillingFlowParams {
    private final String mSku;
    private final String mSkuType;

    private BillingFlowParams(Builder builder) {
        this.mSku = builder.mSku;
        this.mSkuType = builder.mSkuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String mSku;
        private String mSkuType;

        public Builder setSku(String sku) {
            this.mSku = sku;
            return this;
        }

        public Builder setType(String type) {
            this.mSkuType = type;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }
}
