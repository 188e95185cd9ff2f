/*
 * Holds one shared string constant, used as a preference key.
 */
package com.info.enquireLearningTrust.util;

public class AppConstants {

    public static final String KEY_FCM_TOKEN = "fcm_token";
}
