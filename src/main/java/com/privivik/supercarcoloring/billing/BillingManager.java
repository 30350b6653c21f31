/*
 * Wraps the Play Billing client for in-app products. The constructor builds the client with this
 * object as its purchase listener and starts connecting; when setup succeeds it notifies the
 * listener and queries owned purchases. Purchases from a later flow arrive through
 * onPurchasesUpdated, and both paths hand the purchase list to the same listener method.
 */
package com.privivik.supercarcoloring.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Connects to the billing client and passes the owned purchases to its listener.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private BillingClient mBillingClient;
    /**
     * Stays -1 until the connection callback stores the setup response code.
     */
    private int mBillingClientResponseCode = -1;

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    public BillingManager(Activity activity, BillingUpdatesListener updatesListener) {
        this.mActivity = activity;
        this.mBillingUpdatesListener = updatesListener;
        this.mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
        this.mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                mBillingClientResponseCode = responseCode;
                if (responseCode == BillingResponse.OK) {
                    mBillingUpdatesListener.onBillingClientSetupFinished();
                    queryPurchases();
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Cancelled or failed flows, and a null list, are dropped without telling the listener.
        if (responseCode == BillingResponse.OK && purchases != null) {
            this.mBillingUpdatesListener.onPurchasesUpdated(purchases);
        }
    }

    /**
     * Reads the purchases the client already knows, in-app type only; it must run after setup
     * succeeded, which is why the constructor calls it only on OK.
     */
    public void queryPurchases() {
        Purchase.PurchasesResult result = this.mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result.getResponseCode() == BillingResponse.OK) {
            this.mBillingUpdatesListener.onPurchasesUpdated(result.getPurchasesList());
        }
    }

    /**
     * Opens the purchase screen over the activity; the outcome comes back later through
     * onPurchasesUpdated.
     */
    public void initiatePurchaseFlow(String sku, String type) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(sku).setType(type).build();
        this.mBillingClient.launchBillingFlow(this.mActivity, params);
    }

    public int getBillingClientResponseCode() {
        return this.mBillingClientResponseCode;
    }

    /**
     * No other method should be called once this has ended the connection, as the client reference
     * is then null.
     */
    public void destroy() {
        if (this.mBillingClient != null && this.mBillingClient.isReady()) {
            this.mBillingClient.endConnection();
            this.mBillingClient = null;
        }
    }
}
