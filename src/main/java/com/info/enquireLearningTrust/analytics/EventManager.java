/*
 * Sends named analytics events to Firebase through one shared instance that is built when the
 * class is first used. logEvent puts the screen name under the "Screen" key and logs any failure
 * instead of throwing it.
 */
package com.info.enquireLearningTrust.analytics;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.info.enquireLearningTrust.application.SchudioApp;

public class EventManager {
    private static final String TAG = "[Analytics ERROR]";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Created eagerly, so the constructor takes the Firebase handle the first time the class is
     * touched.
     */
    private static EventManager ourInstance = new EventManager();

    public static EventManager getInstance() {
        return ourInstance;
    }

    private EventManager() {
       mFirebaseAnalytics = FirebaseAnalytics.getInstance(SchudioApp.appContext);
    }

    public void logEvent(String event, String screenName) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("Screen", screenName);
            mFirebaseAnalytics.logEvent(event, bundle);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

}
