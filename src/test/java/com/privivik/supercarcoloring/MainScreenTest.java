/*
 * Robolectric tests drive the main screen through its real launch path: each test starts the
 * splash activity and builds MainActivity from the intent the splash starts. The tests then click
 * the fragment's buttons and check the resulting intents, dialogs, toasts and stored preferences.
 * Remote config comes from a temporary JSON file whose path is passed in a system property, and a
 * second property turns on the EU consent case. Those properties, the recorded ad request and the
 * loaded flag are process-wide or static, so tearDown resets all of them after every test. The
 * interstitial ad is replaced so a test can read back the request the app built and decide whether
 * an ad counts as loaded.
 */
package com.privivik.supercarcoloring;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.privivik.supercarcoloring.activities.CateActivity;
import com.privivik.supercarcoloring.activities.MainActivity;
import com.privivik.supercarcoloring.activities.SplashActivity;
import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.app.Constants;
import com.privivik.supercarcoloring.bussiness.ForceUpdateBussiness;
import com.privivik.supercarcoloring.util.SharedPref;
import com.privivik.supercarcoloring.util.Utilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, the update prompt, EU consent, log-out, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreenTest.ShadowInterstitialAd.class)
public class MainScreenTest {
    /**
     * Each call to remote gets a fresh file from here, and the folder is deleted after each test.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /** Keeps the ad request the app builds; with sLoaded an ad counts as loaded and show does nothing. */
    @Implements(InterstitialAd.class)
    public static class ShadowInterstitialAd {
        /**
         * Static because the app creates its own ad objects; the last loadAd of any instance wins
         * until tearDown clears it.
         */
        static AdRequest sRequest;
        /**
         * False by default, so the app sees no loaded ad unless a test sets this first.
         */
        static boolean sLoaded;

        @Implementation
        protected void loadAd(AdRequest request) {
            // Recording is all it does; npa reads the extras of this request.
            sRequest = request;
        }

        @Implementation
        protected boolean isLoaded() {
            return sLoaded;
        }

        /**
         * Empty, so showing a loaded ad starts no activity; the interstitial test relies on this
         * when it expects nothing to start.
         */
        @Implementation
        protected void show() {
        }
    }

    /**
     * The same preference store the app uses, so tests both seed values such as premium and check
     * what the app stored.
     */
    private final SharedPref mPref = ApplicationApp.getInstance().getSharePref();

    @After
    public void tearDown() throws Exception {
        // Reloads an empty config so this test's remote values do not reach the next test; it must
        // run before the property is cleared, because remote points the property at the new file.
        remote("{}");
        System.clearProperty("remoteconfig.file");
        System.clearProperty("consent.eea");
        // Static fields outlive the test instance, so they are reset by hand.
        ShadowInterstitialAd.sRequest = null;
        ShadowInterstitialAd.sLoaded = false;
    }

    /**
     * Writes the JSON to a new file, points remoteconfig.file at it and reloads; idling the main
     * looper runs posted work before the caller checks preferences or opens a screen.
     */
    private void remote(String json) throws Exception {
        File file = mFolder.newFile();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty("remoteconfig.file", file.getPath());
        ForceUpdateBussiness.initRemoteConfig();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds MainActivity from the splash's next started intent, so main receives whatever the
     * splash passes on; the final idle runs work posted during setup before the test looks at
     * dialogs or preferences.
     */
    private ActivityController<MainActivity> openMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static View button(MainActivity main, int id) {
        // The buttons belong to the fragment hosted in main_fragment, so lookup goes through that
        // fragment's view, not the activity's.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getView().findViewById(id);
    }

    private static String npa() {
        // Returns the npa value from the AdMob adapter extras of the last recorded request, or
        // null when those extras are absent; it throws if no request has been recorded.
        android.os.Bundle extras = ShadowInterstitialAd.sRequest.getNetworkExtrasBundle(AdMobAdapter.class);
        return extras == null ? null : extras.getString("npa");
    }

    @Test
    public void mainButtonsShareRemoveAdsAndBack() throws Exception {
        // Three empty files are enough for the stored COUNT_DRWAING to read 3 once the screen
        // opens.
        File drawings = Utilities.getDrawingPath();
        drawings.mkdirs();
        for (int i = 0; i < 3; i++) {
            new File(drawings, i + ".png").createNewFile();
        }
        MainActivity main = openMain().get();
        assertEquals(3, mPref.getInt("COUNT_DRWAING", -1));

        int[] ids = {R.id.main_play, R.id.main_my_art, R.id.main_inspiration, R.id.main_wallpapers,
                R.id.main_more_games, R.id.main_image_connection};
        // Each type pairs with the button at the same index; for example main_wallpapers at index
        // 3 must open CateActivity with TYPE 10.
        int[] types = {9, 4, 3, 10, 6, 7};
        for (int i = 0; i < ids.length; i++) {
            // No ad counts as loaded here, so each click goes straight to CateActivity.
            button(main, ids[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(CateActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getIntExtra("TYPE", 0));
        }

        button(main, R.id.main_share_app).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser, and the actual SEND intent is carried as its
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.privivik.supercarcoloring",
                send.getStringExtra(Intent.EXTRA_TEXT));

        View removeAds = button(main, R.id.main_remove_ads);
        // Clicking does not grant premium, and the button stays visible; only after premium is
        // stored does a newly opened main screen hide it.
        removeAds.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(mPref.getBoolean("premium", false));
        assertTrue(removeAds.isShown());
        mPref.putBoolean("premium", true);
        assertFalse(button(openMain().get(), R.id.main_remove_ads).isShown());

        // First press shows exit_ask and keeps the activity; 2000 ms later the window has passed,
        // so the second press toasts again (count 2); the third press comes 1900 ms later, inside
        // the window, and finishes without a toast. The window is therefore longer than 1900 ms
        // and at most 2000 ms.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.exit_ask), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void newerRemoteVersionShowsUpdatePrompt() throws Exception {
        // Besides the version, these keys are copied into preferences when the screen opens,
        // including the long time_expired.
        remote("{\"sp_version_android\":\"1.1\",\"message_update\":\"Get 1.1\",\"sp_link_android\":\"http://example.test/app\","
                + "\"more_game\":\"games\",\"image_connection\":\"images\",\"key_ads_pop_v2\":\"pops\","
                + "\"ads_supercar\":\"1\",\"time_expired\":3600}");
        MainActivity main = openMain().get();
        assertEquals("games", mPref.getString("KEY_MORE_GAME", ""));
        assertEquals("images", mPref.getString("image_connection", ""));
        assertEquals("pops", mPref.getString("key_ads_pop_v2", ""));
        assertEquals("1", mPref.getString("ads_supercar", ""));
        assertEquals(3600, mPref.getLong("time_expired", 0));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Get 1.1", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Back does not close the prompt, and the positive button opens the link but leaves the
        // dialog showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://example.test/app", link.getDataString());
        assertTrue(dialog.isShowing());

        // With no sp_link_android, the positive button opens the market page for the package;
        // assertNotSame shows the newly opened screen raised its own dialog.
        remote("{\"sp_version_android\":\"1.1\"}");
        main = openMain().get();
        AlertDialog noLink = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, noLink);
        noLink.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=com.privivik.supercarcoloring",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void updatePromptOnlyForHigherVersionParts() throws Exception {
        MainActivity main = openMain().get();
        // Only "2" brings a prompt; "1.0", "0.9", "1.0.5", "1.x" and the empty string leave the
        // dialog count unchanged.
        String[] versions = {"2", "1.0", "0.9", "1.0.5", "1.x", ""};
        boolean[] prompts = {true, false, false, false, false, false};
        for (int i = 0; i < versions.length; i++) {
            remote("{\"sp_version_android\":\"" + versions[i] + "\"}");
            int before = ShadowDialog.getShownDialogs().size();
            ForceUpdateBussiness.showUpdate(main);
            // The version string is the assertion message, so a failure names its case.
            assertEquals(versions[i], prompts[i] ? before + 1 : before, ShadowDialog.getShownDialogs().size());
        }
    }

    @Test
    public void euConsentFormKeepsNonPersonalisedChoice() {
        // Puts the device in the EEA case for the consent lookup.
        System.setProperty("consent.eea", "true");
        openMain();
        assertTrue(mPref.getBoolean("KEY_EU_USER", false));
        assertEquals("UNKNOWN", mPref.getString("EU_CONSEN", ""));
        android.app.AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // Item 1 is the non-personalised answer. The next open shows no new dialog, because a
        // known answer skips the form.
        shadowOf(form).clickOnItem(1);

        int shown = ShadowDialog.getShownDialogs().size();
        ActivityController<MainActivity> next = openMain();
        assertEquals("NON_PERSONALIZED", mPref.getString("EU_CONSEN", ""));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertTrue(Utilities.getEuContentPerson());
        // Pausing and resuming builds a fresh ad request; npa "1" asks AdMob for non-personalised
        // ads.
        next.pause().resume();
        assertEquals("1", npa());
    }

    @Test
    public void consentAnswersDecideNonPersonalisedAds() {
        // Without consent.eea there is no EU flag, no stored answer, no form and no npa extra.
        openMain();
        assertFalse(mPref.getBoolean("KEY_EU_USER", true));
        assertEquals("", mPref.getString("EU_CONSEN", ""));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(npa());

        System.setProperty("consent.eea", "true");
        ActivityController<MainActivity> first = openMain();
        // Before any answer, the request already carries npa "1".
        first.pause().resume();
        assertEquals("1", npa());
        // Item 0 is the personalised answer; after the next open the request has no npa extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ActivityController<MainActivity> next = openMain();
        assertEquals("PERSONALIZED", mPref.getString("EU_CONSEN", ""));
        next.pause().resume();
        assertNull(npa());
        assertFalse(Utilities.getEuContentPerson());
    }

    @Test
    public void interstitialSwitchedOffByPremiumOrAdsSupercar() throws Exception {
        // A loaded ad intercepts the wallpapers click: no activity starts, and TIME_ADS gets a
        // positive value.
        ShadowInterstitialAd.sLoaded = true;
        MainActivity main = openMain().get();
        button(main, R.id.main_wallpapers).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(mPref.getLong("TIME_ADS", 0) > 0);

        // With premium stored, the same click opens CateActivity directly.
        mPref.putBoolean("premium", true);
        button(main, R.id.main_wallpapers).performClick();
        assertEquals(10, shadowOf(main).getNextStartedActivity().getIntExtra("TYPE", 0));
        mPref.putBoolean("premium", false);

        // ads_supercar "0" also lets the click through, even with a loaded ad and no premium.
        remote("{\"ads_supercar\":\"0\"}");
        main = openMain().get();
        button(main, R.id.main_wallpapers).performClick();
        assertEquals(10, shadowOf(main).getNextStartedActivity().getIntExtra("TYPE", 0));
    }

    @Test
    public void logoutBroadcastReturnsToSplash() {
        MainActivity main = openMain().get();
        // The broadcast goes through the application context; the main screen finishes and starts
        // the splash.
        ApplicationApp.getInstance().sendBroadcast(new Intent(Constants.ACTION_LOGOUT));
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
