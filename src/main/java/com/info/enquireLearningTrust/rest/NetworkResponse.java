/*
 * Callback that RestApi reports to on the UI thread. Each request code is a distinct int from 501
 * to 518 that a caller passes when it starts a request and gets back unchanged, so one listener
 * can tell which request finished.
 */
package com.info.enquireLearningTrust.rest;

public interface NetworkResponse {

    int GET_SCHOOL_LIST=501;
    int GET_FILER_SCHOOL_LIST=502;
    int GET_SELECTED_SCHOOL_DATA=503;
    int NEWS_LIST=504;
    int GET_NEWS_ARTICLES=505;
    int GET_EVENTS=506;
    int GET_EVENT_ARTICLES=507;
    int GET_MESSAGE=508;
    int GET_MESSAGE_VIEW=509;
    int GET_BLOG_CATEGORY= 510;
    int GET_BLOGS=511;
    int BLOG_ARTICLE=512;
    int GET_WEB_CONTENT=513;
    int SUBMIT_DATA=514;
    int GET_DEVICE_TOKEN=515;
    int GET_CATEGORIES=516;
    int SET_CATEGORIES=517;
    int NOTIFICATIONS=518;

    void onSuccess(String sucess,int requestCode);
    void onError(String error,int requestCode);
}
