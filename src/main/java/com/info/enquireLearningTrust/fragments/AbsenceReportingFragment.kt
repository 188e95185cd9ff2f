/*
 * Collects a student absence report from a form, checks the fields and posts them to the selected
 * school's absence endpoint. onCreate takes the hosting HomeActivity and the selected school from
 * IWAUtil, and onCreateView inflates the form and wires one click listener to the relation field,
 * both date fields and the submit button. The relation is picked from a list dialog, and both
 * dates come from one shared DatePickerFragment, which calls back onDateSet to write a yyyy-MM-dd
 * string and keep the picked day in milliseconds. submitData builds a name-value list and starts
 * RestApi with request code 514, and the reply returns through onSuccess or onError.
 */
package com.info.enquireLearningTrust.fragments

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import com.info.enquireLearningTrust.R
import com.info.enquireLearningTrust.activity.HomeActivity
import com.info.enquireLearningTrust.analytics.EventManager
import com.info.enquireLearningTrust.model_classes.BasicNameValuePair
import com.info.enquireLearningTrust.model_classes.SelectedSchModel
import com.info.enquireLearningTrust.others.FontChanger
import com.info.enquireLearningTrust.parsers.Parser
import com.info.enquireLearningTrust.rest.NetworkResponse
import com.info.enquireLearningTrust.rest.RestApi
import com.info.enquireLearningTrust.sealed.Drawer
import com.info.enquireLearningTrust.util.IWAUtil
import java.io.UnsupportedEncodingException
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

class AbsenceReportingFragment : Fragment(), DatePickerFragment.DateChangeListener, NetworkResponse {

    /**
     * Milliseconds of the picked absence day, set only in onDateSet; the return-date picker opens
     * at this time, and it stays zero until an absence date is picked.
     */
    private var absentDate: Long = 0
    /**
     * Milliseconds of the picked return day, set only in onDateSet.
     */
    private var returnDate: Long = 0
    internal var context: Context? = null
    internal lateinit var schModel: SelectedSchModel
    private lateinit var mView: View
    private lateinit var nameET: EditText
    private lateinit var relationET: EditText
    private lateinit var emailET: EditText
    private lateinit var phoneET: EditText
    private lateinit var studentNameET: EditText
    private lateinit var surnameET: EditText
    private lateinit var groupET: EditText
    private lateinit var yearGrpET: EditText
    private lateinit var absenceDateET: EditText
    private lateinit var anticipateddateET: EditText
    private lateinit var reasonET: EditText
    private lateinit var datePickerFragment: DatePickerFragment
    internal lateinit var activity: HomeActivity
    internal lateinit var util : IWAUtil

    /**
     * One listener serves all four views and dispatches on the view id; any other id does nothing.
     */
    internal var clickListener: View.OnClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.relationET -> showRelationDialog(view)
            R.id.absenceDateET -> showDatePickerDialog(view)
            R.id.anticipateddateET -> showDatePickerDialog(view)
            R.id.submitBT -> submitData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = getActivity()
        // The host is cast to HomeActivity, so attaching this fragment to any other activity
        // throws ClassCastException here.
        this.activity = getActivity() as HomeActivity
        this.util = IWAUtil(context)
        // The school's id is appended to the submit path in submitData.
        schModel = util.school
        EventManager.getInstance().logEvent("ABSENCE_REPORTING", getString(R.string.absence_repoeert))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.absence_reporting, container, false)
        initView(mView)
        FontChanger(context!!.assets,mView as ViewGroup)
        return mView
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the header title is restored when the user comes back to this
        // screen.
        activity.setHeaderTitle(getString(R.string.absence_repoeert))
    }

    private fun initView(mView: View) {
        nameET = mView.findViewById(R.id.nameET) as EditText
        relationET = mView.findViewById(R.id.relationET) as EditText
        emailET = mView.findViewById(R.id.emailET) as EditText
        phoneET = mView.findViewById(R.id.phoneET) as EditText
        studentNameET = mView.findViewById(R.id.studentNameET) as EditText
        surnameET = mView.findViewById(R.id.surnameET) as EditText
        groupET = mView.findViewById(R.id.groupET) as EditText
        yearGrpET = mView.findViewById(R.id.yearGrpET) as EditText
        absenceDateET = mView.findViewById(R.id.absenceDateET) as EditText
        anticipateddateET = mView.findViewById(R.id.anticipateddateET) as EditText
        reasonET = mView.findViewById(R.id.reasonET) as EditText
        val submitBT = mView.findViewById(R.id.submitBT) as Button

        relationET.setOnClickListener(clickListener)
        absenceDateET.setOnClickListener(clickListener)
        anticipateddateET.setOnClickListener(clickListener)
        submitBT.setOnClickListener(clickListener)


        // One picker instance serves both date fields; showDatePickerDialog replaces its arguments
        // and listener before each show.
        datePickerFragment = DatePickerFragment()
    }

    private fun submitData() {
        // The connection check comes first, so no validation message is shown while offline.
        if (!util.isNetworkAvailable()){
            util.showAlertMessage("Please Check Your Internet Connection!")
            return
        }
        val fullURL = "absence_report/" + schModel.id
        val paramsList = java.util.ArrayList<BasicNameValuePair>()

        // trim { it <= ' ' } strips leading and trailing characters whose code is at most a space,
        // which includes control characters. Relation, phone, surname and the dates are not
        // trimmed, so spaces alone pass their empty checks.
        val name = nameET.text.toString().trim { it <= ' ' }
        val relation = relationET.text.toString()
        val email = emailET.text.toString().trim { it <= ' ' }
        val phone = phoneET.text.toString()
        val studentFirstName = studentNameET.text.toString().trim { it <= ' ' }
        val surname = surnameET.text.toString()
        val group = groupET.text.toString().trim { it <= ' ' }
        val yearGroup = yearGrpET.text.toString().trim { it <= ' ' }
        val absentDate = absenceDateET.text.toString()
        val returnDate = anticipateddateET.text.toString()
        val reason = reasonET.text.toString().trim { it <= ' ' }

        // Collects the labels of missing fields, with the first added bare and each later one
        // prefixed by ", ". Example: empty name and bad email give "your name, valid email
        // address", shown as "Please enter your name, valid email address".
        var validationMsg = ""

        if (name == "") validationMsg += "your name"
        if (relation == "") validationMsg += if (validationMsg == "") "your relation with student" else ", your relation with student"
        // An empty email also fails the pattern, so it is reported as invalid rather than missing.
        if (!validateEmail(email)) validationMsg += if (validationMsg == "") "valid email address" else ", valid email address"
        if (phone == "") validationMsg += if (validationMsg == "") "valid phone number" else ", valid phone number"
        if (studentFirstName == "") validationMsg += if (validationMsg == "") "student first name" else ", student first name"
        if (surname == "") validationMsg += if (validationMsg == "") "student last name" else ", student last name"
        if (absentDate == "") validationMsg += if (validationMsg == "") "absence date" else ", absence date"
        if (reason == "") validationMsg += if (validationMsg == "") "reason for absence" else ", reason for absence"

        // The return date is optional; when it is empty it is still sent as an empty date_return.
        if(returnDate != "" && absentDate != ""){
            validateDate(absentDate,returnDate)
        }
        // Any missing field stops here and nothing is sent.
        if (validationMsg != "")util.showAlertMessage("Please enter $validationMsg")
        else {
            // Keys are the server's form field names; the date values are the yyyy-MM-dd strings
            // written by onDateSet.
            paramsList.add(BasicNameValuePair("name", name))
            paramsList.add(BasicNameValuePair("relationship", relation))
            paramsList.add(BasicNameValuePair("email", email.trim({ it <= ' ' })))
            paramsList.add(BasicNameValuePair("phone", phone))
            paramsList.add(BasicNameValuePair("student_forename", studentFirstName))
            paramsList.add(BasicNameValuePair("student_surname", surname))
            paramsList.add(BasicNameValuePair("form_group", group))
            paramsList.add(BasicNameValuePair("year_group", yearGroup))
            paramsList.add(BasicNameValuePair("date_absent", absentDate))
            paramsList.add(BasicNameValuePair("date_return", returnDate))
            paramsList.add(BasicNameValuePair("reason", reason))
            // The progress dialog stays up until onSuccess, onError or the catch below hides it.
            util.showProgressDialog("")
            try {
                // 514 is the request code that onSuccess matches; RestApi reports back to this
                // fragment through NetworkResponse.
                RestApi(context, this, NetworkResponse.SUBMIT_DATA, "POST", fullURL, paramsList).execute()
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                util.hideProgressDialog()
                util.showAlertMessage("Data not send!")
            }

        }
    }

    /**
     * Splits the absence text on dashes and parses year, month and day; text with fewer than three
     * parts throws an index error, and non-digit parts throw NumberFormatException.
     */
    private fun validateDate(absentDate: String, returnDate: String): Boolean {
        val absentDateParts = absentDate.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val absentDateYear = Integer.parseInt(absentDateParts[0])
        val absentDateMonth = Integer.parseInt(absentDateParts[1])
        val absentDateDay = Integer.parseInt(absentDateParts[2])


        return false
    }

    private fun validateEmail(email: String): Boolean {
        return Pattern.compile("^.+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2}[A-Za-z]*$").matcher(email).matches()

    }

    private fun showRelationDialog(contentView: View) {
        val namesList = java.util.ArrayList<String>()
        // Index 0 is a prompt, which the item click ignores.
        namesList.add("Select Relation")
        namesList.add("Parent")
        namesList.add("Grandparent")
        namesList.add("Other family member")
        namesList.add("Carer")
        namesList.add("Other")
        val adapter = ArrayAdapter(context!!, android.R.layout.simple_expandable_list_item_1, namesList)
        val dialog = Dialog(context!!, R.style.DialogTheme)
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.show_relation_dialog, null)
        val relationLV = dialogView.findViewById(R.id.relationLV) as ListView
        relationLV.adapter = adapter
        relationLV.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // The first entry is only a prompt
                if (i != 0) {
                    (contentView as EditText).setText(namesList[i])
                    // The dialog closes only after a real choice; tapping the prompt leaves it
                    // open.
                    dialog.dismiss()
                }
            }
        }

        dialog.addContentView(dialogView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        dialog.show()
    }

    private fun showDatePickerDialog(v: View?) {
        val bundle = Bundle()
        val et = v as EditText

        // A return date can only be picked after an absence date; the check reads the field text,
        // not the stored milliseconds.
        if (R.id.anticipateddateET == v.getId()) {
            if (absenceDateET.text.toString() == "") {
                util.showAlertMessage("Please Select First Absent Date!")
                return
            }
        }

        val calendar = Calendar.getInstance()
        val timeInMillis = calendar.timeInMillis

        // The return picker opens at the stored absence day, while the absence picker opens at the
        // current time.
        bundle.putLong("TIME", if (R.id.anticipateddateET == v.getId()) absentDate else timeInMillis)

        datePickerFragment.arguments = bundle
        val manager = fragmentManager!!
        datePickerFragment.show(manager, AbsenceReportingFragment::class.java.name)
        // The old listener is cleared before the new one is set, so the shared picker writes only
        // to the field just tapped.
        datePickerFragment.clearListener()
        datePickerFragment.setOnDateChangeListener(et, this)
    }

    override fun onDateSet(et: EditText, view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        var month = monthOfYear
        var day = dayOfMonth
        // DatePicker months are 0-based, so one is added for the text. Example: monthOfYear 2 and
        // dayOfMonth 5 give "03" and "05" after zero padding.
        month += 1
        var monthStr = "" + month
        var dayStr = "" + day

        if (month < 10) monthStr = "0" + month
        if (day < 10) dayStr = "0" + day
        et.setText(year.toString() + "-" + monthStr + "-" + dayStr)

        if (R.id.absenceDateET == et.getId()) {
            // Date(int, int, int) takes the year minus 1900 and a 0-based month, so the raw
            // monthOfYear is used here rather than month; the result is local midnight of that
            // day.
            val date = Date(year - 1900, monthOfYear, dayOfMonth)
            Log.d("Date", date.toString())
            absentDate = date.time
        } else {
            val date = Date(year - 1900, monthOfYear, dayOfMonth)
            Log.d("Date", date.toString())
            returnDate = date.time
        }
    }

    /**
     * Only request 514 is handled here. An empty parsed message means success, and confirming the
     * alert sends the user to the Home drawer item; any other message is shown and the form is
     * kept.
     */
    override fun onSuccess(result: String, requestCode: Int) {
        if (requestCode == NetworkResponse.SUBMIT_DATA) {
            util.hideProgressDialog()
            val msg = Parser.getSubmitResponce(result)
            if (msg == "") util.showAlertMessage("Submitted Successfully!", DialogInterface.OnClickListener { dialogInterface, i -> activity.onDrawerItemClicked(Drawer.Home) })
            else util.showAlertMessage(msg)
        }
    }

    /**
     * Failures of any request code hide the progress dialog and show the returned text as is.
     */
    override fun onError(result: String?, requestCode: Int) {
        util.hideProgressDialog()
        util.showAlertMessage(result)
    }

    companion object {
        /**
         * Builds the fragment with no arguments; the school and the host come from onCreate.
         */
        fun create(): AbsenceReportingFragment {
            return AbsenceReportingFragment()
        }
    }


}
