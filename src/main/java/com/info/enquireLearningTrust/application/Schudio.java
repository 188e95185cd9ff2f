/*
 * Sets up the app process. onCreate configures the shared image loader, publishes the application
 * context statically and registers for foreground changes. Each time the app comes to the
 * foreground with a stored school id, it requests that school's details. On success it parses them
 * and saves them back under the same id. Errors and moves to the background are ignored.
 */
package com.info.enquireLearningTrust.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.info.enquireLearningTrust.Foreground;
import com.info.enquireLearningTrust.R;
import com.info.enquireLearningTrust.model_classes.SelectedSchModel;
import com.info.enquireLearningTrust.parsers.Parser;
import com.info.enquireLearningTrust.rest.NetworkResponse;
import com.info.enquireLearningTrust.rest.RestApi;
import com.info.enquireLearningTrust.util.IWAUtil;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class Schudio extends MultiDexApplication implements NetworkResponse, Foreground.Listener{
    private IWAUtil util;

    public static String BaseURL="https://app.schudio.com/api2/";
    /**
     * Assigned in onCreate, so getAppContext returns null until that has run.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        util= new IWAUtil(this);
        // Default display options: images are cached on disc and in memory and scaled to exactly
        // the target size. The same placeholder shows when loading fails or the URI is empty, and
        // images fade in over 300 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(R.drawable.img_not_available1)
                .showImageForEmptyUri(R.drawable.img_not_available1)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // One worker thread takes tasks in FIFO order, so images load one at a time in request
        // order. Only one size of each image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).threadPoolSize(1).threadPriority(Thread.NORM_PRIORITY)
                .memoryCacheSize(1500000).denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache())

                .build();
        context=getApplicationContext();
        ImageLoader.getInstance().init(config);
        Foreground.get(this).addListener(this);
    }

    public static Context getAppContext() {
        return context;
    }

    @Override
    public void onSuccess(String data, int method) {
        // Other request codes are ignored, and a null body leaves the saved school unchanged.
        if (method == GET_SELECTED_SCHOOL_DATA) {
            SelectedSchModel model = util.getSchool();
            if(data!=null){
                // The id is read from the stored school before parsing, so the refreshed details
                // replace the entry under that same id.
                SelectedSchModel mModel = Parser.getShoolDetail(data, model.id);
                util.saveSchool(mModel, model.id);
            }
        }
    }

    @Override
    public void onError(String data, int method) {

    }
    @Override
    public void onBecameForeground() {
        SelectedSchModel model = util.getSchool();
        // An empty stored id sends no request.
        if(model.id.length()>0) {
            String url="school/"+model.id;
            new RestApi(this,this, GET_SELECTED_SCHOOL_DATA, "POST", url,"").execute();
        }
    }

    @Override
    public void onBecameBackground() {

    }
}
