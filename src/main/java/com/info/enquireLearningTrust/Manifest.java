/*
 * Declares the app's custom MAPS_RECEIVE permission name as a string constant.
 */
package com.info.enquireLearningTrust;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE = "com.info.enquireLearningTrust.MAPS_RECEIVE";
  }
}
