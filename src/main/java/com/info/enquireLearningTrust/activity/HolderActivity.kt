/*
 * Hosts one content screen, chosen by a type string in the launching intent. initView reads that
 * type and, for article-like screens, an ArticleModel, then wires the back icon. setFragment sets
 * the header and places the matching fragment in holdercointainner. Fragments call setShareVisible
 * or setBlogShare to show the share icon. The shared clickListener routes back presses to
 * removeFragment and share presses to shareUrl.
 */
package com.info.enquireLearningTrust.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.info.enquireLearningTrust.R
import com.info.enquireLearningTrust.fragments.AboutUsFragment
import com.info.enquireLearningTrust.fragments.ArticleFragment
import com.info.enquireLearningTrust.fragments.BlogFragment
import com.info.enquireLearningTrust.fragments.MapFragment
import com.info.enquireLearningTrust.model_classes.ArticleModel
import com.info.enquireLearningTrust.others.FontChanger

class HolderActivity : BaseActivity() {
	private var shareIV : ImageView? = null
	private var headerTV : TextView? = null
	private var backIV : ImageView? = null
	private var fragmentType = ""
	private var articleModel : ArticleModel? = null
	private var blogCatID : String? = null

	companion object {
		const val FRAG_TAG = "fragment_type"
		const val NEWS_ARTICLE = "news_article"
		const val EVENT_ARTICLE = "event_fragment"
		const val MESSAGE_VIEW = "message_view"
		const val MAP = "map"
		const val ABOUT = "about"
		const val CALENDAR_EVENT = "calendar_event"
		const val BLOG_VIEW = "blog_view"
	}

	public override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		// Clearing translucency and letting the window draw bar backgrounds is what lets the
		// statusBarColor set below take effect on Lollipop and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			window.statusBarColor = resources.getColor(R.color.colorPrimary)

		setContentView(R.layout.holderview)
		initView()
		val rootView = findViewById<ViewGroup>(android.R.id.content)
		FontChanger(assets, rootView)
	}

	private fun initView() {
		val intent = intent
		// The launching intent must carry FRAG_TAG, otherwise the non-null assertion throws during
		// onCreate.
		fragmentType = intent.getStringExtra(FRAG_TAG)!!
		backIV = findViewById(R.id.backIV)
		shareIV = findViewById(R.id.shareIV)
		headerTV = findViewById(R.id.headerTV)
		// Each article type stores its model under an extra key equal to the type name. MAP and
		// ABOUT read no model, so articleModel stays null for them.
		when (fragmentType) {
			NEWS_ARTICLE -> articleModel = intent.getSerializableExtra(NEWS_ARTICLE) as ArticleModel
			EVENT_ARTICLE -> articleModel = intent.getSerializableExtra(EVENT_ARTICLE) as ArticleModel
			MESSAGE_VIEW -> articleModel = intent.getSerializableExtra(MESSAGE_VIEW) as ArticleModel
			CALENDAR_EVENT -> articleModel = intent.getSerializableExtra(CALENDAR_EVENT) as ArticleModel
			BLOG_VIEW -> articleModel = intent.getSerializableExtra(BLOG_VIEW) as ArticleModel
		}
		backIV!!.setOnClickListener(clickListener)
		setFragment()
	}

	fun setShareVisible(isVisible: Boolean) {
		// The literal equals CALENDAR_EVENT, so calendar events never show the share icon,
		// whatever the fragment asks.
		if (isVisible && fragmentType != "calendar_event") {
			shareIV!!.visibility = View.VISIBLE
			shareIV!!.setOnClickListener(clickListener)
		} else
			shareIV!!.visibility = View.INVISIBLE
	}
	/**
	 * Works like setShareVisible, but the fragment supplies its own share handler in place of
	 * shareUrl.
	 */
	fun setBlogShare(isVisible: Boolean,listener:View.OnClickListener) {
		if (isVisible && fragmentType != "calendar_event") {
			shareIV!!.visibility = View.VISIBLE
			shareIV!!.setOnClickListener(listener)
		} else
			shareIV!!.visibility = View.INVISIBLE
	}

	
	/**
	 * changeFragment adds no back stack entry. Pressing back therefore reaches removeFragment with
	 * an empty stack and finishes the activity. An unknown type leaves the header and container
	 * untouched.
	 */
	private fun setFragment()
	{
		when (fragmentType) {
			NEWS_ARTICLE -> {
				headerTV!!.text = "News"
				changeFragment(R.id.holdercointainner, ArticleFragment.create(articleModel))
			}
			EVENT_ARTICLE -> {
				headerTV!!.text = "Upcoming Events"
				changeFragment(R.id.holdercointainner,
					ArticleFragment.create(articleModel))
			}
			MESSAGE_VIEW -> {
				headerTV!!.text = "Message"				
				changeFragment(R.id.holdercointainner, ArticleFragment.create(articleModel))
			}
			MAP -> {
				headerTV!!.text = "School Location"		
				changeFragment(R.id.holdercointainner, MapFragment.create())
			}
			ABOUT -> {
				headerTV!!.text = "About School"				
				changeFragment(R.id.holdercointainner, AboutUsFragment.create())
			}
			CALENDAR_EVENT ->
			{
				headerTV!!.text = "Calendar Event"
				changeFragment(R.id.holdercointainner, ArticleFragment.create(articleModel))
			}
			BLOG_VIEW ->
			{
				headerTV!!.text = "Blog"
				changeFragment(R.id.holdercointainner, ArticleFragment.create(articleModel))
			}
		}
	}

	/**
	 * One listener serves both icons and switches on the view id.
	 */
	private val clickListener = object : View.OnClickListener {
		override fun onClick(view: View) {
			when (view.id) {
				R.id.backIV -> removeFragment()
				R.id.shareIV ->
				{ shareUrl()}

			}
		}
	}

	private fun shareUrl() {
		if (fragmentType == BLOG_VIEW)
			// For blogs, the model to share is read from BlogFragment.articleModel, replacing the
			// one taken from the intent.
			articleModel = BlogFragment.articleModel
		// A null model or an empty url shows a toast instead of opening the share chooser.
		if (articleModel != null && articleModel!!.url != "")
		{
			val sendIntent = Intent()
			sendIntent.action = Intent.ACTION_SEND
			sendIntent.type = "text/plain"
			sendIntent.putExtra(Intent.EXTRA_TEXT, articleModel!!.url)
			startActivity(Intent.createChooser(sendIntent, "Share Using"))
		}
		else
			Toast.makeText(applicationContext, "No link Available for share", Toast.LENGTH_SHORT).show()
	}
}
