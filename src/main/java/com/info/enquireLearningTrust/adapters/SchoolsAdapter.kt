/*
 * Lists schools in a ListView, one row per school with its name and a loaded image, and narrows
 * that list by name prefix. Filtering reads only the backup copy filled through setBackup, then
 * rewrites schList in place with the matches, so schList holds what is shown while backup keeps
 * the full set. After each filter pass the listener receives the new count, and the header is
 * shown or hidden depending on whether anything matched.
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
import com.info.enquireLearningTrust.model_classes.School
import com.info.enquireLearningTrust.others.FontChanger
import com.nostra13.universalimageloader.core.ImageLoader

import java.util.ArrayList

class SchoolsAdapter(
    private val context: Context,
    private val schList: ArrayList<School>?,
    private val headerTV: TextView
) : BaseAdapter(), Filterable {


    /**
     * Full set of schools that the filter searches; after a filter pass schList holds only the
     * matches drawn from here.
     */
    private val backup = ArrayList<School>()
    private var filterListeners: FilterListeners? = null

    /**
     * Appends rather than replaces, so each call adds to what earlier calls stored; until it is
     * called, an empty constraint empties the list and any other constraint matches nothing.
     */
    fun setBackup(list_temp: ArrayList<School>) {
        backup.addAll(list_temp)
    }

    override fun getCount(): Int {
        // schList must be non-null, as the !! here and in the other members throws otherwise.
        return schList!!.size
    }

    override fun getItem(i: Int): Any {
        return schList!![i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: Holder
        // Each row is inflated once and then reused through its tag Holder; name and image are set
        // on every call so a reused row never shows the previous school.
        if (convertView == null) {
            val layoutinflater = context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater
            // Inflated without a parent, so layout params declared on the layout's root are not
            // applied.
            view = layoutinflater.inflate(R.layout.schoolitem, null)
            FontChanger(context.assets, view as ViewGroup)
            holder = Holder()
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as Holder
        }
        holder.position = i
        holder.schoolImage = view.findViewById(R.id.school_iv)
        holder.schoolName = view.findViewById(R.id.school_name)

        holder.schoolName!!.text = schList!![i].name

        val loader = ImageLoader.getInstance()
        loader.displayImage(schList[i].image, holder.schoolImage!!)

        return view
    }

    override fun getFilter(): Filter {
        return MyFilter()
    }


    fun setFilterListeners(filterFinishedListener: FilterListeners) {
        filterListeners = filterFinishedListener
    }

    interface FilterListeners {
        fun filteringFinished(filteredItemsCount: Int)
    }

    inner class MyFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            val FilteredArrList = ArrayList<School>()
            // An empty or null constraint returns the backup list itself, restoring every school.
            if (constraint == null || constraint.length == 0) {
                results.count = backup.size
                results.values = backup
            } else {


                for (obj in backup) {

                    // Case-insensitive prefix match on the whole name: "st" keeps "St Anne's" but
                    // drops "East Park".
                    val name = obj.name.toLowerCase()
                    var loc = constraint.toString().toLowerCase()
                    if (name.startsWith(loc)) {
                        FilteredArrList.add(obj)
                    }
                }

                results.count = FilteredArrList.size
                results.values = FilteredArrList
            }
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {

            // Runs on the UI thread after performFiltering; schList is emptied and refilled from
            // the result, so any code sharing that list sees the filtered contents.
            schList!!.clear()
            schList.addAll(results.values as ArrayList<School>)
            filterListeners?.filteringFinished(schList.size)
            notifyDataSetChanged()

            // The header is toggled only when it is the view with id header1TV; any other TextView
            // passed in is left as it is.
            if (results.count == 0) {
                if (headerTV.id == R.id.header1TV)
                    headerTV.setVisibility(View.GONE)

            } else if (headerTV.id == R.id.header1TV) {
                headerTV.setVisibility(View.VISIBLE)
            }


        }

    }

    inner class Holder {
        var schoolImage: ImageView? = null
        var schoolName: TextView? = null
        var position: Int = 0
    }

}
