/*
 * Holds the base path for REST calls and a fixed school identifier.
 */
package com.info.enquireLearningTrust.application

const val BaseURL = "https://app.schudio.com/api2/"
const val SCHOOL_ID = "633"
