/*
 * Sets up app-wide services at start and keeps the saved school's details fresh. On start it
 * stores itself in a static field, starts Koin, configures the global image loader and listens for
 * foreground changes. Each return to the foreground sends a request for the saved school. The
 * network callback parses the reply and saves it, but only if the saved school still matches the
 * id recorded in refreshedId when the request was sent.
 */
package com.info.enquireLearningTrust.application

import android.app.Application
import com.info.enquireLearningTrust.Foreground
import com.info.enquireLearningTrust.R
import com.info.enquireLearningTrust.di.schudioModules
import com.info.enquireLearningTrust.model_classes.SelectedSchModel
import com.info.enquireLearningTrust.parsers.Parser
import com.info.enquireLearningTrust.rest.NetworkResponse
import com.info.enquireLearningTrust.rest.RestApi
import com.info.enquireLearningTrust.util.IWAUtil
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.assist.QueueProcessingType
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer
import org.koin.android.ext.android.startKoin

class SchudioApp : Application(), NetworkResponse, Foreground.Listener {

    private lateinit var util: IWAUtil
    // The school whose details the foreground refresh asked for.
    private var refreshedId = ""

    companion object {
        /**
         * This is lateinit and is set first in onCreate, so reading it before the application is
         * created throws.
         */
        lateinit var appContext: SchudioApp
    }

    override fun onCreate() {
        super.onCreate()

        appContext = this
        // This is built from appContext, so the assignment above has to come first.
        util = IWAUtil(appContext)
        startKoin(this, schudioModules)
        initImageLoader()
        initForegroundService()
    }

    private fun initImageLoader() {
        // Images are cached in memory and on disk, scaled exactly, and faded in over 300 ms; the
        // same placeholder is shown when loading fails or the URI is empty.
        var defaultOptions = DisplayImageOptions.Builder().cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .showImageOnFail(R.drawable.img_not_available1)
            .showImageForEmptyUri(R.drawable.img_not_available1)
            .cacheOnDisk(true).displayer(FadeInBitmapDisplayer(300)).build()

        // A single worker thread with FIFO order loads images one at a time, in the order they
        // were requested.
        val config = ImageLoaderConfiguration.Builder(
            applicationContext
        ).threadPoolSize(1)
            .threadPriority(Thread.NORM_PRIORITY)
            .memoryCacheSize(1500000) // 1.5 Mb
            .denyCacheImageMultipleSizesInMemory()
            .tasksProcessingOrder(QueueProcessingType.FIFO)
            .defaultDisplayImageOptions(defaultOptions)
            .memoryCache(
                WeakMemoryCache()
            ).build()
        // The loader has to be initialised here before any image display call runs.
        ImageLoader.getInstance().init(config)
    }

    private fun initForegroundService() {
        Foreground.get(this).addListener(this)
    }

    override fun onSuccess(response: String?, requestCode: Int) {
        when (requestCode) {
            NetworkResponse.GET_SELECTED_SCHOOL_DATA -> {
                val schoolData: SelectedSchModel = util.getSchool()
                // A reply for a school that is no longer the saved one is dropped, so it never
                // overwrites the school chosen while the request was in flight.
                if (response != null && schoolData.id == refreshedId) {
                    val modelSchool = Parser.getShoolDetail(response, schoolData.id)
                    util.saveSchool(modelSchool, schoolData.id)
                }
            }
        }
    }

    override fun onError(response: String?, requestCode: Int) {
        // An error only prints the response body; the saved school stays unchanged.
        if (response != null) {
            println(response)
        }
    }

    // Refreshes the saved school's details each time the app comes to the foreground
    override fun onBecameForeground() {
        val selectedSchModel: SelectedSchModel = util.getSchool()
        val schoolId: String = selectedSchModel.id
        // When the id is empty, no request is sent and refreshedId keeps its earlier value.
        if (schoolId.length > 0) {
            val url = "school/" + selectedSchModel.id
            // This is recorded before the request starts, so onSuccess can check the reply against
            // the school that was asked for.
            refreshedId = schoolId
            // The request code sends the reply to the GET_SELECTED_SCHOOL_DATA branch in
            // onSuccess.
            RestApi(this, this, NetworkResponse.GET_SELECTED_SCHOOL_DATA, "POST", url, "").execute()
        }
    }

    override fun onBecameBackground() {

    }
}
