/*
 * Bundles UI and storage helpers that all work through the Context given at construction: OK-only
 * alert dialogs, a full-screen spinning loader, checks for a tablet screen, GPS and network, an
 * MD5 hex digest, and reads and writes of values in the private "IWAUTIL" SharedPreferences file.
 * The preferences handle is opened by whichever save or get call comes first and is then reused.
 * Every write method takes a fresh editor and commits synchronously. saveSchool and getSchool must
 * use the same key strings, because getSchool rebuilds the model from those keys alone.
 * showProgressDialog and hideProgressDialog share the alertDialog field, so one instance tracks at
 * most one loader.
 */
package com.info.enquireLearningTrust.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.info.enquireLearningTrust.R;
import com.info.enquireLearningTrust.model_classes.SelectedSchModel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class IWAUtil {
	/**
	 * Name of the preferences file for every read and write here; if it changes, values saved
	 * under the old name are no longer read.
	 */
	private String PREF_NAME = "IWAUTIL";
	/**
	 * Stays null until the first preference call opens it.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * The loader dialog that is currently shown, or null once hideProgressDialog has closed it.
	 */
	private Dialog alertDialog;
	private Context context;

	public IWAUtil(Context context) {
		this.context = context;
	}

	/**
	 * Uses the R.string.alert title and the default listener, which only dismisses the dialog.
	 */
	public void showAlertMessage(String msg) {
		showAlertMessage(msg,
				context.getString(R.string.alert), onClick);
	}

	public void showAlertMessage(String msg, String title) {
		showAlertMessage(msg, title, onClick);
	}

	public void showAlertMessage(String msg, OnClickListener onClick) {
		showAlertMessage(msg,
				context.getString(R.string.alert), onClick);
	}

	public boolean isTablet() {
		// The mask keeps only the screen-size bits, so LARGE and XLARGE count as a tablet while
		// SMALL and NORMAL do not.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/************
	 * Check GPS
	 ***********/
	public static final String ENABLE_GPS = "Please Enable GPS!";

	public boolean isGpsEnable() {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Looks only at the GPS provider; a network location provider being on does not count.
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/************
	 * Check NETWORK
	 ***********/
	public static final String CHECK_INTERNET = "Please Check Your Internet Connection!";

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
		// With no active network, for example in airplane mode, getActiveNetworkInfo gives null
		// and the method returns false.
		return activeNetwork != null && activeNetwork.isAvailable();
	}

	/**************
	 * Calculate MD5 Hash
	 *************/
	public String md5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the hash of non-ASCII text depends on
			// that charset.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				// Masking with 0xFF turns the signed byte into 0..255, so byte -1 gives "ff" and
				// byte 10 gives "a", padded to "0a"; the 16 digest bytes therefore always make 32
				// hex characters.
				StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & aMessageDigest));
				while (h.length() < 2)
					h.insert(0, "0");
				hexString.append(h);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when the MD5 algorithm is not available.
		return "";
	}

	/*************
	 * @param msg
	 *            To show Alert Message Box on screen
	 *************/
	public void showAlertMessage(String msg, String title,
			OnClickListener onClickListener) {
		// Because the dialog is not cancelable, neither the back key nor a tap outside closes it;
		// the OK button is the only way out, and it runs the given listener.
		new AlertDialog.Builder(context).setTitle(title).setCancelable(false)
				.setMessage(msg).setPositiveButton("OK", onClickListener)
				.create().show();
	}



	public static String getStringWithoutSpace(String str) {
		// Replaces only plain spaces, so "Year 7 News" becomes "Year_7_News"; tabs and other
		// whitespace stay.
		return str.replace(" ", "_");
	}

	/**
	 * Default OK handler; it is set when the object is constructed, so it is already there when
	 * any showAlertMessage overload uses it.
	 */
	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	public void hideProgressDialog() {
		// The isShowing check skips a dialog that is already closed; clearing the field lets the
		// next showProgressDialog build a new one.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	ProgressDialog progressDialog;

	/****************
	 * @param hashMap
	 *            accept only string, int, long, float, boolean
	 ***************/
	public void saveInPreference(HashMap<String, Object> hashMap) {
		// Opens the preferences file the first time any method here needs it.
		if (preferences == null)
			preferences = context.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE);

		editor = preferences.edit();
		Set<String> allKeys = hashMap.keySet();
		Iterator<String> keys = allKeys.iterator();
		Object obj;
		String key;
		while (keys.hasNext()) {
			key = keys.next();
			obj = hashMap.get(key);
			// A value of any other type, or a null value, is skipped without notice; a Double of
			// 1.5, for example, is not stored.
			if (obj instanceof String) {
				editor.putString(key, (String) obj);
			} else if (obj instanceof Integer) {
				editor.putInt(key, (Integer) obj);
			} else if (obj instanceof Long) {
				editor.putLong(key, (Long) obj);
			} else if (obj instanceof Float) {
				editor.putFloat(key, (Float) obj);
			} else if (obj instanceof Boolean) {
				editor.putBoolean(key, (Boolean) obj);
			}
			// The commit sits inside the loop, so each key is written on its own and keys
			// committed earlier stay saved even if a later commit returns false.
			editor.commit();
		}
	}

	/*********
	 * @param key
	 * @param value
	 *            save string in preferences with a key
	 **************/
	public void saveInPreference(String key, String value) {
		if (preferences == null)
			preferences = context.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE);

		editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/*********
	 * @param key
	 * @param value
	 *            save boolean in preferences with a key
	 **************/
	public void saveInPreference(String key, Boolean value) {
		if (preferences == null)
			preferences = context.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE);

		editor = preferences.edit();
		// The Boolean is unboxed, so passing a null value throws a NullPointerException.
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void showProgressDialog(String message) {
		// A dialog still shown is kept as it is, so its loader view is never added twice; one that
		// was closed elsewhere is replaced by a new one.
		if (alertDialog != null && alertDialog.isShowing())
			return;
		// A plain Dialog with R.style.DialogTheme holds only the loader view, with no title or
		// buttons.
		alertDialog = new Dialog(context, R.style.DialogTheme);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.loaderview, null);
		RelativeLayout layoutBackground = (RelativeLayout) view.findViewById(R.id.rootLL);
		// Together with the transparent window background set below, this leaves only the spinner
		// visible over the screen.
		layoutBackground.setBackgroundColor(Color.TRANSPARENT);
		ImageView loaderIV = (ImageView) view.findViewById(R.id.loaderIV);

		// Turns the image from 0 to 360 degrees around its own centre, which is half of its width
		// and half of its height.
		RotateAnimation animation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				.5f);
		animation.setRepeatCount(Animation.INFINITE);
		// One full turn takes 825 ms; the linear interpolator keeps the speed constant, and
		// RESTART begins the next turn at once with no pause.
		animation.setDuration(825);
		animation.setRepeatMode(Animation.RESTART);
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());
		loaderIV.startAnimation(animation);
		alertDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alertDialog.addContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Not cancelable, so the loader stays until hideProgressDialog is called.
		alertDialog.setCancelable(false);
		alertDialog.show();
	}


	/**
	 * set the school data into shareprefence
	 * @param selectedSchModel

	 */

	public void saveSchool(SelectedSchModel selectedSchModel,String school_id) {
		if (preferences == null)
			preferences = context.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE);

		editor = preferences.edit();
		editor.putString("id",school_id );
		editor.putString("name", selectedSchModel.name);
		editor.putString("address", selectedSchModel.address);
		editor.putString("town", selectedSchModel.town);
		editor.putString("country", selectedSchModel.country);
		editor.putString("postalcode", selectedSchModel.postalcode);
		editor.putString("telephone", selectedSchModel.telephone);
		editor.putString("fax", selectedSchModel.fax);
		editor.putString("email", selectedSchModel.email);
		editor.putString("webside", selectedSchModel.webside);
		editor.putString("host", selectedSchModel.host);
		editor.putString("discription", selectedSchModel.discription);

		editor.putString("logo", selectedSchModel.logo);
		editor.putString("background_color", selectedSchModel.background_color);
		editor.putString("background_image", selectedSchModel.background_image);

		editor.putString("facebook", selectedSchModel.facebook);
		editor.putString("twitter", selectedSchModel.twitter);
		editor.putString("youtube", selectedSchModel.youtube);
		editor.putString("linkedin", selectedSchModel.linkedin);
		editor.putString("pinterest", selectedSchModel.pinterest);
		editor.putString("googleplus", selectedSchModel.googleplus);
		editor.putString("instagram", selectedSchModel.instagram);
		editor.putString("lat", selectedSchModel.lat);
		editor.putString("lng", selectedSchModel.lng);

		editor.putBoolean("absence_reporting",selectedSchModel.absence_reporting );

		editor.commit();

	}

	public void saveToken(String firebaseToken) {
		if (preferences == null)
			preferences = context.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("firebasetoken", firebaseToken);
		editor.commit();
	}

	public void saveDeviceId(String id) {
		if (preferences == null)
			preferences = context.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("deviceid", id);
		editor.commit();
	}

	public String getToken() {
		if (preferences == null)
			preferences = context.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE);
		// Returns "" when no token has been saved yet.
		return preferences.getString("firebasetoken", "");
	}

	public String getDeviceId() {
		if (preferences == null)
			preferences = context.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE);
		return preferences.getString("deviceid", "");
	}

	public SelectedSchModel getSchool(){
		if (preferences == null)
			preferences = context.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE);
		// A missing key reads as "" and absence_reporting reads as false, so if no school was ever
		// saved the model holds only empty strings.
		String school_id = preferences.getString("id", "");
		String name = preferences.getString("name", "");
		String address = preferences.getString("address", "");
		String town = preferences.getString("town", "");
		String country = preferences.getString("country", "");
		String postalcode = preferences.getString("postalcode", "");
		String telephone = preferences.getString("telephone", "");
		String fax = preferences.getString("fax", "");
		String email = preferences.getString("email", "");
		String webside = preferences.getString("webside", "");
		String host = preferences.getString("host", "");
		String discription = preferences.getString("discription", "");
		String logo = preferences.getString("logo", "");
		String background_color = preferences.getString("background_color", "");
		String background_image = preferences.getString("background_image", "");
		String facebook = preferences.getString("facebook", "");
		String twitter = preferences.getString("twitter", "");
		String youtube = preferences.getString("youtube", "");
		String linkedin = preferences.getString("linkedin", "");
		String pinterest = preferences.getString("pinterest", "");
		String googleplus = preferences.getString("googleplus", "");
		String instagram = preferences.getString("instagram", "");
		String lat = preferences.getString("lat", "");
		String lng = preferences.getString("lng", "");
		boolean absence_reporting=preferences.getBoolean("absence_reporting", false);

		boolean hasData=preferences.getBoolean("hasData",false);

		// The arguments must follow the parameter order of the SelectedSchModel constructor,
		// because most of them are plain Strings and a swap would still compile.
		SelectedSchModel do_model = new SelectedSchModel(school_id, name, address, town, country, postalcode, telephone, fax, email, webside, host, discription,logo,background_color,background_image,facebook,twitter,youtube,linkedin,pinterest,googleplus,instagram,lat,lng,absence_reporting);

		return do_model;
	}
}
