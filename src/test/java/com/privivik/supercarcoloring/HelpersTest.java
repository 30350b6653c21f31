/*
 * Exercises Utilities and the smaller helper classes, one behaviour per test. Covered are the
 * pick-and-crop flow through MainActivity's activity results, device naming, the EU consent flag,
 * the category list, drawing-folder copies, and app, store and web launching. The rest covers
 * device-id fallbacks, the currency locale, DialogUlti, ToastUtil and the chained requests of
 * PermissionBussiness. Tests steer the helpers by writing keys into the app's SharedPref. Results
 * reach MainActivity through deliver(), which first starts a dummy pick so Robolectric has a
 * request to answer. The png helper writes real images whose coloured bands show where a crop was
 * taken.
 */
package com.privivik.supercarcoloring;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentStatus;
import com.privivik.supercarcoloring.activities.MainActivity;
import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.bussiness.PermissionBussiness;
import com.privivik.supercarcoloring.bussiness.PickImageBussiness;
import com.privivik.supercarcoloring.dialog.DialogUlti;
import com.privivik.supercarcoloring.model.ItemPhoto;
import com.privivik.supercarcoloring.util.FormatNumberUtil;
import com.privivik.supercarcoloring.util.SharedPref;
import com.privivik.supercarcoloring.util.ToastUtil;
import com.privivik.supercarcoloring.util.Utilities;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The helpers that callers use. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ApplicationApp app = ApplicationApp.getInstance();
    /**
     * Tests write keys straight into the app's shared preferences to steer the helpers under test.
     */
    private final SharedPref pref = app.getSharePref();

    /**
     * Builds a width×height PNG of equal vertical bands, one per colour, with leftover columns
     * going to the last band. Example: width 40 and four colours give 10 px bands: red at 0 to 9,
     * green at 10 to 29 (two bands) and blue at 30 to 39.
     */
    private File png(int width, int height, int... colors) throws Exception {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int part = width / colors.length;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Math.min keeps x/part inside the array when the width is not a multiple of the
                // colour count, e.g. width 10 with 3 colours gives part 3, and x = 9 gives 3,
                // clamped to 2.
                b.setPixel(x, y, colors[Math.min(x / part, colors.length - 1)]);
            }
        }
        File f = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless and the quality value has no effect on it, so decoded pixels equal
            // the ones set.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Delivers a result to the screen as for a pick it started, and gives what it started next. */
    private static ShadowActivity.IntentForResult deliver(MainActivity main, int code, int result, Intent data) {
        Intent pick = new Intent(Intent.ACTION_PICK);
        // The pick is started first so receiveResult has a request with this code to answer.
        main.startActivityForResult(pick, code);
        shadowOf(main).receiveResult(pick, result, data);
        // Returns the next activity-for-result the screen recorded, or null if there is none.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedImageIsCopiedThenCroppedThroughCropImage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File picked = png(40, 20, Color.RED, Color.GREEN, Color.GREEN, Color.BLUE);
        // Fixed temporary path: the pick result is copied here, and the crop writes its output
        // back to the same place.
        File temp = new File(PickImageBussiness.getPathFileTem());

        // A code-6 result must copy the picked file byte for byte to the temp path, whose folder
        // is named after the package.
        assertEquals(6, deliver(main, 6, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked))).requestCode);
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(temp.toPath()));
        assertTrue(temp.getParent().endsWith("/" + main.getPackageName()));

        ShadowActivity.IntentForResult crop = deliver(main, 1, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // A code-1 result with a picked file leads to a CropImage request with code 3, whose
        // image-path extra is the temp file.
        assertEquals(3, crop.requestCode);
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(temp.getPath(), crop.intent.getStringExtra("image-path"));

        CropImage cropScreen = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        // Under Robolectric CropImage finishes during setup with RESULT_OK, and that result is fed
        // back to MainActivity as the answer to the crop request.
        assertTrue(cropScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        Bitmap cropped = BitmapFactory.decodeFile(temp.getPath());
        // The 40×20 picture becomes a 20×20 square, and columns 1 and 18 are both green, so the
        // crop took the middle columns 10 to 29 and not the red or blue edges.
        assertEquals(20, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
        assertTrue(Color.green(cropped.getPixel(1, 10)) > 200 && Color.red(cropped.getPixel(1, 10)) < 50);
        assertTrue(Color.green(cropped.getPixel(18, 10)) > 200 && Color.blue(cropped.getPixel(18, 10)) < 50);
    }

    @Test
    public void cancelledOrBrokenPickResultsOpenNoCropAndTellOfErrors() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent missing = new Intent().setData(Uri.fromFile(new File(tmp.getRoot(), "missing.png")));
        // Neither a cancelled code-1 pick nor a code-1 pick of a missing file leads to a code-3
        // crop request.
        assertEquals(1, deliver(main, 1, Activity.RESULT_CANCELED, missing).requestCode);
        assertEquals(1, deliver(main, 1, Activity.RESULT_OK, missing).requestCode);
        // Code 6 with no data produces no toast; code 6 with a missing file toasts error.
        assertEquals(6, deliver(main, 6, Activity.RESULT_OK, null).requestCode);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(6, deliver(main, 6, Activity.RESULT_OK, missing).requestCode);
        assertEquals(main.getString(R.string.error), latestToast());
        // Code 3 with no data toasts camera_error.
        assertEquals(3, deliver(main, 3, Activity.RESULT_OK, null).requestCode);
        assertEquals(main.getString(R.string.camera_error), latestToast());
        // Code 2 with no data still opens CropImage.
        assertEquals(CropImage.class.getName(),
                deliver(main, 2, Activity.RESULT_OK, null).intent.getComponent().getClassName());
    }

    @Test
    public void deviceNameAddsTheMakerOnlyWhenTheModelLacksIt() {
        // The maker is capitalised and prefixed only when the model doesn't already include it:
        // "lge nexus 5" gives "Lge Nexus 5" with each word capitalised, while "nexus 5" gives "Lge
        // nexus 5" with the model left as is.
        ShadowBuild.setManufacturer("lge");
        ShadowBuild.setModel("lge nexus 5");
        assertEquals("Lge Nexus 5", Utilities.getDeviceName());
        ShadowBuild.setModel("nexus 5");
        assertEquals("Lge nexus 5", Utilities.getDeviceName());
    }

    @Test
    public void euFlagIsSetOnlyForNonPersonalizedOrUnknownEuConsent() {
        // With NON_PERSONALIZED consent but KEY_EU_USER not yet set the flag is false. Once the
        // user is marked EU, NON_PERSONALIZED and UNKNOWN give true, while PERSONALIZED and an
        // empty value give false.
        pref.putString("EU_CONSEN", ConsentStatus.NON_PERSONALIZED.toString());
        assertFalse(Utilities.getEuContentPerson());
        pref.putBoolean("KEY_EU_USER", true);
        assertTrue(Utilities.getEuContentPerson());
        pref.putString("EU_CONSEN", ConsentStatus.UNKNOWN.toString());
        assertTrue(Utilities.getEuContentPerson());
        pref.putString("EU_CONSEN", ConsentStatus.PERSONALIZED.toString());
        assertFalse(Utilities.getEuContentPerson());
        pref.putString("EU_CONSEN", "");
        assertFalse(Utilities.getEuContentPerson());
    }

    @Test
    public void nineCategoriesInOrderWithTheirIconsInAssets() throws Exception {
        List<ItemPhoto> cats = Utilities.getCategories();
        // Expected asset folders in display order; opening each icon fails with an IOException if
        // it is missing from assets.
        String[] folders = {"car", "newsuper", "germanycar", "newgermanycar", "f1", "fiat", "carclassical",
                "newmotor", "motor"};
        assertEquals(folders.length, cats.size());
        for (int i = 0; i < folders.length; i++) {
            assertEquals(folders[i], cats.get(i).folderName);
            app.getAssets().open(folders[i] + "/" + cats.get(i).iconfile).close();
        }
    }

    @Test
    public void copyLandsInTheDrawingFolder() throws Exception {
        File src = tmp.newFile();
        Files.write(src.toPath(), new byte[]{1, 2, 3});
        // The drawing folder is created before copy is called; the copy must sit directly in it
        // with identical bytes.
        Utilities.getDrawingPath().mkdirs();
        File copy = new File(Utilities.copy(src));
        assertEquals(Utilities.getDrawingPath(), copy.getParentFile());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void installedAppOpensElseStorePageElseWebPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers an installed package with a launcher activity so its launch intent resolves.
        ComponentName game = new ComponentName("com.other.game", "com.other.game.Main");
        PackageInfo info = new PackageInfo();
        info.packageName = game.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);

        assertTrue(Utilities.appInstalledOrNot(activity, "com.other.game"));
        assertTrue(Utilities.gotoApps(activity, "com.other.game"));
        assertEquals(game, shadowOf(activity).getNextStartedActivity().getComponent());

        assertFalse(Utilities.appInstalledOrNot(activity, "com.missing.game"));
        assertFalse(Utilities.gotoApps(activity, "com.missing.game"));
        // A missing app is reported as not installed, and gotoApps returns false and starts
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Utilities.gotoMarket(activity, "com.missing.game");
        assertEquals("market://details?id=com.missing.game",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // checkActivities(true) makes Robolectric throw for intents that nothing resolves. The
        // browser ResolveInfo lets the web store URL for this app resolve, and gotoMarket() with
        // no package must start exactly that URL.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "com.browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        Utilities.gotoMarket(activity);
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void imeiFallsBackToMacOrAndroidIdAndOnlyTheTelephonyIdIsKept() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With nothing else set, the result is this fixed string. Once ANDROID_ID is stored and
        // phone-state permission is denied, the Android ID is returned and nothing is saved under
        // GETIMEIV2.
        assertEquals("02:00:00:00:00:00", Utilities.getIMEI(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        shadowOf(tm).setReadPhoneStatePermission(false);
        assertEquals("a1b2", Utilities.getIMEI(app));
        assertEquals("", pref.getString("GETIMEIV2", ""));
        shadowOf(tm).setReadPhoneStatePermission(true);
        // With the permission, the telephony id is returned; when the telephony id then becomes
        // all zeros, the id from the previous call is returned again, so it must have been kept.
        shadowOf(tm).setDeviceId("356938035643809");
        assertEquals("356938035643809", Utilities.getIMEI(app));
        shadowOf(tm).setDeviceId("000000000000000");
        assertEquals("356938035643809", Utilities.getIMEI(app));
        assertEquals("1.0", Utilities.getAppVersionName(app));
    }

    @Test
    public void localeComesFromTheStoredCurrencyKey() {
        // The default is en_US, and a language_country value such as fr_FR is split into a Locale.
        // A value without an underscore, such as "en", or an empty one gives vi_VN.
        assertEquals(new Locale("en", "US"), FormatNumberUtil.getLocale());
        pref.putString("KEY_LOL_CURRENCY", "fr_FR");
        assertEquals(new Locale("fr", "FR"), FormatNumberUtil.getLocale());
        pref.putString("KEY_LOL_CURRENCY", "en");
        assertEquals(new Locale("vi", "VN"), FormatNumberUtil.getLocale());
        pref.putString("KEY_LOL_CURRENCY", "");
        assertEquals(new Locale("vi", "VN"), FormatNumberUtil.getLocale());
    }

    @Test
    public void dialogShowsTextsOrDefaultsWithOneOrTwoButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] clicked = {false};
        // showDialog builds the dialog without showing it, so the test calls show() itself before
        // reading views.
        AlertDialog d = (AlertDialog) DialogUlti.showDialog(activity, "Title", "Message",
                (di, w) -> clicked[0] = true, null, "Yes", "No");
        assertFalse(d.isShowing());
        d.show();
        assertEquals("Title", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Message", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        assertEquals("No", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive listener runs only after the looper idles.
        ShadowLooper.idleMainLooper();
        assertTrue(clicked[0]);

        // With null texts and true in place of the labels, the positive button falls back to
        // btn_ok, the negative button is hidden, and title and message are empty.
        d = (AlertDialog) DialogUlti.showDialog(activity, null, null, null, null, true, null, null);
        d.show();
        assertEquals(activity.getString(R.string.btn_ok), d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals("", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("", ((TextView) d.findViewById(android.R.id.message)).getText().toString());

        // Giving only a positive label makes the negative button default to btn_cancel.
        d = (AlertDialog) DialogUlti.showDialog(activity, "T", "M", null, null, "Update", null);
        d.show();
        assertEquals(activity.getString(R.string.btn_cancel), d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void toastsShowTheirTextCentredBelowTheMiddle() {
        // The three overloads: text with the default LENGTH_LONG, text with an explicit duration,
        // and a string resource; each toast is centred with a y offset of 250.
        ToastUtil.makeText(app, "hello");
        ToastUtil.makeText(app, "short", Toast.LENGTH_SHORT);
        ToastUtil.makeText(app, R.string.double_tab);
        List<Toast> toasts = shadowOf(app).getShownToasts();
        String[] texts = {"hello", "short", app.getString(R.string.double_tab)};
        int[] durations = {Toast.LENGTH_LONG, Toast.LENGTH_SHORT, Toast.LENGTH_LONG};
        assertEquals(3, toasts.size());
        for (int i = 0; i < 3; i++) {
            Toast t = toasts.get(i);
            assertEquals(texts[i], ((TextView) t.getView().findViewById(R.id.text)).getText().toString());
            assertEquals(durations[i], t.getDuration());
            assertEquals(Gravity.CENTER, t.getGravity());
            assertEquals(250, t.getYOffset());
        }
    }

    @Test
    public void permissionsAreAskedOneAfterAnotherOnlyOnceTheOneBeforeIsGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] chain = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.RECORD_AUDIO};
        for (int i = 0; i < chain.length; i++) {
            // Each call requests only the first permission not yet granted, with codes 3, 4, 5 and
            // 6 in chain order, and granting it moves the next call on to the next permission.
            new PermissionBussiness(activity).checkWriteSdPermission();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(i + 3, request.requestCode);
            assertEquals(Arrays.asList(chain[i]), Arrays.asList(request.requestedPermissions));
            shadowOf(app).grantPermissions(chain[i]);
        }
        ShadowActivity.PermissionsRequest last = shadowOf(activity).getLastRequestedPermission();
        // Once all four are granted, another call requests nothing, so the last request is still
        // the same object.
        new PermissionBussiness(activity).checkWriteSdPermission();
        assertTrue(last == shadowOf(activity).getLastRequestedPermission());
    }
}
