/*
 * Hosts the main screen: a navigation drawer whose entries swap fragments into homeContainerLL,
 * and a toolbar that hosted fragments restyle through the public header methods. On creation it
 * requests the school's notification categories and the selected school's details. Replies arrive
 * in onSuccess, which branches on the request code: it stores device ids, saves the parsed school,
 * registers the device for that school and reloads Home if Home is showing. lastMenuSelectedId
 * records the current drawer entry and decides what a click, a back press or a school reply does.
 * Category results build up in list, which controls the toolbar's categories icon.
 */
package com.info.enquireLearningTrust.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.info.enquireLearningTrust.R
import com.info.enquireLearningTrust.adapters.DrawerAdapter
import com.info.enquireLearningTrust.analytics.AnalyticsManager
import com.info.enquireLearningTrust.application.SCHOOL_ID
import com.info.enquireLearningTrust.fragments.AbsenceReportingFragment
import com.info.enquireLearningTrust.fragments.BlogCatagoryFragment
import com.info.enquireLearningTrust.fragments.CategoriesFragment
import com.info.enquireLearningTrust.fragments.EventFragment
import com.info.enquireLearningTrust.fragments.HomeFragment
import com.info.enquireLearningTrust.fragments.MessageFragment
import com.info.enquireLearningTrust.fragments.NewsFragment
import com.info.enquireLearningTrust.fragments.ShowWebFragment
import com.info.enquireLearningTrust.model_classes.CategoryModel
import com.info.enquireLearningTrust.others.FontChanger
import com.info.enquireLearningTrust.others.calendar.cal_fragment.CalendarView
import com.info.enquireLearningTrust.parsers.Parser
import com.info.enquireLearningTrust.rest.NetworkResponse
import com.info.enquireLearningTrust.rest.RestApi
import com.info.enquireLearningTrust.sealed.Drawer
import com.info.enquireLearningTrust.util.IWAUtil

import kotlinx.android.synthetic.main.homeview.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.inject

class HomeActivity : BaseActivity(), NetworkResponse {
	private val context = this
	private val eventManager: AnalyticsManager by inject()
	/**
	 * Null until initView makes the first onDrawerItemClicked call. Later calls compare against
	 * it, so picking the entry that is already selected only closes the drawer.
	 */
	private var lastMenuSelectedId: Drawer? = null
	private lateinit var util: IWAUtil
	/**
	 * Only setCalenderView assigns this. resetCalenderView dereferences it with !!, so it must not
	 * run before setCalenderView.
	 */
	private var calenderHeaderLL: LinearLayout? = null
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.homeview)
		util = IWAUtil(this)
		getCategories()
		initView()
		// The menu is built after initView has already shown the first fragment through
		// onDrawerItemClicked, so that first selection does not need the adapter.
		setDrawer()
		// Runs last, after the first fragment is shown, so the 503 reply replaces Home with a fresh
		// HomeFragment.
		setSelectedSchool()
	}
	
	private fun setSelectedSchool() {
		util.showProgressDialog("loading..")
		// ids without a second path segment get the "/633" suffix
		val schoolId = if (util.school.id.split("/").size < 2)
			"school/" + util.school.id + "/" + SCHOOL_ID
		else
			"school/" + util.school.id
		Log.v("ttt", util.school.background_color + "ttt")
		// The normalized id is sent as the endpoint path with an empty body. For example, id "abc"
		// is sent as "school/abc/" plus SCHOOL_ID, and onSuccess later saves the reply under
		// "abc/" plus SCHOOL_ID.
		RestApi(this, this, NetworkResponse.GET_SELECTED_SCHOOL_DATA, "POST", schoolId, "").execute()
	}
	
	private fun initView() {
		setUpToolBar()
		val toggle = object : ActionBarDrawerToggle(
				this,
				drawer_layout,
				toolbar,
				R.string.navigation_drawer_open,
				R.string.navigation_drawer_close) {
			@SuppressLint("NewApi")
			override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
				super.onDrawerSlide(drawerView, slideOffset)
				// The soft keyboard is hidden on every slide step, so it never stays open over the
				// drawer.
				val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
				inputManager.hideSoftInputFromWindow(drawerView.windowToken, 0)
				// The main layout moves with the drawer: a 300 px drawer at slideOffset 0.5 shifts
				// mainViewLL by 150 px.
				val moveFactor = findViewById<ConstraintLayout>(R.id.drawerView).width * slideOffset
				val mainLayOut = findViewById<LinearLayout>(R.id.mainViewLL)
				mainLayOut.translationX = moveFactor
			}
		}
		toggle.syncState()
		drawer_layout.addDrawerListener(toggle)
		// A launch carrying a "push_message" extra opens Messages first; any other launch opens
		// Home.
		if (intent.getStringExtra("push_message") != null) {
			onDrawerItemClicked(Drawer.Messages)
		} else {
			onDrawerItemClicked(Drawer.Home)
		}
		val vg = findViewById<ViewGroup>(android.R.id.content)
		FontChanger(assets, vg)
		termConditionLayout.setOnClickListener {
			if (drawer_layout != null)
				drawer_layout.closeDrawer(GravityCompat.START)
			startActivity(Intent(this, TermsAndPrivacyActivity::class.java).apply { putExtra("fragment_type", ShowWebFragment.TERM_CONDITION) })
		}
		privacyLayout.setOnClickListener {
			if (drawer_layout != null)
				drawer_layout.closeDrawer(GravityCompat.START)
			startActivity(Intent(this, TermsAndPrivacyActivity::class.java).apply { putExtra("fragment_type", ShowWebFragment.PRIVACY_POLICY) })
		}
		aboutStudioTV.setOnClickListener {
			if (drawer_layout != null)
				drawer_layout.closeDrawer(GravityCompat.START)
			startActivity(Intent(this, TermsAndPrivacyActivity::class.java).apply { putExtra("fragment_type", ShowWebFragment.ABOUT_STUDIO) })
		}
	}
	
	private fun setDrawer() {
		// initializing the view component.
		val drawerMenuList: ArrayList<Drawer> = arrayListOf(Drawer.Home, Drawer.News, Drawer.Blog, Drawer.Messages, Drawer.Events, Drawer.Calendar, Drawer.TermDates, Drawer.AbsenceReporting, Drawer.Newsletter, Drawer.AboutELT)
		// Taps on drawer rows go through onDrawerItemClicked, the same path used by back presses
		// and launch-time selection.
		val drawerAdapter = DrawerAdapter(this, drawerMenuList) { onDrawerItemClicked(it) }
		drawerMenus.layoutManager = LinearLayoutManager(this)
		drawerMenus.adapter = drawerAdapter
	}
	
	fun onDrawerItemClicked(menu: Drawer) {
		if (lastMenuSelectedId == menu) {
			drawer_layout.closeDrawer(GravityCompat.START)
			return
		}
		lastMenuSelectedId = menu
		// This HomeFragment stays in place for branches that assign nothing: Newsletter, AboutELT,
		// and AbsenceReporting when the school does not accept reports. The !! at the end
		// therefore always has a value. Those entries still become lastMenuSelectedId, so choosing
		// one again only closes the drawer.
		var instance: Fragment? = HomeFragment.create()
		when (menu) {
			is Drawer.Home -> {
				eventManager.logEvent("HOME_tabbed", "HOME")
				instance = HomeFragment.create()
			}
			is Drawer.News -> {
				eventManager.logEvent("LATEST_NEWS_tabbed", "LATEST_NEWS")
				instance = NewsFragment.create()
			}
			is Drawer.Events -> {
				eventManager.logEvent("UPCOMING_EVENTS_tabbed", "UPCOMING_EVENTS")
				instance = EventFragment.create()
			}
			is Drawer.Messages -> {
				eventManager.logEvent("MESSAGES_tabbed", "MESSAGES")
				instance = MessageFragment.create()
			}
			is Drawer.Blog -> {
				eventManager.logEvent("BLOG_tabbed", "BLOG")
				instance = BlogCatagoryFragment.create()
			}
			is Drawer.Newsletter -> {
				// As on Home, a stored website without a scheme is opened as http.
				val page = util.getSchool().webside + "newsletters"
				startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(if (Uri.parse(page).scheme == null) "http://" + page else page)))
			}
			is Drawer.Calendar -> {
				eventManager.logEvent("Calendar_tabbed", "Calendar")
				val calendarInstance = java.util.Calendar.getInstance()
				val month = calendarInstance.get(java.util.Calendar.MONTH)
				val year = calendarInstance.get(java.util.Calendar.YEAR)
				val date = calendarInstance.get(java.util.Calendar.DAY_OF_MONTH)
				// Calendar.MONTH is zero-based, so in March this passes month 2 alongside the day
				// of month and the full year.
				instance = CalendarView.create(date, month, year, null, null)
			}
			is Drawer.TermDates -> {
				eventManager.logEvent("TERM_DATES_tabbed", "TERM_DATES")
				instance = ShowWebFragment.create(ShowWebFragment.TERM_DATE)
			}
			is Drawer.AboutELT -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://school-group.example/")))
			is Drawer.AbsenceReporting -> {
				eventManager.logEvent("ABSENCE_REPORTING_tabbed", "ABSENCE REPORTING")
				val school = util.school
				// The school comes from IWAUtil's stored copy, so the flag reflects the last
				// school detail that onSuccess saved.
				if (school.absence_reporting)
					instance = AbsenceReportingFragment.create()
				else
					util.showAlertMessage(school.name + " doesn't currently accept online Absence Notifications. Please contact the school directly")
			}
		}
		if (drawer_layout != null)
			drawer_layout.closeDrawer(GravityCompat.START)
		changeFragment(R.id.homeContainerLL, instance!!)
	}
	
	
	private fun setUpToolBar() {
		toolbar.setPadding(0, 0, 0, 0)
		toolbar.setContentInsetsAbsolute(0, 0)
		toolbar.setContentInsetStartWithNavigation(0)
		toolbar.setContentInsetsRelative(0, 0)
		// Until a fragment calls setHeaderCategories, the toolbar icon shows the messages glyph in
		// the icon font.
		setFont(categoriesIV, getString(R.string.nav_messages))
		setSupportActionBar(toolbar)
	}
	
	fun setHeaderTitle(title: String) {
		headerTitle.text = title
		categoriesIV.visibility = View.GONE
	}
	
	fun setHeaderCategories() {
		setFont(categoriesIV, getString(R.string.nav_cog))
		// The icon stays hidden while no categories have arrived. Its click pushes
		// CategoriesFragment through changeFragmentWithStack instead of replacing the current
		// screen.
		categoriesIV.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
		categoriesIV.setOnClickListener {
			changeFragmentWithStack(R.id.homeContainerLL, CategoriesFragment.create())
		}
	}
	
	fun setCalenderView(listener: View.OnClickListener) : TextView{
		headerTitle.visibility = View.GONE
		categoriesIV.visibility = View.GONE
		val currentMonthCal = findViewById<TextView>(R.id.currentMonth)
		calenderHeaderLL = findViewById<LinearLayout>(R.id.calenderHeaderLL)
		val prevClick = findViewById<ImageView>(R.id.prevClick)
		val nextClick = findViewById<ImageView>(R.id.nextClick)
		calenderHeaderLL!!.visibility = View.VISIBLE
		prevClick.setOnClickListener(listener)
		nextClick.setOnClickListener(listener)
		return currentMonthCal
	}
	
	fun resetCalenderView() {
		headerTitle.visibility = View.VISIBLE
		calenderHeaderLL!!.visibility = View.GONE
	}
	
	fun setBackground(isSet: Boolean) {
		if (isSet)
			homeContainerLL.setBackgroundColor(resources.getColor(R.color.colorPrimary))
		else
			homeContainerLL.setBackgroundColor(resources.getColor(R.color.white))
	}
	
	override fun onBackPressed() {
		// Back on Home asks before closing the activity. Back on any other entry returns to Home,
		// because lastMenuSelectedId differs from Home there.
		if (lastMenuSelectedId == Drawer.Home)
			showExitDialog()
		else
			onDrawerItemClicked(Drawer.Home)
	}
	
	override fun onSuccess(response: String, requestCode: Int) {
		if (requestCode == NetworkResponse.GET_DEVICE_TOKEN) {
			// The substring check skips parsing for replies without a device id. Malformed JSON is
			// only printed, and no id is saved.
			if (response.contains("device_id")) {
				try {
					val jsonObject = JSONObject(response)
					val deviceId = jsonObject.getString("device_id")
					util.saveDeviceId(deviceId)
				} catch (ex: JSONException) {
					ex.printStackTrace()
				}
			}
		}
		// 503 is the school detail reply; it closes the progress dialog and, while Home is the
		// selected screen, reloads HomeFragment with the saved school.
		if (requestCode == NetworkResponse.GET_SELECTED_SCHOOL_DATA) {
			util.hideProgressDialog()
			// The parser always receives the id with the SCHOOL_ID suffix. The save below avoids
			// doubling that suffix when the stored id already has a second path segment.
			val school = Parser.getShoolDetail(response, util.school.id + "/" + SCHOOL_ID)
			if (util.school.id.split("/").size >= 2)
				util.saveSchool(school, util.school.id + "")
			else
				util.saveSchool(school, util.school.id + "/" + SCHOOL_ID)
			// Registration runs after saveSchool, so it sends the id that was just stored.
			registerDeviceSchool()
			// Only Home is rebuilt, so other screens the user opened before the reply arrived stay
			// in place.
			if (lastMenuSelectedId == Drawer.Home) {
				eventManager.logEvent("HOME_tabbed", "HOME")
				val fragment = HomeFragment.create()
				changeFragment(R.id.homeContainerLL, fragment)
			}
		}
		
		if (requestCode == NetworkResponse.GET_CATEGORIES) {
			// Results are appended, not replaced, so a second categories reply adds its entries
			// after the first.
			list.addAll(getCategories(response))
			if (list.isEmpty())
				categoriesIV.visibility = View.GONE
			else
				categoriesIV.visibility = View.VISIBLE
		}
	}
	
	/**
	 * Filled only from GET_CATEGORIES replies and read by setHeaderCategories. It stays empty when
	 * the device was offline at start.
	 */
	internal var list: ArrayList<CategoryModel> = ArrayList()
	
	private fun registerDeviceSchool() {
		// A fresh IWAUtil is used here, so the token and school id are read from what the earlier
		// saveSchool call stored.
		val util = IWAUtil(context)
		val token = util.token
		// Registration is skipped when the stored token is empty (compared ignoring case). The
		// reply comes back as GET_DEVICE_TOKEN and is handled in onSuccess.
		if (!token.equals("", true)) {
			val schoolId = util.school.id
			// Form-encoded body, for example "type=android&token=abc", sent to
			// "set_device_school/" plus the saved school id.
			val params = "type=android" + "&token=" + token
			RestApi(
					this,
					this,
					NetworkResponse.GET_DEVICE_TOKEN,
					"POST",
					"set_device_school/" + schoolId, params
			).execute()
		}
	}
	
	private fun setFont(view: TextView, text: String) {
		// The icon font is loaded from assets on every call. The text passed in is a glyph string
		// from resources.
		val typeface = Typeface.createFromAsset(assets, "font/fontawesomewebfont.ttf")
		view.typeface = typeface
		view.text = text
	}
	
	private fun showExitDialog() {
		val alertDialog = Dialog(context, R.style.DialogTheme)
		val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		val dialogView = inflater.inflate(R.layout.addscholl_popup, null) as ViewGroup
		FontChanger(assets, dialogView)
		val rootLL = dialogView.findViewById<LinearLayout>(R.id.rootLL)
		rootLL.setBackgroundColor(Color.WHITE)
		val msgTV = dialogView.findViewById<TextView>(R.id.msgTV)
		val yesTV = dialogView.findViewById<TextView>(R.id.yesTV)
		val noTV = dialogView.findViewById<TextView>(R.id.noTV)
		msgTV.text = "Do You Want to Exit?"
		msgTV.setTextColor(resources.getColor(R.color.colorPrimary))
		yesTV.setOnClickListener {
			alertDialog.dismiss()
			finish()
		}
		// Tapping anywhere on the dialog's root layout dismisses it without exiting. Only yesTV
		// finishes the activity.
		rootLL.setOnClickListener {
			alertDialog.dismiss()
		}
		noTV.setOnClickListener {
			alertDialog.dismiss()
		}
		val dialogSize = resources.getDimensionPixelSize(R.dimen.dimen_200)
		// The dialog is square, using the same dimension for width and height.
		alertDialog.window!!.setLayout(dialogSize, dialogSize)
		alertDialog.addContentView(dialogView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
		alertDialog.show()
	}
	
	/**
	 * A failed request closes the progress dialog its call opened and shows the error, as the other
	 * screens do.
	 */
	override fun onError(response: String?, requestCode: Int) {
		util.hideProgressDialog()
		util.showAlertMessage(response)
	}
	
	private fun getCategories() {
		val schoolId = util.school.id
		val schoolEnd = "notification_categories/" + schoolId
		// Without a network connection no request is sent, so list stays empty and the categories
		// icon stays hidden.
		if (util.isNetworkAvailable()) {
			util.showProgressDialog("loading")
			RestApi(context,
					this, NetworkResponse.GET_CATEGORIES, "GET",
					schoolEnd,
					"").execute()
		} else
			util.showAlertMessage("Please Check Your Internet Connection!")
	}
	
	/**
	 * Reads a JSON array of objects and copies each object's "id" and "title" through
	 * CategoriesFragment.validateString into a new CategoryModel.
	 */
	fun getCategories(jsonString: String): ArrayList<CategoryModel> {
		val catList: ArrayList<CategoryModel> = ArrayList()
		try {
			val jsonArray = JSONArray(jsonString)
			// An empty array skips the loop, because 0..-1 is an empty range, and the method
			// returns an empty list.
			for (index in 0..jsonArray.length() - 1) {
				val jObject = jsonArray.getJSONObject(index)
				val id = CategoriesFragment.validateString("id", jObject)
				val title = CategoriesFragment.validateString("title", jObject)
				catList.add(CategoryModel().apply {
					this.id = id
					this.title = title
				})
			}
		} catch (ex: JSONException) {
			// If parsing fails partway, the exception is printed and the entries read before the
			// failure are still returned.
			ex.printStackTrace()
		}
		return catList
	}
	
}
