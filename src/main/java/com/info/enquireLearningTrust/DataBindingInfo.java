/*
 * Empty class with no fields or methods, declared in this package.
 */
package com.info.enquireLearningTrust;

public class DataBindingInfo {

}
