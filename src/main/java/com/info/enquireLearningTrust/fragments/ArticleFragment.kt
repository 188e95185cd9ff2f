/*
 * Displays one news article passed in as a serialized ArticleModel, together with the school's
 * social links, inside a HolderActivity. create stores the model in the arguments under
 * "news_article", and onCreate reads it back. The fragment therefore works only when built through
 * create and hosted by HolderActivity. initView fills the title, formatted date, image and HTML
 * content, then reveals each Facebook, Twitter and website row whose value is non-empty. onResume
 * shows the activity's share control when the article has a usable url, and onPause hides it
 * again, so the control tracks whether this fragment is in the foreground.
 */
package com.info.enquireLearningTrust.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.info.enquireLearningTrust.R
import com.info.enquireLearningTrust.activity.HolderActivity
import com.info.enquireLearningTrust.model_classes.ArticleModel
import com.info.enquireLearningTrust.util.IWAUtil
import com.nostra13.universalimageloader.core.ImageLoader

class ArticleFragment : Fragment() {

    private lateinit var articleModel: ArticleModel
    private lateinit var holderActivity: HolderActivity

    companion object {
        /**
         * Returns null for a null model instead of a fragment, so callers must handle a missing
         * result.
         */
        fun create(model: ArticleModel?): Fragment? {
            if (model != null) {
                val bundle = Bundle()
                bundle.putSerializable("news_article", model)
                val fragment = ArticleFragment()
                fragment.arguments = bundle
                return fragment
            }
            return null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        holderActivity = activity as HolderActivity
        // Throws if the fragment was created without arguments, for example by calling the
        // constructor directly instead of create.
        articleModel = arguments!!.getSerializable("news_article") as ArticleModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.newsarticle_fragment, container, false)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        // A malformed date makes validateDate throw a NumberFormatException or an index error.
        // Catching it here lets the rest of the view still build, showing the date as it came.
        var shownDate = articleModel.date
        try {
            shownDate = validateDate()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val backBtn = view.findViewById<ImageView>(R.id.imgBack)
        backBtn.visibility = View.VISIBLE
        backBtn.setOnClickListener { v -> holderActivity.finish() }

        val title = view.findViewById<TextView>(R.id.tvName)
        title.text = articleModel.title

        val createDate = view.findViewById<TextView>(R.id.tvDesc)
        createDate.text = shownDate

        val image = view.findViewById<ImageView>(R.id.img)
        val loader = ImageLoader.getInstance()
        loader.displayImage(articleModel.image, image)

        val webView = view.findViewById<WebView>(R.id.webview)
        val settings = webView.settings
        settings.setDefaultTextEncodingName("utf-8")
        // The asset base URL lets relative image paths in the article HTML resolve against the
        // app's bundled image folder.
        webView.loadDataWithBaseURL("file:///android_asset/image/", articleModel.content, "text/html", "utf-8", "")
        settings.javaScriptEnabled = true

        val socialLl = view.findViewById<LinearLayout>(R.id.lltwitter)
        val fbLl = view.findViewById<LinearLayout>(R.id.llfacebook)
        val webLL = view.findViewById<LinearLayout>(R.id.llweb)
        val twitterTv = view.findViewById<TextView>(R.id.tvTwitter)
        val fbTv = view.findViewById<TextView>(R.id.tvFacebook)
        val webTv = view.findViewById<TextView>(R.id.tvWeb)

        val util = IWAUtil(context)
        val school = util.school

        // Each social row is revealed only when its value is non-empty; otherwise it keeps
        // whatever visibility the layout gives it.
        if (school.facebook != ""){
            fbLl.visibility = View.VISIBLE
            fbTv.text = school.facebook
        }

        if (school.twitter != ""){
            socialLl.visibility = View.VISIBLE
            twitterTv.text = school.twitter
        }

        if (school.webside != ""){
            webLL.visibility = View.VISIBLE
            webTv.text = school.webside
        }
    }

    override fun onResume() {
        super.onResume()
        // Both an empty string and the literal text "null" are treated as no url, so the share
        // control stays hidden for either.
        if (articleModel.url != "") {
            if (articleModel.url != "null") {
                holderActivity.setShareVisible(true)
            }
        }
    }

    // Turns a "year-month-day" date into "Month day, year"
    private fun validateDate(): String {
        var date = articleModel.date
        // Splitting on "-" and dropping trailing empty pieces leaves the year, month and day
        // parts. Parts beyond the third are ignored, and fewer than three throw an index error.
        val dateArr = date.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val year = Integer.parseInt(dateArr[0])
        // parseInt strips leading zeros, so a month "03" becomes 3 and a day "07" is shown as 7.
        val month = Integer.parseInt(dateArr[1])
        val dayOfMonth = Integer.parseInt(dateArr[2])

        // A month outside 1 to 12 does not throw; it gives an empty name, so the result starts
        // with a space, e.g. month 13 and day 7 give " 7, " followed by the year.
        date = when (month) {
            1 -> "January"
            2 -> "February"
            3 -> "March"
            4 -> "April"
            5 -> "May"
            6 -> "June"
            7 -> "July"
            8 -> "August"
            9 -> "September"
            10 -> "October"
            11 -> "November"
            12 -> "December"
            else -> ""
        }

        return "$date $dayOfMonth, $year"
    }

    /**
     * Hides the share control whenever the fragment leaves the foreground, pairing with onResume.
     */
    override fun onPause() {
        super.onPause()
        holderActivity.setShareVisible(false)
    }
}
