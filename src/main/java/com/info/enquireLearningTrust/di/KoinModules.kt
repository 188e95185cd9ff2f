/*
 * Declares Koin singletons: one Firebase Analytics instance built from the Android context,
 * injected into a single AnalyticsManager. schudioModules is the list that SchudioApp starts Koin
 * with.
 */
package com.info.enquireLearningTrust.di

import com.google.firebase.analytics.FirebaseAnalytics
import com.info.enquireLearningTrust.analytics.AnalyticsManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

val applicationModule = module {

    single {
        FirebaseAnalytics.getInstance(androidContext())
    }

    single {
        AnalyticsManager(get())
    }


}

val schudioModules = listOf(applicationModule)
