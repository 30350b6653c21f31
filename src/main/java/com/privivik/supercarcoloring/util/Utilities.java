/*
 * Static helpers that start other activities (launcher apps, links, an in-app web view, the Play
 * Store), read device and app identity, build drawing file paths, pick the ad consent mode and
 * list fixed picture categories. getIMEI and getEuContentPerson both use the SharedPref held by
 * the ApplicationApp singleton: the first caches an id there and the second reads saved consent
 * values. copy relies on getNewPath, which chooses its storage root the same way getDrawingPath
 * does.
 */
package com.privivik.supercarcoloring.util;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.activities.WebViewActivity;
import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.model.ItemPhoto;
import com.google.ads.consent.ConsentStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Utilities {

	private static final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$",
					java.util.regex.Pattern.CASE_INSENSITIVE);

	public static boolean gotoApps(Context mContex, String packName) {
		Intent mIntent = new Intent(Intent.ACTION_MAIN);
		try {
			// getLaunchIntentForPackage returns null when there is no launcher entry for the
			// package. The dereference below then throws into the catch, so false covers that case
			// as well as a failed start.
			Intent i = mContex.getPackageManager().getLaunchIntentForPackage(packName);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			mContex.startActivity(i);
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	public static void gotoUrl(Context mContext, String Url) {
		
		Log.i("Utilities.gotoUrl()", "TraceUser----> " +Url );
		Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
		// NEW_TASK lets the intent start from a non-Activity context; if no app handles the URL,
		// the exception is only logged.
		viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(viewIntent);
		}catch(Exception e){
			Log.i("Utilities.gotoUrl()", "TraceUser----> " +e.getMessage() );
		}
	}
	
	public static void gotoUrlMyApp(Context mContext, String Url){
		Log.i("Utilities.gotoUrlMyApp()", "Gg" +"gotoUrlMyApp"+Url );
		// The URL reaches WebViewActivity through the "KEY_DATA" extra. No NEW_TASK flag is added,
		// and the empty catch silently drops any failed start.
		Intent viewIntent = new Intent(mContext, WebViewActivity.class);
		viewIntent.putExtra("KEY_DATA", Url);
		try {
			mContext.startActivity(viewIntent);
		}catch(Exception e){}	
	}
	public static void gotoMarket(Context mContext){
		final String appPackageName = mContext.getPackageName();
		try {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + appPackageName)));
		} catch (android.content.ActivityNotFoundException anfe) {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id="
							+ appPackageName)));
		}
	}
	
	public static String getAppUrl(Context mContext){
		return "http://play.google.com/store/apps/details?id="+mContext.getPackageName();
	}

	/**
	 * Open the given app's page in the Play Store app, or in the browser if the store app is missing.
	 * 
	 * @param mContext context used to start the activity
	 * @param pack package name of the app
	 */
	public static void gotoMarket(Context mContext,String pack) {
		try {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+pack)));
		} catch (android.content.ActivityNotFoundException anfe) {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri .parse("http://play.google.com/store/apps/details?id="	+ pack)));
		}
	}

	/**
	 * getDeviceId needs the phone-state permission; without it, the SecurityException lands in the
	 * catch and ANDROID_ID is returned.
	 */
	@SuppressLint("MissingPermission")
	public static String getIMEI(Context mcontext){
		String result = "";
			try{
				SharedPref sharePref = ApplicationApp.getInstance().getSharePref();
				// A non-empty value cached under "GETIMEIV2" is returned first, so the telephony
				// lookup only runs until one id has been saved.
				String strIMEI = sharePref.getString("GETIMEIV2","");
				if(!strIMEI.equals("")){
					return strIMEI;
				}
				
				TelephonyManager tm = (TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE);
				// Concatenating with "" turns a null id into the text "null", which is why that
				// literal is checked below.
				strIMEI = "" +tm.getDeviceId();
				// A zero or missing id falls back to the Wi-Fi MAC address, which is returned but
				// not cached, so the next call tries the phone id again.
				if(strIMEI == null || strIMEI.equals("000000000000000") || strIMEI.equals("null")){
					WifiManager wm = (WifiManager) mcontext.getSystemService(Context.WIFI_SERVICE);
					result = wm.getConnectionInfo().getMacAddress();
					Log.i("Utilities.getIMEI()", "traceuser3---->MAC " + result );
				}else{
					Log.i("Utilities.getIMEI()", "traceuser3---->Imei " + strIMEI );
					result = strIMEI;
					sharePref.putString("GETIMEIV2", strIMEI);
				}
				
			
			}catch(Exception ex){
				ex.printStackTrace();
				String androidID = "" + Settings.Secure.getString(mcontext.getContentResolver(), Settings.Secure.ANDROID_ID); 
				result = androidID;
				Log.i("Utilities.getIMEI() error", ""+ex.getMessage() +  "/ traceuser3----> " +  androidID);
			}
		return result;
	}

	/**
	 * Any lookup exception counts as not installed.
	 */
	public static boolean appInstalledOrNot(Context context, String packageName) {
		boolean isInstalled = false;
		PackageManager packageManager = context.getPackageManager();

		try {
			// Only whether this lookup throws matters; the returned PackageInfo is discarded.
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			isInstalled = true;
		} catch (Exception e) {
			isInstalled = false;
		}

		return isInstalled;
	}
	
	//return app version name (aa.bb.cc)
	public static String getAppVersionName(Context cxt) {
		try {
			PackageInfo info = cxt.getPackageManager().getPackageInfo(
					cxt.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			// NameNotFoundException is rethrown unchecked, so callers need no try block.
			throw new RuntimeException("Could not get package name: "
									   + ex);
		}
	}		
	
	//get package app (com.example.xxxx)
	public static String getAppPackage(Context context) {
		return context.getPackageName();
	}


	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// The prefix check is case-sensitive: "Google" with model "Google Pixel" yields "Google
		// Pixel", while "samsung" with "SM-G960F" yields "Samsung SM-G960F".
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Upper-cases the first letter at the start and after whitespace. Non-letters do not clear the
	 * flag, so "1st gen" becomes "1St Gen". Empty or null input is returned unchanged.
	 */
	private static String capitalize(String s) {
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		char[] arr = s.toCharArray();
		boolean capitalizeNext = true;
		String phrase = "";
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				phrase += Character.toUpperCase(c);
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase += c;
		}
		return phrase;
	}

	private static File getNewPath() {
		String root = "";
		// External storage is used when mounted, otherwise the app's files directory, so the
		// folder can differ between calls.
		if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
			root = Environment.getExternalStorageDirectory().getPath();
		} else {
			root = ApplicationApp.getInstance().getFilesDir().getPath();
		}
		final String path = root + "/mydrawing";

		// The file name carries the current millisecond time, as in create_<millis>.png; the
		// mydrawing folder is not created here.
		File fpath = new File(path + "/create_" + System.currentTimeMillis()
				+ ".png");
		return fpath;
	}

	public static File getDrawingPath() {
		String root = "";
		if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
			root = Environment.getExternalStorageDirectory().getPath();
		} else {
			root = ApplicationApp.getInstance().getFilesDir().getPath();
		}
		final String path = root + "/mydrawing";

		File fpath = new File(path);
		return fpath;

	}

	/**
	 * Copies src into a fresh getNewPath file and returns its path. The folder must already exist
	 * or FileOutputStream throws, and IOExceptions propagate after both streams are closed.
	 */
	public static String copy(File src) throws IOException {
		InputStream input = new FileInputStream(src);
		try {
			File fpath = getNewPath();
			OutputStream output = new FileOutputStream(fpath.getPath());
			try {
				byte[] buf = new byte[1024];
				int bytesRead;
				// read returns -1 at end of file; a 2500-byte file takes reads of 1024, 1024 and
				// 452 bytes.
				while ((bytesRead = input.read(buf)) > 0) {
					output.write(buf, 0, bytesRead);
				}
			} finally {
				output.close();
			}
			return fpath.getPath();
		} finally {
			input.close();
		}
	}

	/**
	 * True only when "KEY_EU_USER" is set and "EU_CONSEN" equals the NON_PERSONALIZED or UNKNOWN
	 * name; PERSONALIZED, empty or any other text gives false.
	 */
	public static boolean getEuContentPerson(){
		SharedPref prefs = ApplicationApp.getInstance().getSharePref();
		boolean isEu = prefs.getBoolean("KEY_EU_USER", false);
		if (isEu == false) {
			return false;
		}
		String contentPerson = prefs.getString("EU_CONSEN", "");
		if (TextUtils.isEmpty(contentPerson)) {
			return false;
		}
		if (ConsentStatus.PERSONALIZED.toString().equals(contentPerson)) {
			return false;
		} else if (ConsentStatus.NON_PERSONALIZED.toString().equals(contentPerson)) {
			return true;
		} else if (ConsentStatus.UNKNOWN.toString().equals(contentPerson)) {
			return true;
		}
		return false;
	}	

	/**
	 * Returns a new list of nine entries in fixed order. Their leading numbers run 0 to 8 but are
	 * not sorted, with 6 first.
	 */
	public static List<ItemPhoto> getCategories() {
		List<ItemPhoto> itemlist = new ArrayList<ItemPhoto>();

		String strCar = ApplicationApp.getInstance().getString(R.string.cars);
		itemlist.add(new ItemPhoto(6, "2ferrari-enzo-coloring-page.png",
								   strCar, "car"));
		String strnewCar = ApplicationApp.getInstance().getString(R.string.new_car);
		itemlist.add(new ItemPhoto(7,
								   "2ee49a6ba8b41322c7daf14f8daf15464.png", strnewCar, "newsuper"));


		String strcarGer = ApplicationApp.getInstance().getString(R.string.germanycar);
		itemlist.add(new ItemPhoto(3, "bmm5.png", strcarGer, "germanycar"));

		// Reuses the germanycar title, so two entries share it, just as two share new_car.
		String strcarNewGer = ApplicationApp.getInstance().getString(R.string.germanycar);
		itemlist.add(new ItemPhoto(4, "Mercedes-GLK-Class-coloring-page.png",
								   strcarNewGer, "newgermanycar"));
		String strcarRace = ApplicationApp.getInstance().getString(R.string.racecar);
		itemlist.add(new ItemPhoto(2, "1982-arrows-a4-coloring-page.png",
								   strcarRace, "f1"));

		String strnewcarFiat = ApplicationApp.getInstance().getString(R.string.new_car);
		itemlist.add(new ItemPhoto(0, "fiat-albea-coloring-page.png",
								   strnewcarFiat, "fiat"));

		String strcarClassical = ApplicationApp.getInstance().getString(R.string.car_classical);
		itemlist.add(new ItemPhoto(5, "classic-car-coloring-pages-print.png",
								   strcarClassical, "carclassical"));

		String strmotor2 = ApplicationApp.getInstance().getString(R.string.motors2);
		itemlist.add(new ItemPhoto(8, "3-csr_qqw.png",
								   strmotor2, "newmotor"));

		String strmotor = ApplicationApp.getInstance().getString(R.string.motors);
		itemlist.add(new ItemPhoto(1, "motor10574137.png",
								 strmotor, "motor"));

		return itemlist;
	}


}
