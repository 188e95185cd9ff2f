/*
 * Logs Firebase Analytics events, each under the given key with a single "Screen" string parameter
 * that holds the value.
 */
package com.info.enquireLearningTrust.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsManager(
    private val analytics: FirebaseAnalytics
) {
    fun logEvent(key: String, value: String) {
        var bundle = Bundle()
        bundle.putString("Screen", value)
        analytics.logEvent(key, bundle)
    }

}
