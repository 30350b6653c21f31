/*
 * Home screen that hosts the main fragment from its layout and sets up app-level services on
 * creation: topic messaging, notification handling, the update prompt, EU consent, billing and a
 * count of saved drawings. Billing updates set the premium flag in the shared preferences and
 * refresh the fragment's UI. Each resume reloads an interstitial and, once billing is ready,
 * re-queries purchases. Back must be pressed twice within two seconds to leave.
 */
package com.privivik.supercarcoloring.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.app.Analytics;
import com.privivik.supercarcoloring.billing.BillingManager;
import com.privivik.supercarcoloring.bussiness.EuPolicyBussiness;
import com.privivik.supercarcoloring.bussiness.ForceUpdateBussiness;
import com.privivik.supercarcoloring.bussiness.NotificationBussiness;
import com.privivik.supercarcoloring.fragment.NewMainFragment;
import com.privivik.supercarcoloring.util.CountBadge;
import com.privivik.supercarcoloring.util.Log;
import com.privivik.supercarcoloring.util.Utilities;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

public class MainActivity extends BaseActivity {
    private boolean isTouchTwoTimes;
    private BillingManager mBillingManager;
    private NewMainFragment mMainFragment;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Null when the layout has no NewMainFragment under that id; the billing callback checks
        // for this before resetting the UI.
        this.mMainFragment = (NewMainFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        initBussiness();
    }

    private void initBussiness() {
        // The topic name is the app's package, as returned by Utilities.getAppPackage.
        FirebaseMessaging.getInstance().subscribeToTopic(Utilities.getAppPackage(this));
        NotificationBussiness.proocessNotification(this, getIntent());
        ForceUpdateBussiness.showUpdate(this);
        CountBadge.clear();
        new EuPolicyBussiness(this).formForEU();
        this.mBillingManager = new BillingManager(this, new BillingManager.BillingUpdatesListener() {
            public void onBillingClientSetupFinished() {
            }

            // Any purchase whose SKU is "premium" sets the flag; this callback only ever sets it
            // to true.
            public void onPurchasesUpdated(List<Purchase> purchases) {
                for (Purchase purchase : purchases) {
                    String str = "premium";
                    if (purchase.getSku().equals(str)) {
                        Log.d(MainActivity.this.TAG, "You are Premium! Congratulations!!!");
                        MainActivity.this.config.putBoolean(str, true);
                        if (MainActivity.this.mMainFragment != null) {
                            MainActivity.this.mMainFragment.resetUi();
                        }
                    }
                }
            }
        });
        // Stores the number of saved drawings under COUNT_DRWAING and sends it to analytics. If
        // the listing is null, the length access throws and the catch skips both writes.
        try {
            String[] files = Utilities.getDrawingPath().list();
            this.config.putInt("COUNT_DRWAING", files.length);
            Analytics.sendDrawingMax(files.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the purchase flow for the "premium" in-app product; does nothing if billing was never
     * created.
     */
    public void buyPremium() {
        if (this.mBillingManager != null) {
            this.mBillingManager.initiatePurchaseFlow("premium", "inapp");
        }
    }

    protected void onResume() {
        super.onResume();
        requestNewInterstitial();
        // Response code 0 is the billing client's success code, so purchases are re-queried only
        // after setup has succeeded.
        if (this.mBillingManager != null && this.mBillingManager.getBillingClientResponseCode() == 0) {
            this.mBillingManager.queryPurchases();
        }
    }

    public void onDestroy() {
        Log.d(this.TAG, "Destroying helper.");
        // Releases the billing connection before the activity is torn down.
        if (this.mBillingManager != null) {
            this.mBillingManager.destroy();
        }
        super.onDestroy();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(this.TAG, "NEW onNewIntent");
        // Handles notifications delivered to an instance that is already running, because onCreate
        // only processes the intent that created it.
        NotificationBussiness.proocessNotification(this, intent);
    }

    /**
     * The first press shows a toast and arms the flag; a second press before the 2000 ms timer
     * clears it exits. Example: presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500
     * ms just show the toast twice.
     */
    public void onBackPressed() {
        if (this.isTouchTwoTimes) {
            super.onBackPressed();
            return;
        }
        Toast.makeText(this, getString(R.string.exit_ask), Toast.LENGTH_SHORT).show();
        this.isTouchTwoTimes = true;
        new CountDownTimer(2000, 2000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                MainActivity.this.isTouchTwoTimes = false;
            }
        }.start();
    }
}
