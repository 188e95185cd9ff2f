/*
 * Shows the blog posts of the school stored in IWAUtil, grouped by category. When the view is
 * built it requests the school's categories. Picking a category from the pop-up card requests that
 * category's posts, and tapping a post requests the full article and opens it in HolderActivity.
 * All three requests go through RestApi with this fragment as the NetworkResponse callback, and
 * onSuccess dispatches on the request code. onCreate must run before initView because the requests
 * need util and school.
 */
package com.info.enquireLearningTrust.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.info.enquireLearningTrust.R
import com.info.enquireLearningTrust.activity.HolderActivity
import com.info.enquireLearningTrust.activity.HomeActivity
import com.info.enquireLearningTrust.adapters.BlogCatAdapter
import com.info.enquireLearningTrust.adapters.NewsListAdapter
import com.info.enquireLearningTrust.analytics.EventManager
import com.info.enquireLearningTrust.model_classes.BlogcatModel
import com.info.enquireLearningTrust.model_classes.NewsModel
import com.info.enquireLearningTrust.model_classes.SelectedSchModel
import com.info.enquireLearningTrust.parsers.Parser
import com.info.enquireLearningTrust.rest.NetworkResponse
import com.info.enquireLearningTrust.rest.RestApi
import com.info.enquireLearningTrust.sealed.Drawer
import com.info.enquireLearningTrust.util.IWAUtil
import java.io.Serializable

/**
 * RestApi reports back to onSuccess or onError with the request code given when it was built.
 */
class BlogCatagoryFragment : Fragment(), NetworkResponse{
    /**
     * The same instance is handed to BlogCatAdapter, so adding parsed categories and calling
     * notifyDataSetChanged refreshes the picker.
     */
    internal lateinit var list: ArrayList<BlogcatModel>
    // Selecting a category hides the category picker and loads that category's blogs
    internal var itemClickListener: AdapterView.OnItemClickListener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            val categoryId = list[position].id
            selectedIndex = position
            tvCategory!!.text = list[position].title
            // getView() is only non-null while the fragment's view exists, so this listener must
            // only fire from the shown list.
            val category = getView()!!.findViewById<CardView>(R.id.category)
            category.visibility = View.GONE
            // The notify call makes the list redraw with the new selectedIndex.
            adapter!!.selectedIndex = position
            adapter!!.notifyDataSetChanged()
            getBlogList(categoryId)
        }
    }
    internal var context: Context? = null
    internal lateinit var activity: HomeActivity
    private var adapter: BlogCatAdapter? = null
    internal lateinit var school: SelectedSchModel
    private var adapterList: NewsListAdapter? = null
    var blogNoContent: TextView? = null
    var tvCategory: TextView? = null
    private var selectedIndex = -1
    /**
     * This holds the posts of the current category and is shared with NewsListAdapter; onBlogs
     * replaces its contents in place.
     */
    private val blogs = ArrayList<NewsModel>()
    internal lateinit var util: IWAUtil

    companion object {
        private var REQ_CODE = 100

        fun create(): BlogCatagoryFragment {
            return BlogCatagoryFragment()
        }
    }

    /**
     * The host is cast to HomeActivity, so this fragment only works inside that activity. The
     * school is read once here, so a later change of school is not seen by this instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = getActivity()
        activity = getActivity() as HomeActivity
        util = IWAUtil(context)
        school = util.school
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.blog_category, null)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        // A fresh list is made on every view creation, so re-creating the view does not duplicate
        // categories already loaded.
        list = ArrayList()
        val blogLV = view.findViewById(R.id.blogLV) as ListView
        val selectCard = view.findViewById<CardView>(R.id.select)
        val categoryLV = view.findViewById<ListView>(R.id.categoryLV)
        val containerCard = view.findViewById<CardView>(R.id.category)
        tvCategory = view.findViewById(R.id.tvCategory) as TextView?
        blogNoContent = view.findViewById(R.id.blogNoContent) as TextView?
        adapterList = NewsListAdapter(context, blogs, 1)
        blogLV.adapter = adapterList
        blogLV.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes blogs directly, which matches the rows NewsListAdapter was
                // given.
                getBlogArticle(position)
            }
        }
        // This only opens the picker; choosing a category closes it again.
        selectCard.setOnClickListener { view ->
            containerCard.visibility = View.VISIBLE
        }
        adapter = BlogCatAdapter(requireContext(), list)
        categoryLV.adapter = adapter
        categoryLV.onItemClickListener = itemClickListener
        getBlogCategory()
        activity.setHeaderTitle(getString(R.string.blog))

    }

    override fun onResume() {
        super.onResume()

    }


    private fun getBlogArticle(position: Int) {
        if (!util.isNetworkAvailable) {
            util.showAlertMessage("Please Check Your Internet Connection!")
            return
        }
        util.showProgressDialog("loading..")
        // The post is looked up only after the connectivity check passes.
        val model = blogs[position]
        EventManager.getInstance().logEvent("BLOG_VIEW", model.title)
        // For example, a post id of 42 gives "blog_post/42".
        val url = "blog_post/" + model.id
        val api = RestApi(context, this, NetworkResponse.BLOG_ARTICLE, "POST", url, "")
        api.execute()
    }

    private fun getBlogCategory() {
        if (!util.isNetworkAvailable) {
            util.showAlertMessage("Please Check Your Internet Connection!")
            return

        }
        // The whole school id is used here, while getBlogList keeps only the part before the first
        // slash. For an id of "7/abc" this gives "blog_categories/7/abc", but the post list uses
        // "blog/7".
        val url = "blog_categories/" + school.id
        util.showProgressDialog("")
        val api = RestApi(context, this, NetworkResponse.GET_BLOG_CATEGORY, "POST", url, "")
        api.execute()
    }

    /**
     * The progress dialog is hidden per branch; for GET_BLOGS it is hidden inside onBlogs.
     */
    override fun onSuccess(response: String, requestCode: Int) {
        when (requestCode) {
            NetworkResponse.GET_BLOG_CATEGORY->{
                util.hideProgressDialog()
                list.addAll(Parser.getBlogCategory(response))
                // When no categories come back, all of the school's posts are listed instead.
                if (list.size == 0) {
                    showBloglist("NA")
                } else {
                    adapter!!.notifyDataSetChanged()
                }
            }
            NetworkResponse.GET_BLOGS->
                onBlogs(response)

            NetworkResponse.BLOG_ARTICLE->{
                util.hideProgressDialog()
                val intent = Intent(context, HolderActivity::class.java)
                intent.putExtra("fragment_type", "blog_view")
                // The parsed article is passed as a Serializable extra under the same key that
                // names the fragment type.
                // HolderActivity shares a blog post from BlogFragment.articleModel.
                BlogFragment.articleModel = Parser.getArticle(response)
                // The extra and BlogFragment.articleModel hold the same parsed article object.
                intent.putExtra("blog_view", BlogFragment.articleModel as Serializable?)
                startActivity(intent)
                activity.overridePendingTransition(R.anim.slideright1, R.anim.slideleft1)
            }

        }
    }

    private fun getBlogList(categoryId: String) {
        val school = school.id


        // Only the segment before the first "/" is kept, so "12/north" becomes "12" and an id
        // without a slash is used whole. The !! throws if the school has no id.
        val schoolId = school!!.split("/")[0]
        // "NA" is the marker showBloglist passes when there are no categories, and it selects the
        // school-wide post list.
        val url = if (categoryId == "NA") {
            "blog/" + schoolId
        } else {
            "blog_category/" + schoolId + "/" + categoryId
        }
        Log.v("ttt", url)
        if (!util.isNetworkAvailable) {
            util.showAlertMessage("Please Check Your Internet Connection!")
        } else {
            util.showProgressDialog("loading")
            val api = RestApi(context, this, NetworkResponse.GET_BLOGS, "POST", url, "")
            api.execute()
        }
    }

    /**
     * Every request code is handled the same way: the dialog is closed and the response text is
     * shown as an alert.
     */
    override fun onError(response: String?, requestCode: Int) {
        util.hideProgressDialog()
        util.showAlertMessage(response)
    }

    private fun onBlogs(response: String) {
        // The dialog is closed 500 ms later through a Handler on the current thread, after the
        // list below has already been refreshed.
        Handler().postDelayed(Runnable { util.hideProgressDialog() }, 500)
        // Clearing first means switching categories replaces the posts instead of appending to
        // them.
        blogs.clear()
        blogs.addAll(Parser.getBlogs(response))
        adapterList!!.notifyDataSetChanged()
        // The empty-state text is visible only when the parsed list is empty.
        if (blogs.size == 0) {
            blogNoContent!!.visibility = View.VISIBLE
        } else {
            blogNoContent!!.visibility = View.GONE
        }


    }

    override fun onPause() {
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 101 on REQ_CODE acts, sending the home activity to its Home drawer
        // item.
        if (requestCode == REQ_CODE) if (resultCode == 101) activity.onDrawerItemClicked(Drawer.Home)
    }

    /**
     * This forwards the category id unchanged to getBlogList.
     */
    private fun showBloglist(categoryId: String) {
        getBlogList(categoryId)
    }
}
