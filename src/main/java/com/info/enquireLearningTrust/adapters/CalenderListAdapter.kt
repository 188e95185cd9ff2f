/*
 * Shows the calendar entries for one day of the month in a ListView, each row with an image, a
 * title and a description. The constructor's backup list holds every entry, while list, which the
 * rows are drawn from, starts empty, so nothing is shown until the filter has run. Filtering with
 * a day number as the constraint passes each backup entry through checkDate, which also reads the
 * month shown by CalendarView. publishResults then swaps the matches into list and refreshes the
 * view.
 */
package com.info.enquireLearningTrust.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import com.info.enquireLearningTrust.R
import com.info.enquireLearningTrust.model_classes.CalendarList
import com.info.enquireLearningTrust.others.FontChanger
import com.info.enquireLearningTrust.others.calendar.cal_fragment.CalendarView
import com.nostra13.universalimageloader.core.ImageLoader
import java.util.ArrayList

class CalenderListAdapter(private val context: Context, private val backup: ArrayList<CalendarList>) : BaseAdapter(), Filterable {

    /**
     * Replaced wholesale by publishResults, while backup itself is never changed.
     */
    private val list = ArrayList<CalendarList>()
    private val loader = ImageLoader.getInstance()

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var convertView = convertView
        if (convertView == null) {
            val infalInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = infalInflater.inflate(R.layout.calenderlist_adapter, null)
            FontChanger(context.assets, convertView as ViewGroup)
        }
        val iv = convertView.findViewById<ImageView>(R.id.calIV)
        val tvTitle = convertView.findViewById<TextView>(R.id.calTV)
        val tvdes = convertView.findViewById<TextView>(R.id.tv)

        val `object` = list[position]

        val getImage = `object`.image
        // The server may send "null" as text, so it is skipped along with null and empty values,
        // which show the loader's empty-address picture instead of a recycled row's old one.
        if (getImage != null && getImage != "" && getImage != "null") {
            loader.displayImage(getImage, iv)
        } else {
            loader.displayImage(null, iv)
        }

        tvTitle.text = `object`.title
        tvdes.text = `object`.description


        return convertView
    }

    override fun getFilter(): Filter {
        return GetFilter()
    }

    inner class GetFilter : Filter() {

        /**
         * Runs on the Filter's worker thread and only reads backup and builds a new list, leaving
         * list to publishResults on the UI thread. An empty backup gives an empty result, and a
         * constraint that is not a whole number makes checkDate throw.
         */
        override fun performFiltering(constraint: CharSequence): Filter.FilterResults {

            val results = Filter.FilterResults()
            val filterList = ArrayList<CalendarList>()
            val dateSet = constraint.toString()

            val size = backup.size
            for (i in 0..size - 1) {
                val check = checkDate(dateSet, i)
                if (check) {
                    filterList.add(backup[i])
                }
            }

            results.count = filterList.size
            results.values = filterList

            return results

        }

        override fun publishResults(constraint: CharSequence, results: Filter.FilterResults) {
            // Clearing before adding means each filter run fully replaces the previous day's rows
            // instead of appending to them.
            list.clear()
            list.addAll(results.values as ArrayList<CalendarList>)
            notifyDataSetChanged()
        }
    }

    // Whether the entry at pos falls on the given day of the currently shown month.
    fun checkDate(setDate: String, pos: Int): Boolean {
        // Dates are split on hyphens into three numbers. The third segment, kept in startYear or
        // endYear, is compared with the day, and the middle one with the month. The first,
        // startDate or endDate, only shows whether an end exists and differs from the start. Fewer
        // than three segments, or a part that is not a number, throws.
        val `object` = backup[pos]
        val start_date = `object`.start_date
        val end_date = `object`.end_date

        val date = Integer.parseInt(setDate)

        if (start_date != "" && start_date != "null") {
            val getStart = start_date.split("-".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            val startYear = Integer.parseInt(getStart[2])
            val startMonth = Integer.parseInt(getStart[1])
            val startDate = Integer.parseInt(getStart[0])
            var endYear = 0
            var endMonth = 0
            var endDate = 0
            // Without an end date all three end values stay 0, which the branches below read as no
            // end.
            if (end_date != "" && end_date != "null") {
                val getEnd = end_date.split("-".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                endYear = Integer.parseInt(getEnd[2])
                endMonth = Integer.parseInt(getEnd[1])
                endDate = Integer.parseInt(getEnd[0])
            }

            // The shown month is shifted up by one to line up with the month segment of the dates.
            val currentMonth = CalendarView.currentMonth + 1
            // Example: start 5-3-10 and end 7-3-14 with month 3 shown. startMonth is not after it,
            // so the result is !(day < 10), which is true for day 12 and false for day 8.
            if (endDate != 0 && endDate != startDate) {
                return !(if (startMonth > currentMonth) date > endYear else date < startYear)
            } else if (startMonth == currentMonth) {
                // An entry with no end date matches only the day held in its own third segment.
                if (endMonth == 0 && startYear == date) {
                    return true
                } else if (endMonth == currentMonth) {
                    return (endYear == 0 && startYear == date) || (endYear != 0 && startYear <= date && endYear >= date)
                } else if (endMonth < currentMonth) {
                    return date <= endYear
                } else if (endMonth > currentMonth) {
                    return date >= startYear
                }
            } else {
                if (startMonth < currentMonth) {
                    return endMonth > currentMonth || !(date > endYear || endYear == 0)
                } else if (startMonth > currentMonth) {
                    return !(date > endYear || endYear == 0)
                }
            }
        }

        // Only reached when the start date is empty or the text "null", so such entries never
        // match.
        return false
    }


}
