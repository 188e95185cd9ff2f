/*
 * Shows the selected school's name, background image and HTML description, with a back button that
 * closes the screen. onCreate must run before onCreateView because it fills the lateinit fields
 * that initView reads. Those fields are the school model from IWAUtil and the shared ImageLoader.
 * When there is a description, it replaces the default text view and is shown in a WebView.
 * FontChanger is applied to the whole inflated tree after initView has filled it.
 */
package com.info.enquireLearningTrust.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.info.enquireLearningTrust.R
import com.info.enquireLearningTrust.model_classes.SelectedSchModel
import com.info.enquireLearningTrust.others.FontChanger
import com.info.enquireLearningTrust.util.IWAUtil
import com.nostra13.universalimageloader.core.ImageLoader

class AboutUsFragment : Fragment() {

    private lateinit var mContext: Context
    private lateinit var util: IWAUtil
    private lateinit var loader: ImageLoader
    private lateinit var schModel: SelectedSchModel

    companion object {
        fun create(): AboutUsFragment {
            return AboutUsFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = requireContext()
        util = IWAUtil(mContext)
        schModel = util.school
        loader = ImageLoader.getInstance()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.aboutus_fragment, container, false)
        initView(view)
        // The cast requires the layout's root to be a ViewGroup; any other root type throws a
        // ClassCastException here.
        FontChanger(mContext.assets, view as ViewGroup)

        return view
    }

    private fun initView(view: View) {
        val bgIv = view.findViewById<ImageView>(R.id.schoolbg_Iv)
        val schTv = view.findViewById<TextView>(R.id.schoolTV)
        val discTv = view.findViewById<TextView>(R.id.aboutusDefault)

        val discrWv = view.findViewById<WebView>(R.id.discriptionWV)

        // An empty string marks a school with no background, so no image load is started and the
        // ImageView keeps its layout content.
        if (schModel.background_image != "") {
            loader.displayImage(schModel.background_image, bgIv)
        }

        val backBtn = view.findViewById<ImageView>(R.id.imgBack)
        // Finishes the hosting activity as a whole rather than popping this fragment.
        backBtn.setOnClickListener { activity!!.finish() }

        if (schModel.logo != ""){
        }

        val set = discrWv.settings
        set.setDefaultTextEncodingName("utf-8")
        schTv.text = schModel.name

        val discText = schModel.discription
        // Null and "" both count as no description, so the default text view stays visible and the
        // WebView is left empty.
        if (!discText.isNullOrEmpty()){
            discTv.visibility = View.GONE
            // Loaded with a base URL, so a "%" or "#" in the text is shown as it is.
            discrWv.loadDataWithBaseURL(null, discText, "text/html; charset=utf-8", "utf-8", null)
        }

        val sett = discrWv.settings
        sett.javaScriptEnabled = true
    }

}
