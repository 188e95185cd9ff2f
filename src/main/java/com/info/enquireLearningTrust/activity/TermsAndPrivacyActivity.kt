/*
 * Shows one static page, either terms, privacy or about, in a WebView. The page is chosen by the
 * fragment_type intent extra. onCreate sets the header title from that tag, then initView
 * configures the WebView and starts the request. The reply arrives in onSuccess or onError through
 * the NetworkResponse callbacks, which hide the progress dialog that getWebContent showed.
 */
package com.info.enquireLearningTrust.activity

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.info.enquireLearningTrust.R
import com.info.enquireLearningTrust.model_classes.SelectedSchModel
import com.info.enquireLearningTrust.parsers.Parser
import com.info.enquireLearningTrust.rest.NetworkResponse
import com.info.enquireLearningTrust.rest.RestApi
import com.info.enquireLearningTrust.util.IWAUtil

class TermsAndPrivacyActivity : AppCompatActivity(), NetworkResponse {
	private lateinit var util  : IWAUtil
	private lateinit var fragTag : String
	private lateinit var schModel: SelectedSchModel
	private lateinit var settings : WebSettings

	companion object {
		const val TERM_CONDITION = "term_condition"
		const val PRIVACY_POLICY = "privacy_policy"
		const val ABOUT_STUDIO = "about_schudio"
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		supportActionBar!!.hide()
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_terms_and_privacy)
		util = IWAUtil(this)
		schModel= util.getSchool()
		// Requires the fragment_type extra; without it the assertion throws before any view is set
		// up.
		fragTag= intent.getStringExtra("fragment_type")!!

		when (fragTag)
		{
			PRIVACY_POLICY -> (findViewById(R.id.header_title) as TextView).text =getString(R.string.privacyPolicy)
			TERM_CONDITION -> (findViewById(R.id.header_title) as TextView).text =getString(R.string.termcondition)
			ABOUT_STUDIO ->(findViewById(R.id.header_title) as TextView).text =getString(R.string.aboutstudio)
		}
		initView()

		(findViewById(R.id.backIV) as ImageView).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				onBackPressed()
				finish()
			}
		})
	}

	private fun initView()
	{
		val webView = findViewById<WebView>(R.id.web_view);
		settings = webView.settings
		settings.defaultTextEncodingName = "utf-8"
		getWebContent()
	}

	private fun getWebContent()
	{
		// Maps the tag to a relative API path. An unrecognised tag yields an empty path, which is
		// still requested.
		val url = when (fragTag)
		{
			TERM_CONDITION-> "page/terms"
			PRIVACY_POLICY-> "page/privacy"
			ABOUT_STUDIO -> "page/about"
			else -> ""
		}
		// When offline, only an alert is shown and no request or progress dialog is started.
		if (!util.isNetworkAvailable)
			util.showAlertMessage("Please Check Your Internet Connection!")
		else {
			util.showProgressDialog("")
			// Request code 513 is what onSuccess checks, so the same number must be used on both
			// sides.
			RestApi(this, this, NetworkResponse.GET_WEB_CONTENT, "POST", url,"").execute()
		}
	}

	override fun onSuccess(response: String, requestCode: Int) {
		if (requestCode == NetworkResponse.GET_WEB_CONTENT) {
			util.hideProgressDialog()
			val content = Parser.getWebContent(response)
			// Empty, literal "null" or missing content shows the no-content alert and leaves the
			// WebView unloaded.
			if (content == "" || content=="null" || content == null)
			{
				showDialog()
				return
			}
			val webView : WebView = this.findViewById(R.id.web_view)
			// Loaded with a base URL, so a "%" or "#" in the page is shown as it is.
			webView.loadDataWithBaseURL(null, content, "text/html; charset=utf-8", "utf-8", null)
			settings.setJavaScriptEnabled(true)
		}
	}

	/**
	 * Unlike onSuccess, this does not check the request code and shows the response text as the
	 * alert message.
	 */
	override fun onError(response: String?, requestCode: Int) {
		util.hideProgressDialog()
		util.showAlertMessage(response)
	}

	private fun showDialog()
	{
		util.showAlertMessage("No Content Available", object : DialogInterface.OnClickListener {
			override fun onClick(dialog: DialogInterface?, id: Int) {
			}
		})
	}
}
