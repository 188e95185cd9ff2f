/*
 * Lists the selected school's blog posts and opens a post's full article when its row is tapped.
 * onCreate reads the school and the category argument, and onCreateView builds the list and starts
 * the list request. Both requests report back through NetworkResponse to onSuccess or onError,
 * told apart by their request codes. The adapter holds the same blogs list, so results are written
 * into that list in place and then announced with notifyDataSetChanged. A fetched article is
 * parsed into the companion articleModel and shown in an ArticleFragment pushed onto the holder
 * activity's back stack.
 */
package com.info.enquireLearningTrust.fragments

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView

import com.info.enquireLearningTrust.R
import com.info.enquireLearningTrust.activity.HolderActivity
import com.info.enquireLearningTrust.adapters.NewsListAdapter
import com.info.enquireLearningTrust.analytics.EventManager
import com.info.enquireLearningTrust.model_classes.ArticleModel
import com.info.enquireLearningTrust.model_classes.NewsModel
import com.info.enquireLearningTrust.model_classes.SelectedSchModel
import com.info.enquireLearningTrust.parsers.Parser
import com.info.enquireLearningTrust.rest.NetworkResponse
import com.info.enquireLearningTrust.rest.RestApi
import com.info.enquireLearningTrust.util.IWAUtil

class BlogFragment : Fragment(), NetworkResponse {
    private lateinit var mContext: Context
    private lateinit var activity: HolderActivity
    private var adapter: NewsListAdapter? = null
    private lateinit var  schModel: SelectedSchModel
    private lateinit var util:IWAUtil
    private val blogs = ArrayList<NewsModel>()
    private var catID:String?=null

    companion object {
        /**
         * Shared by every instance and overwritten on each successful article fetch.
         */
        var articleModel : ArticleModel?=null

        /**
         * The id is stored under "category", and onCreate reads it back with !!, so a fragment
         * built without this factory fails in onCreate.
         */
        fun create(catagoryId: String): BlogFragment {
            val fragment = BlogFragment()
            val fragmentBundle = Bundle()
            fragmentBundle.putString("category", catagoryId)
            fragment.arguments=fragmentBundle
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext=requireContext()
        util= IWAUtil(mContext)
        // The host must be a HolderActivity, or this cast throws ClassCastException.
        activity= getActivity() as HolderActivity
        schModel=util.school
        catID=arguments!!.getString("category")
        EventManager.getInstance().logEvent("BLOG","BLOG")

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view=inflater.inflate(R.layout.news_fragment, container, false)
        initView(view)
        getBlogList()
        return view
    }

    private fun getBlogList() {
        // The tenant is the part of the school id before the first "/", so "abc/12" gives "abc";
        // an id with no slash is used whole.
        val tenant = schModel.id.split("/")[0]
        val params: String
        // "NA" means no category was chosen, so all blog posts are listed
        params = if (catID == "NA") {
            "blog/" + tenant
        } else {
            "blog_category/" + tenant + "/" + catID
        }
        Log.v("ttt", params + "blogFragment")
        // With no network, only the alert is shown: no progress dialog and no request.
        if (!util.isNetworkAvailable) {
            util.showAlertMessage("Please Check Your Internet Connection!")
            return
        } else {
            util.showProgressDialog("loading")
        }
        // The GET_BLOGS code makes onSuccess send the reply to onBlogs.
        val restApi = RestApi(mContext, this, NetworkResponse.GET_BLOGS, "POST", params, "")
        restApi.execute()
    }

    private fun initView(view:View){
        val listView: ListView=view.findViewById(R.id.newsLV)
        // The adapter wraps the blogs list itself, so later changes to blogs appear once
        // notifyDataSetChanged is called.
        adapter= NewsListAdapter(mContext,blogs,1)
        listView.adapter=adapter

        listView.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, position, l ->
            getBlogArticle(position)
        }
    }

    private fun getBlogArticle(position: Int) {
        if (!util.isNetworkAvailable) {
            util.showAlertMessage("Please Check Your Internet Connection!")
            return
        } else {
            util.showProgressDialog("loading..")
        }
        // The position indexes blogs directly, which matches the rows because the adapter shows
        // this same list.
        val model = blogs[position]
        EventManager.getInstance().logEvent("BLOG_VIEW",model.title)
        val params = "blog_post/" + model.id
        val restApi = RestApi(mContext, this, NetworkResponse.BLOG_ARTICLE, "POST", params, "")
        restApi.execute()
    }
    override fun onSuccess(response: String, requestCode: Int) {
        when(requestCode){
            NetworkResponse.GET_BLOGS-> onBlogs(response)
            NetworkResponse.BLOG_ARTICLE->{
                util.hideProgressDialog()
                articleModel= Parser.getArticle(response)
                // The result of ArticleFragment.create is forced non-null with !!, so a null
                // fragment throws here.
                val fragment = ArticleFragment.create(articleModel)!!
                activity.changeFragmentWithStack(R.id.holdercointainner, fragment)
            }
        }
    }

    private fun onBlogs(response: String) {
        // The progress dialog closes 500 ms after the reply arrives, not at once.
        Handler().postDelayed({ util.hideProgressDialog() }, 500)
        blogs.clear()
        blogs.addAll(Parser.getBlogs(response))
        adapter!!.notifyDataSetChanged()
        // With an empty result, the alert's button finishes the activity. When all posts were
        // listed (catID "NA"), result code 101 is set first, using the activity's own intent.
        if (blogs.size == 0) {
            util.showAlertMessage("No Result Found", DialogInterface.OnClickListener { dialogInterface, i ->
                if (catID == "NA") {
                    val returnIntent = activity.intent
                    activity.setResult(101, returnIntent)
                }
                activity.finish()
            })

        }
    }

    override fun onError(response: String?, requestCode: Int) {
        // Both request codes share this handler: it closes the dialog and shows the response text
        // as the alert.
        util.hideProgressDialog()
        util.showAlertMessage(response)
    }

}
