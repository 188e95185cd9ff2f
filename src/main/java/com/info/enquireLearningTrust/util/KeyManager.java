package com.info.enquireLearningTrust.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.info.enquireLearningTrust.application.SchudioApp;

public class KeyManager {
    private SharedPreferences sharedPref;
    /**
     * Created eagerly when the class loads, so SchudioApp.appContext must already be set by
     * then.
     */
    private static KeyManager ourInstance = new KeyManager();

    public static KeyManager getInstance() {
        return ourInstance;
    }

    private KeyManager() {
        sharedPref = SchudioApp.appContext.getSharedPreferences("Schudio_prefs", Context.MODE_PRIVATE);
    }

    public static void setString(String key, String value) {

        SharedPreferences.Editor editor = getInstance().sharedPref.edit();
        editor.putString(key, value);
        // apply writes asynchronously; a read right after in this process still sees the new
        // value.
        editor.apply();
    }

    public static String getString(String key) {

        // Returns null when the key is absent.
        return getInstance().sharedPref.getString(key, null);
    }


    //to store a preference as a boolean


    public static void setBoolean(String key, boolean value) {

        SharedPreferences.Editor editor = getInstance().sharedPref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    //to fetch boolean from preferences

    public static boolean getBoolean(String key) {

        return getInstance().sharedPref.getBoolean(key, false);
    }

    //to store an int in preferences


    public static void setInt(String key, int value) {

        SharedPreferences.Editor editor = getInstance().sharedPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    //to fetch int from preferences

    public static int getInt(String key) {
        return getInstance().sharedPref.getInt(key, 0);
    }


    //To set Long Value to pref


    public static void setLong(String key, long value) {

        SharedPreferences.Editor editor = getInstance().sharedPref.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    //To get Long Value from pref

    public static Long getLong(String key) {

        // Missing keys give 0, not null.
        return getInstance().sharedPref.getLong(key, 0);
    }

    //to clear SharedPreferedence

    public static void clear() {

        // Removes every key in "Schudio_prefs".
        SharedPreferences.Editor editor = getInstance().sharedPref.edit();
        editor.clear();
        editor.apply();
    }

}
