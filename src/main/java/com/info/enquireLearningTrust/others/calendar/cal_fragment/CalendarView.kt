/*
 * Shows one month as a grid of day cells above a list of that month's calendar entries for the
 * selected school, fetched from the server. initGridView builds the cell list and then starts the
 * month request (code 508). onSuccess turns that reply into both adapters. Tapping a day filters
 * the list to that day, and tapping a list entry requests its details (code 506) and opens them in
 * HolderActivity. Month navigation never redraws in place: it changes the shared month and year in
 * the companion object and replaces this fragment with a new instance built by create.
 */
package com.info.enquireLearningTrust.others.calendar.cal_fragment

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.info.enquireLearningTrust.R
import com.info.enquireLearningTrust.activity.HolderActivity
import com.info.enquireLearningTrust.activity.HomeActivity
import com.info.enquireLearningTrust.adapters.CalenderListAdapter
import com.info.enquireLearningTrust.model_classes.CalendarList
import com.info.enquireLearningTrust.model_classes.SelectedSchModel
import com.info.enquireLearningTrust.others.ExpandableHeightGridView
import com.info.enquireLearningTrust.others.calendar.cal_adapter.CalAdapter
import com.info.enquireLearningTrust.others.calendar.cal_collection.CalDate
import com.info.enquireLearningTrust.parsers.Parser
import com.info.enquireLearningTrust.rest.NetworkResponse
import com.info.enquireLearningTrust.rest.RestApi
import com.info.enquireLearningTrust.util.IWAUtil

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

import kotlin.text.split

/**
 * Serves as the NetworkResponse for both of its requests, so onSuccess and onError tell the
 * replies apart only by request code.
 */
class CalendarView : Fragment(), NetworkResponse {
    private lateinit var activity: HomeActivity

    internal var context: Context? = null
    /**
     * Cells built by initGridView, in row order starting on Sunday, and handed as-is to CalAdapter
     * once the month's events arrive.
     */
    private var list: MutableList<CalDate>  = ArrayList()
    private var calLV: ListView? = null
    private var imgPrev: ImageView? = null
    private var imgNext: ImageView? = null
    private var monthTV: TextView? = null
    private lateinit var gridView: ExpandableHeightGridView
    private var currentDateTV: TextView? = null
    private lateinit var adapter: CalAdapter
    /**
     * Optional inclusive bounds from the arguments; any cell before minCal or after maxCal is
     * built with showCell false.
     */
    private var maxCal: CalDate? = null
    private var minCal: CalDate? = null
    private lateinit var calenderList: ArrayList<CalendarList>
    private var listAdapter: CalenderListAdapter? = null
    private lateinit var util: IWAUtil
    private lateinit var schModel: SelectedSchModel
    /**
     * Holds "0" until a day cell is tapped; after that it is the unpadded year-month-day string
     * passed to Parser.getCalenderArticle.
     */
    private var selectedDate = "0"

    /**
     * The row position indexes the adapter's current items, so after a day filter it points into
     * the filtered list.
     */
    private val itemClickListener = AdapterView.OnItemClickListener { adapterView, view, i, l ->
        getEvents(listAdapter!!.getItem(i) as CalendarList)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Overwrites the companion's shared month state with this instance's arguments, so the
        // latest created instance decides what every navigation click starts from.
        currentDate = arguments!!.getInt("currentDate")
        currentMonth = arguments!!.getInt("currentMonth")
        currentYear = arguments!!.getInt("currentYear")
        minCal = arguments!!.getParcelable("minCal")
        maxCal = arguments!!.getParcelable("maxCal")
        activity = getActivity() as HomeActivity
        context = getActivity()
        util = IWAUtil(context)
        schModel = util.school
    }




    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.calender_fragment, container, false)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        calLV = view.findViewById(R.id.calenderLV)
        monthTV = view.findViewById(R.id.monthTV)
        imgNext = view.findViewById(R.id.imgNext)
        imgPrev = view.findViewById(R.id.imgPrev)
        imgNext!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Wraps December (11) to January (0) of the next year; months are zero-based as in
                // java.util.Calendar.
                if (currentMonth == 11) {
                    currentMonth = 0
                    currentYear += 1
                } else {
                    currentMonth += 1
                }
                changeCalendar(currentDate, currentMonth, currentYear, minCal, maxCal)
            }
        })

        imgPrev!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (currentMonth == 0) {
                    currentMonth = 11
                    currentYear -= 1
                } else {
                    currentMonth -= 1
                }
                changeCalendar(currentDate, currentMonth, currentYear, minCal, maxCal)
            }
        })
        gridView = view.findViewById<ExpandableHeightGridView>(R.id.calView)
        currentDateTV = view.findViewById(R.id.currentdateTV)
        initGridView()
        calLV!!.setOnItemClickListener(itemClickListener)
        gridView.setExpanded(true)

    }

    /**
     * Gives the month length from a fixed table and adds one day for February in a leap year, so
     * February yields 29 in a leap year and 28 otherwise; getCalenderData uses it as the last day
     * of the request range.
     */
    private val monthEndDate: Int
        get() {
            var date: Int
            val monthDate = intArrayOf(31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31)
            date = monthDate[currentMonth]
            val calendar = GregorianCalendar()

            if (calendar.isLeapYear(currentYear) && currentMonth == 1) {
                ++date
            }
            return date
        }

    /**
     * Fills list with up to 42 cells (six weeks) for currentMonth/currentYear, then asks the
     * server for that month's events.
     */
    private fun initGridView() {
        val calendar = Calendar.getInstance()
        calendar.set(currentYear, currentMonth, 1)
        val startDate: Int
        val date = calendar.getActualMaximum(Calendar.DATE)
        calendar.set(Calendar.DATE, 1)
        var day = calendar.get(Calendar.DAY_OF_WEEK)
        var prevMonth: Int
        var nextMonth: Int
        var prevYear: Int
        var nextYear: Int
        prevMonth = currentMonth

        if (prevMonth == 0) {
            prevMonth = 11
            prevYear = currentYear - 1
        } else {
            prevMonth--
            prevYear = currentYear
        }

        nextMonth = currentMonth
        if (nextMonth == 11) {
            nextMonth = 0
            nextYear = currentYear + 1
        } else {
            nextMonth++
            nextYear = currentYear
        }

        calendar.set(prevYear, prevMonth, 1)
        val prevDate = calendar.getActualMaximum(Calendar.DATE)

        // A month starting on Sunday (DAY_OF_WEEK 1) is treated as 8, so the whole first row shows
        // the previous month's last seven days rather than starting directly on the 1st.
        if (day == 1) {
            day = 8
        }
        // Example: if the 1st is a Wednesday, day is 4; with a 30-day previous month, startDate is
        // 27 and the loop's pre-increment fills cells 0 to 2 with 28, 29 and 30.
        startDate = prevDate - (day - 1)

        var calMonth = 0
        var calYear = 0
        var showCell = true
        var addInList = true
        var removeLastRow = false

        val today = Calendar.getInstance()
        today.time = Date()

        val cd = today.get(Calendar.DATE)
        val cm = today.get(Calendar.MONTH)
        val cy = today.get(Calendar.YEAR)
        System.out.println("${cd.toString()}  ${cm}  ${cy}")
       Log . e ("cd", "" +cd)

        // Six weeks of cells: trailing days of the previous month, this month, then leading days of the next
        var calDate = startDate
        for (i in 0..41) {

            // Cells 0 to day-2 are the previous month's tail and count up from startDate+1.
            if (i < day - 1) {

                calDate++
                calMonth = prevMonth
                calYear = prevYear

            } else if (i >= day - 1 && i <= date + day - 2) {

                // In the same example (day 4), cell 3 becomes 1 - (4 - 2) + 3 = 1, and the current
                // month runs up to cell date+day-2.
                calDate = i - (day - 2)
                calMonth = currentMonth
                calYear = currentYear

            } else if (i > date + day - 2) {

                // Next-month days restart at 1 in the first cell after the last day of the current
                // month.
                calDate = i - (date + (day - 2))
                calMonth = nextMonth
                calYear = nextYear
            }

            // Only current-month cells start as visible; the bound checks below can hide them but
            // never reveal other months.
            if (calMonth == currentMonth) {
                showCell = true
            } else {
                showCell = false
            }

            // Compares year, then month, then day, so a cell is hidden only if it falls strictly
            // before minCal.
            if (minCal != null) {

                if (calYear < minCal!!.year) {
                    showCell = false
                } else if (calYear == minCal!!.year) {
                    if (calMonth < minCal!!.month) {
                        showCell = false
                    } else if (calMonth == minCal!!.month) {
                        if (calDate < minCal!!.date) {
                            showCell = false
                        }
                    }
                }
            }

            if (maxCal != null) {
                if (calYear > maxCal!!.year) {
                    showCell = false
                } else if (calYear == maxCal!!.year) {
                    if (calMonth > maxCal!!.month) {
                        showCell = false
                    } else if (calMonth == maxCal!!.month) {
                        if (calDate > maxCal!!.date) {
                            showCell = false
                        }
                    }
                }
            }

            // If the first cell of the sixth row is hidden, the whole sixth row is left out, since
            // addInList stays false for cells 35 to 41.
            if (i == 35) {
                if (!showCell) {
                    addInList = false
                }
            }

            if (addInList) {
                // Shadows the loop counter with the cell object; the last argument marks the cell
                // that matches today's device date.
                val calDate = CalDate(
                    calDate,
                    calMonth,
                    calYear,
                    showCell,
                    calDate == cd && calMonth == cm && calYear == cy
                )
                list.add(calDate)

            }

            // If the last cell of the first row is hidden, that row is all previous-month or
            // out-of-range days, so the cells collected so far are dropped.
            if (i == 6) {
                if (!showCell) {
                    list.clear()
                    removeLastRow = true
                }
            }

            // This drops one last cell, a next-month day, once the first row has been cleared and
            // the sixth row was kept.
            if (i == 41) {
                if (removeLastRow && addInList) {
                    list.removeAt(list.size - 1)
                }
            }
        }

        // The grid gets no adapter here; cells appear only after the 508 reply builds CalAdapter.
        getCalenderData()

    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        monthTV!!.text =
            context!!.resources.getStringArray(R.array.fullMonthArray)[currentMonth] + " " + currentYear
        // Mirrors the month title into the view returned by the activity's setCalenderView, which
        // also receives clickListener for the header's prev/next controls.
        activity.setCalenderView(clickListener).text = monthTV!!.text
        setCurrentDate()

    }

    @SuppressLint("SetTextI18n")
    fun setCurrentDate() {
        val today = Calendar.getInstance()

        val cd = today.get(Calendar.DATE)
        val cm = today.get(Calendar.MONTH)
        val cy = today.get(Calendar.YEAR)

        currentDateTV!!.text = cd.toString() + " " +
                context!!.resources.getStringArray(R.array.fullMonthArray)[cm] +
                " " + cy
    }

    @SuppressLint("SetTextI18n")
    private fun changeCalendar(dd: Int, mm: Int, yy: Int, minCal: CalDate?, maxCal: CalDate?) {
        val fragmentManager = activity.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        monthTV!!.text =
            context!!.resources.getStringArray(R.array.fullMonthArray)[currentMonth] + " " + yy
        fragmentTransaction.replace(R.id.homeContainerLL, create(dd, mm, yy, minCal, maxCal))
        fragmentTransaction.commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the header setup made in onResume when this fragment goes away.
        activity.resetCalenderView()
    }

    /**
     * Does the same month stepping as imgPrev/imgNext, but for controls in the activity's header,
     * matched by view id.
     */
    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.prevClick -> {
                if (currentMonth == 0) {
                    currentMonth = 11
                    currentYear -= 1
                } else {
                    currentMonth -= 1
                }
                changeCalendar(currentDate, currentMonth, currentYear, minCal, maxCal)
            }
            R.id.nextClick -> {
                if (currentMonth == 11) {
                    currentMonth = 0
                    currentYear += 1
                } else {
                    currentMonth += 1
                }
                changeCalendar(currentDate, currentMonth, currentYear, minCal, maxCal)
            }
        }
    }

    private val calendarClick = View.OnClickListener { view ->
        val mTextView = view as TextView
        val date = mTextView.text.toString()
        // Example: tapping "7" while showing month index 2 gives year-3-7, with neither month nor
        // day zero-padded.
        selectedDate = currentYear.toString() + "-" + (currentMonth + 1) + "-" + date
        // Filters the event list by the bare day text; what counts as a match is decided by
        // CalenderListAdapter's filter.
        listAdapter!!.filter.filter(date)
        val h = view.tag as CalAdapter.ViewHolder
        // Moves the highlight to the tapped cell using the position stored in its view holder tag.
        adapter.setBackGround(h.position)
        adapter.notifyDataSetChanged()

    }


    /**
     * These fields belong to the class, not the instance, so all CalendarView instances share one
     * month and year.
     */
    companion object {
         var currentDate = 0
         var currentMonth = 0
         var currentYear: Int = 0

        /**
         * Packs the shown date and optional bounds into arguments, which onCreate reads back under
         * the same keys.
         */
        fun create(currentDate: Int, currentMonth: Int, currentYear: Int, minCal: CalDate?, maxCal: CalDate?): CalendarView {
            val fragment = CalendarView()
            val args = Bundle()
            args.putInt("currentDate", currentDate)
            args.putInt("currentMonth", currentMonth)
            args.putInt("currentYear", currentYear)
            args.putParcelable("minCal", minCal)
            args.putParcelable("maxCal", maxCal)
            fragment.arguments = args
            return fragment
        }

        fun create(): CalendarView {
            return CalendarView()
        }
    }



    /**
     * Requests events for the whole displayed month; without a network it shows an alert whose
     * button tries to open the phone's network settings and sends no request.
     */
    private fun getCalenderData(){


        if (!util.isNetworkAvailable) {
            util.showAlertMessage("Please Check Your Internet Connection!",
                DialogInterface.OnClickListener { dialog, which ->
                    val intent = Intent("android.intent.action.MAIN")
                    intent.setClassName(
                        "com.android.phone",
                        "com.android.phone.NetworkSetting"
                    )
                    // Not every phone has this settings screen; without it the alert only closes.
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                })

            return
        }

        // Converts the zero-based month to one-based and pads it to two digits, so index 2 becomes
        // "03".
        val cm = currentMonth+1
        var monthString = "" + cm
        if (cm < 10) {
            monthString = "0$monthString"
        }
        val fromDate =currentYear.toString() + "-" + monthString + "-" + "01"
        // Needs no padding because monthEndDate is always 28 or more, giving ranges like
        // year-03-01 to year-03-31.
        val toDate = currentYear.toString() + "-" + monthString + "-" + monthEndDate
        // Only the first "/"-separated segment of the school id goes into the path.
        val schID = schModel.id.split("/")

        val url = "calendar/"+schID[0]+"/"+ fromDate+"/"+ toDate
        Log.v("ttt", url )
        util.showProgressDialog("")
        // Request code 508 sends the reply to the month branch of onSuccess; the progress dialog
        // stays up until onSuccess or onError.
        RestApi(context, this, 508, "POST", url, "").execute()
    }

     /**
      * Requests one entry's details by its id; code 506 sends the reply to the detail branch of
      * onSuccess.
      */
     private fun getEvents(eventModel: CalendarList) {

       var url =
            "calendar_event/" + eventModel.id

        if (!util.isNetworkAvailable) {
            util.showAlertMessage("Please Check Your Internet Connection!")
            return
        }
        util.showProgressDialog("")
        RestApi(context, this, 506, "POST", url, "").execute()
    }

    override fun onSuccess(response: String, requestCode: Int) {
      when(requestCode){
          506 -> {
              util.hideProgressDialog()
              // Parses the detail together with the last tapped day, then opens it in
              // HolderActivity as a calendar_event fragment.
              val eventModel = Parser.getCalenderArticle(response,selectedDate)
              val intent= Intent(context, HolderActivity::class.java);
              intent.putExtra("fragment_type","calendar_event");
              intent.putExtra("calendar_event",eventModel);
              startActivity(intent);
              activity.overridePendingTransition(R.anim.slideright1,R.anim.slideleft1);
          }
          508-> {
              util.hideProgressDialog()
              // Each reply replaces the entry list, so both adapters below start from the same
              // data.
              calenderList = ArrayList<CalendarList>()
              calenderList.addAll(Parser.getCalenderEvent(response))
              listAdapter = CalenderListAdapter(requireContext(), calenderList)
              calLV!!.adapter = listAdapter
              // Binds the cells from initGridView together with the entries, and wires
              // calendarClick so day taps can reach listAdapter and adapter, which both exist from
              // this point on.
              adapter = CalAdapter(getActivity(), list, calenderList, calendarClick)
              gridView.adapter = adapter
              gridView.isExpanded = true
          }
      }

    }

    /**
     * Used for both request codes: it closes the progress dialog and shows the server's message
     * as-is.
     */
    override fun onError(response: String?, requestCode: Int) {
        util.hideProgressDialog()
        util.showAlertMessage(response)
    }


}
