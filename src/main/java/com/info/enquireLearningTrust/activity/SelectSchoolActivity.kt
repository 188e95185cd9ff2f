/*
 * Lets the user pick a school from a grid with two tabs, nearby schools and all schools, then
 * loads and stores that school's details before opening HomeActivity. Startup runs as a chain.
 * initView checks GPS and sends the user to location settings until it is on.
 * checkMarshmallowPermission then obtains location permission, and getSchoolsList asks the server
 * for nearby schools, after which the full list is always requested as well. Server replies return
 * through onSuccess or onError, keyed by request code 501, 502 or 503. The near flag, the two
 * adapters and the one shared RecyclerView together decide which list is shown, searched and
 * reported empty.
 */
package com.info.enquireLearningTrust.activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.info.enquireLearningTrust.R
import com.info.enquireLearningTrust.adapters.SchoolsRecyclerAdapter
import com.info.enquireLearningTrust.application.SCHOOL_ID
import com.info.enquireLearningTrust.model_classes.School
import com.info.enquireLearningTrust.others.FontChanger
import com.info.enquireLearningTrust.parsers.Parser
import com.info.enquireLearningTrust.rest.NetworkResponse
import com.info.enquireLearningTrust.rest.RestApi
import com.info.enquireLearningTrust.util.IWAUtil
import com.info.enquireLearningTrust.util.LocationDetector

import kotlinx.android.synthetic.main.selectschool.*

import org.json.JSONObject

/**
 * Implements NetworkResponse, so each RestApi call that gets this activity as its listener reports
 * back to onSuccess or onError with the code it was started with.
 */
class SelectSchoolActivity : AppCompatActivity(), NetworkResponse {

    /**
     * Backing list for the Nearby tab, refilled from the 502 reply and indexed by showPopUp for
     * list type 1.
     */
    private var schList = ArrayList<School>()
    /**
     * Backing list for the All tab, refilled from the 501 reply and indexed by showPopUp for any
     * list type other than 1.
     */
    private var allSchList = ArrayList<School>()
    private var context: Context? = null
    private var util: IWAUtil? = null
    private var locationDetector: LocationDetector? = null
    private lateinit var nearAdapter: SchoolsRecyclerAdapter
    private lateinit var allAdapter: SchoolsRecyclerAdapter
    /**
     * True while the Nearby tab is active. It chooses which adapter the search text filters and
     * which empty-list rule applies in onSuccess and onFilterSchoolList. The tab buttons set it,
     * and search focus forces it to false.
     */
    private var near: Boolean = true
    /**
     * School awaiting confirmation. showPopUp sets it and the 503 reply reads it again to key the
     * parsed details, so it must stay set until that reply arrives.
     */
    private var school: School? = null

    companion object {
        /**
         * Request code for the permission request, matched in onRequestPermissionsResult.
         */
        private const val REQUEST_CODE = 10001
        /**
         * Request code for the location settings screen; onActivityResult checks GPS again when
         * that screen returns.
         */
        private const val GPS_REQUEST = 102
    }

    /**
     * context must be set before IWAUtil is built from it, and initView must come after
     * setContentView because it touches the layout's views. FontChanger runs last over the content
     * root, so it reaches every view that initView configured.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        supportActionBar!!.hide()

        super.onCreate(savedInstanceState)
        setContentView(R.layout.selectschool)
        context = this
        util = IWAUtil(context)
        initView()
        val viewGroup = findViewById<ViewGroup>(android.R.id.content)
        FontChanger(assets, viewGroup)
    }


    /**
     * Wires up the tabs, adapters, grids, search field and back icon, then starts the GPS and
     * permission chain that ends in loading the school lists.
     */
    private fun initView() {

        val btnNear = findViewById(R.id.btnNear) as Button
        // Switching to Nearby shows the grid only when nearAdapter has rows and shows
        // empty_message otherwise, then puts nearAdapter on the shared RecyclerView.
        btnNear.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                if (nearAdapter.getItemCount() > 0) {
                    recyclerView.visibility = View.VISIBLE
                    empty_message.visibility = View.GONE
                } else {
                    recyclerView.visibility = View.GONE
                    empty_message.visibility = View.VISIBLE
                }
                near = true
                recyclerView.adapter = nearAdapter
                btnNear.setBackgroundResource(R.drawable.selected_button)
                findViewById<Button>(R.id.btnAll).setBackgroundResource(R.drawable.unselected_button)
            }
        })
        val btnAll = findViewById(R.id.btnAll) as Button
        btnAll.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                if (allAdapter.getItemCount() > 0) {
                    recyclerView.visibility = View.VISIBLE
                    empty_message.visibility = View.GONE
                } else {
                    recyclerView.visibility = View.GONE
                    empty_message.visibility = View.VISIBLE
                }
                near = false
                recyclerView.adapter = allAdapter
                btnAll.setBackgroundResource(R.drawable.selected_button)
                btnNear.setBackgroundResource(R.drawable.unselected_button)
            }
        })
        // The adapters are built after the click listeners above are registered. This works
        // because those listeners read the adapters only when clicked, which happens after
        // initView has returned.
        allAdapter = SchoolsRecyclerAdapter(this, allSchList, 0)
        nearAdapter = SchoolsRecyclerAdapter(this, schList, 1)


        recyclerView.adapter = nearAdapter
        // Two columns. MarginItemDecoration relies on this and treats odd positions as the right
        // column.
        recyclerView.layoutManager = GridLayoutManager(context, 2)

        recyclerView.addItemDecoration(MarginItemDecoration())
        nearSchGV.setExpanded(true)
        allSchoolGrid.setExpanded(true)
        searchET.addTextChangedListener(watcher)
        searchET.onFocusChangeListener = focusChangeListener
        // BACKSTACK defaults to true, so the back icon is shown unless the caller passes false.
        val isBackButtonAllowed = intent.getBooleanExtra("BACKSTACK", true)
        if (isBackButtonAllowed) {
            findViewById<ImageView>(R.id.backIV).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.backIV).setOnClickListener(clickListener)
        }

        // Tablets get three columns in the two grid views and phones get two; the RecyclerView
        // keeps its two-column layout in both cases.
        if (util!!.isTablet()) {
            nearSchGV.setNumColumns(3)
            allSchoolGrid.setNumColumns(3)
        } else {
            nearSchGV.setNumColumns(2)
            allSchoolGrid.setNumColumns(2)
        }
        // When GPS is off, the alert's button opens location settings under GPS_REQUEST and the
        // chain resumes in onActivityResult. When GPS is on, permission checking starts at once.
        if (!util!!.isGpsEnable()) {
            util!!.showAlertMessage(
                "Please Enable GPS!",
                DialogInterface.OnClickListener { _, _ ->
                    if (Build.VERSION.SDK_INT >= 16) {
                        startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST)


                    }
                })

        } else {
            checkMarshmallowPermission()
        }

        // Filtering reports its result count here, so the grid and empty_message follow the
        // filtered row count rather than the size of the full list.
        allAdapter.setFilterListeners(object : SchoolsRecyclerAdapter.FilterListeners {
            override fun filteringFinished(filteredItemsCount: Int) {
                if (filteredItemsCount > 0) {
                    recyclerView.visibility = View.VISIBLE
                    empty_message.visibility = View.GONE
                } else {
                    recyclerView.visibility = View.GONE
                    empty_message.visibility = View.VISIBLE
                }
            }
        })
        nearAdapter.setFilterListeners(object : SchoolsRecyclerAdapter.FilterListeners {
            override fun filteringFinished(filteredItemsCount: Int) {
                if (filteredItemsCount > 0) {
                    recyclerView.visibility = View.VISIBLE
                    empty_message.visibility = View.GONE
                } else {
                    recyclerView.visibility = View.GONE
                    empty_message.visibility = View.VISIBLE
                }
            }
        })

    }

    /**
     * Returning from location settings repeats the GPS check. The user is sent back to settings
     * until GPS is on, and only then does permission checking run.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            GPS_REQUEST -> {

                if (!util!!.isGpsEnable()) {
                    util!!.showAlertMessage(
                        "Please Enable GPS!",
                        DialogInterface.OnClickListener { _, _ ->
                            if (Build.VERSION.SDK_INT >= 16) {
                                startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST)


                            }
                        })

                } else {
                    checkMarshmallowPermission()
                }
            }
        }
    }

    /**
     * Requests nearby schools for the device position, and falls back to the full list when the
     * detector returns 0.0 for both coordinates. locationDetector must already be set;
     * checkMarshmallowPermission creates it just before calling this.
     */
    private fun getSchoolsList() {
        var url: String
        if (!util!!.isNetworkAvailable()) {
            util!!.showAlertMessage("Please Check Your Internet Connection!")
            return
        } else {
            // This progress dialog is not hidden on the 502 reply. It stays up through the
            // follow-up all-schools request and is hidden by the 501 reply or by onError.
            util!!.showProgressDialog("")
            var latlong = locationDetector!!.getLatLng()
            var lat = latlong.latitude
            var long = latlong.longitude
            if (lat === 0.0 && long === 0.0) {
                getAllSchoolList()
            } else {
                // For example, latitude 51.5 and longitude -0.12 give schools/51.5/-0.12/633. The
                // reply arrives as code 502.
                url = "schools/" + lat + "/" + long + "/" + SCHOOL_ID
                RestApi(this, this, NetworkResponse.GET_FILER_SCHOOL_LIST, "POST", url, "").execute()

            }
        }



    }

    /**
     * Requests every school. Its reply, code 501, hides the progress dialog and refills the All
     * list.
     */
    private fun getAllSchoolList() {
        util!!.showProgressDialog("")
        val getschoolslistURL = "schools/" + SCHOOL_ID
        RestApi(this, this, NetworkResponse.GET_SCHOOL_LIST, "POST", getschoolslistURL, "").execute()
    }

    /**
     * Dispatches each reply by the code its RestApi call was given: 501 is all schools, 502 is
     * nearby schools, and 503 is the details of the chosen school.
     */
    override fun onSuccess(response: String?, requestCode: Int) {
        when (requestCode) {
            NetworkResponse.GET_SCHOOL_LIST -> {
                util!!.hideProgressDialog()
                if (response != null) {
                    var tempList = Parser.getSchools(response)
                    allSchList.clear()
                    allSchList.addAll(tempList)
                    allAdapter.setBackup(tempList)
                    allAdapter.notifyDataSetChanged()
                    showActiveList()
                }
            }
            NetworkResponse.GET_FILER_SCHOOL_LIST -> {

                // Nearby results are applied first and the full list is fetched after, so every
                // successful nearby load is followed by a 501 request.
                onFilterSchoolList(response)

                getAllSchoolList()
            }
            NetworkResponse.GET_SELECTED_SCHOOL_DATA -> {
                util!!.hideProgressDialog()
                if (response != null) {
                    // school holds the choice made in showPopUp. Its id selects the details in the
                    // reply and is the key under which they are saved.
                    var shoolDetail = Parser.getShoolDetail(response, school!!.id)
                    util!!.saveSchool(shoolDetail, school!!.id)
                    var intent = Intent(context, HomeActivity::class.java)
                    // If HomeActivity is already in the task, the activities above it are closed.
                    // finish then drops this screen so that back does not return to it.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                    finish()
                    overridePendingTransition(R.anim.popup_upanim, R.anim.popup_downanim)
                }

            }
        }
    }

    /**
     * Shows the list when the active tab's adapter has rows, and empty_message when it has none.
     */
    private fun showActiveList() {
        val hasRows = (if (near) nearAdapter else allAdapter).itemCount > 0
        recyclerView.visibility = if (hasRows) View.VISIBLE else View.GONE
        empty_message.visibility = if (hasRows) View.GONE else View.VISIBLE
    }

    /**
     * Refills the Nearby list from a 502 reply and puts nearAdapter back on the RecyclerView. The
     * nearLL row is revealed only when at least one school came back; an empty reply leaves nearLL
     * as it was.
     */
    private fun onFilterSchoolList(response: String?) {
        if (response !== JSONObject.NULL) {
            var tempList = Parser.getSchools(response)
            schList.clear()
            schList.addAll(tempList)
            nearAdapter.setBackup(tempList)
            // This puts nearAdapter back on the RecyclerView whichever tab is active.
            recyclerView.adapter = nearAdapter
            nearAdapter.notifyDataSetChanged()
            showActiveList()

            if (schList.size > 0) {
                findViewById<LinearLayout>(R.id.nearLL).visibility = View.VISIBLE
            }
        }
    }


    /**
     * Focusing the search field switches to the All tab, so a search always starts on the full
     * list, and brings the cancel text to full opacity. Losing focus dims the cancel text to 0.4
     * and removes its click listener.
     */
    private val focusChangeListener = object : View.OnFocusChangeListener {

        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            if (hasFocus) {
                findViewById<TextView>(R.id.cancelTV).alpha = 1f
                findViewById<TextView>(R.id.cancelTV).setOnClickListener(clickListener)
                if (allAdapter.getItemCount() > 0) {
                    recyclerView.visibility = View.VISIBLE
                    empty_message.visibility = View.GONE
                } else {
                    recyclerView.visibility = View.GONE
                    empty_message.visibility = View.VISIBLE
                }
                near = false
                recyclerView.adapter = allAdapter
                findViewById<Button>(R.id.btnAll).setBackgroundResource(R.drawable.selected_button)
                findViewById<Button>(R.id.btnNear).setBackgroundResource(R.drawable.unselected_button)

            } else {
                findViewById<TextView>(R.id.cancelTV).alpha = 0.4f
                findViewById<TextView>(R.id.cancelTV).setOnClickListener(null)


            }


        }


    }
    /**
     * Shared by the cancel text and the back icon, which it tells apart by view id.
     */
    internal var clickListener: View.OnClickListener = object : View.OnClickListener {


        override fun onClick(view: View) {

            when (view.getId()) {
                R.id.cancelTV -> {
                    // Clearing the text fires the watcher, which filters the active adapter with
                    // an empty string.
                    searchET.setText("")
                    // These lines run after the watcher's afterTextChanged, which setText triggers
                    // and which brings the cancel text back to full opacity, so the cancel text
                    // ends up dimmed.
                    findViewById<TextView>(R.id.cancelTV).alpha = 0.4f
                    findViewById<TextView>(R.id.cancelTV).setOnClickListener(null)
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // Hides the keyboard using the search field's window token.
                    imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0)
                }
                R.id.backIV -> {
                    onBackPressed()
                    // finish follows onBackPressed to close this activity.
                    finish()
                }
            }
        }
    }

    /**
     * On every change, filters the adapter of the active tab. Results come back through the
     * FilterListeners set in initView.
     */
    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            //ignore
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            if (near)
                nearAdapter.getFilter().filter(charSequence.toString())
            else
                allAdapter.getFilter().filter(charSequence.toString())
        }

        // Any edit re-enables the cancel text at full opacity.
        override fun afterTextChanged(editable: Editable) {
            findViewById<TextView>(R.id.cancelTV).alpha = 1f
            findViewById<TextView>(R.id.cancelTV).setOnClickListener(clickListener)

        }
    }

    private val itemClickListener = AdapterView.OnItemClickListener { _: AdapterView<*>, _: View, i: Int, _: Long ->

        showPopUp(1, i)
    }

    private val itemClickOnFilter = AdapterView.OnItemClickListener { _: AdapterView<*>, _: View, i: Int, _: Long ->
        showPopUp(2, i)
    }

    /**
     * Asks the user to confirm a school. listType 1 picks from schList and any other value picks
     * from allSchList, with position used directly as an index into that list. The choice is
     * stored in the field because both the Yes handler and the later 503 reply read it.
     */
    fun showPopUp(listType: Int, position: Int) {
        var msg: String
        if (listType == 1) {
            school = schList.get(position)
            msg = "Select " + (school!!.name) + " as your school?"
        } else {
            school = allSchList.get(position)
            msg = "Select " + (school!!.name) + " as your school?"
        }
        val dialog = Dialog(context!!, R.style.DialogTheme)
        val view = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.addscholl_popup, null)
        // Fonts are applied to the popup separately, because the popup is not under the activity's
        // content root.
        FontChanger(assets, view as ViewGroup)

        val msgTV: TextView = view.findViewById(R.id.msgTV) as TextView
        val yesTV: TextView = view.findViewById(R.id.yesTV) as TextView
        val noTV: TextView = view.findViewById(R.id.noTV) as TextView
        msgTV.text = msg
        yesTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dialog.dismiss()
                setSelectedSchool(school!!)
            }
        })
        noTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dialog.dismiss()
            }
        })
        val window = dialog.window
        val dialogSize = resources.getDimensionPixelSize(R.dimen.dimen_200)
        window!!.setLayout(dialogSize, dialogSize)
        dialog.addContentView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))

        dialog.show()
    }

    /**
     * Shows a loading dialog and requests the school's details; the 503 reply saves them and opens
     * HomeActivity. The parameter shadows the field, and the caller passes the field itself, which
     * is what the 503 reply reads.
     */
    private fun setSelectedSchool(school: School) {
        util!!.showProgressDialog("loading..")
        val schoolURL = "school/" + school.id
        RestApi(this, this, NetworkResponse.GET_SELECTED_SCHOOL_DATA, "POST", schoolURL, "").execute()
    }

    /**
     * Every failed request ends here whatever its code: the progress dialog is hidden and the
     * response text is shown as the alert message.
     */
    override fun onError(response: String?, requestCode: Int) {
        util!!.hideProgressDialog()
        util!!.showAlertMessage(response)
    }


    /**
     * Adds 32 px at the top and left of every cell, and 32 px on the right for odd positions. In
     * the two-column grid, positions 1, 3 and 5 are the right column, so position 3, for example,
     * gets 32 on both the left and the right, giving the two outer edges equal margins.
     */
    class MarginItemDecoration :
        RecyclerView.ItemDecoration() {


        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {

            outRect.top = 32
            val pos = parent.getChildAdapterPosition(view)
            outRect.left = 32
            if (pos % 2 == 1) {
                outRect.right = 32
            }
        }
    }

    /**
     * On API 23 and up, the non-short-circuit or runs all three permission checks. If any of the
     * three is missing, all three are requested and the flow continues in
     * onRequestPermissionsResult. If all are granted, or on older versions where permissions are
     * granted at install, the detector is created and nearby schools are loaded.
     */
    private fun checkMarshmallowPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                or (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                or (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            ) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ), REQUEST_CODE
                )

            } else {
                locationDetector = LocationDetector(context)
                getSchoolsList()
            }

        } else {

            locationDetector = LocationDetector(context)
            getSchoolsList()
        }
    }

    /**
     * Opens location settings with startActivity, so no result comes back to onActivityResult,
     * unlike the GPS_REQUEST path.
     */
    private fun checkGps() {
        if (!util!!.isGpsEnable()) {
            util!!.showAlertMessage("Please Enable GPS!", DialogInterface.OnClickListener { dialogInterface, i ->
                if (Build.VERSION.SDK_INT >= 16) {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            })

        }
    }

    /**
     * Always requests the full list, whatever was granted. The detector is created only when the
     * first two results, fine location and call phone by their order in the request, are both
     * granted; nearby schools are then requested, and their reply requests the full list.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            // results are empty when the permission request was interrupted
            if (grantResults.size >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                locationDetector = LocationDetector(context)
                getSchoolsList()
                return
            }
        }
        getAllSchoolList()
    }

    /**
     * Each time the screen resumes, visibility follows nearAdapter's row count, whichever tab is
     * active.
     */
    override fun onResume() {
        super.onResume()
        if (nearAdapter.getItemCount() > 0) {
            recyclerView.visibility = View.VISIBLE
            empty_message.visibility = View.GONE
        } else {
            recyclerView.visibility = View.GONE
            empty_message.visibility = View.VISIBLE
        }
    }

}
