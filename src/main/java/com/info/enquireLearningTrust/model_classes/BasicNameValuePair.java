package com.info.enquireLearningTrust.model_classes;

/**
 * One name and value of a form-encoded request body.
 */
public class BasicNameValuePair {
    public String name, value;

    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
