// Stand-in for the Play Billing Library (com.android.billingclient.api): the served versions lack
// Purchase.getSku(). Only what billing.BillingManager and MainActivity call. It answers unpaid: it
// connects, owns no purchase, and a purchase flow ends without one.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class BillingClient {
    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return this.mReady;
    }

    public void startConnection(BillingClientStateListener listener) {
        this.mReady = true;
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void endConnection() {
        this.mReady = false;
    }

    // Nothing is ever bought here, so nothing is owned.
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>());
    }

    // The flow ends without a purchase, as when the buyer backs out; the answer comes later on the main thread.
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        new Handler(Looper.getMainLooper()).post(() -> this.mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(this.mListener);
        }
    }
}
