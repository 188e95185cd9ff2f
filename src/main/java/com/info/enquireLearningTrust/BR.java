/*
 * Holds the binding property id table; its only entry is _all, id 0.
 */
package com.info.enquireLearningTrust;

public class BR {
  public static final int _all = 0;
}
