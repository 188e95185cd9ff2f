/*
 * Feeds a RecyclerView of schools, each row showing a name and an image plus a select button that
 * asks the hosting SelectSchoolActivity to show a pop-up for this adapter's type and the row's
 * position. It keeps a full copy in list and filters it by case-insensitive name prefix, rewriting
 * schList in place and then telling the listener and the view. The context must be a
 * SelectSchoolActivity, and setBackup must run before filtering.
 */
package com.info.enquireLearningTrust.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import com.info.enquireLearningTrust.R
import com.info.enquireLearningTrust.activity.SelectSchoolActivity
import com.info.enquireLearningTrust.model_classes.School
import com.nostra13.universalimageloader.core.ImageLoader

import java.util.ArrayList

class SchoolsRecyclerAdapter(
    private val context: Context,
    private val schList: ArrayList<School>?,
    private val type: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Full set searched by the filter; it is public, so other code can read or replace it
     * directly.
     */
    var list: ArrayList<School> = arrayListOf()
    /**
     * Clears before copying, so repeated calls replace the backup instead of adding to it.
     */
    fun setBackup(list_temp: ArrayList<School>) {
        list.clear()
        list.addAll(list_temp)
    }

    private var filterListeners: FilterListeners? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder1 = holder as ViewHolder
        holder1.schoolName!!.text = schList!![position].name
        val loader = ImageLoader.getInstance()
        loader.displayImage(schList[position].image, holder1.schoolImage!!)
        // Throws ClassCastException if the adapter was built with any other context.
        val act = context as SelectSchoolActivity
        holder1.btnSelect!!.setOnClickListener {
            // position indexes schList as it stood at bind time, so after filtering it points into
            // the filtered list: with "b" typed, the first row sends 0 even if that school is
            // fifth in the full list.
            act.showPopUp(type, position)
        }
    }


    override fun getItemCount(): Int {
        return schList!!.size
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
            // An empty or null constraint returns the backup itself, restoring every school.
            if (constraint == null || constraint.isEmpty()) {
                results.count = list.size
                results.values = list
            } else {


                for (obj in list) {

                    val name = obj.name.toLowerCase()
                    // Only the start of the name is compared, ignoring case, so "ro" matches
                    // "Rosewood" but not "Oak Grove".
                    val loc = constraint.toString().toLowerCase()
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

            // Runs on the UI thread; the displayed list is emptied and refilled, the listener gets
            // the new count, then the RecyclerView redraws every row.
            schList!!.clear()
            schList.addAll(results.values as ArrayList<School>)
            filterListeners?.filteringFinished(schList.size)
            notifyDataSetChanged()


        }

    }


    class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.schoolitem, parent, false)) {
        var btnSelect: Button? = null
        var schoolImage: ImageView? = null
        var schoolName: TextView? = null

        /**
         * Views are looked up once per holder and reused on every later bind.
         */
        init {
            schoolImage = itemView.findViewById(R.id.school_iv)
            schoolName = itemView.findViewById(R.id.school_name)
            btnSelect = itemView.findViewById(R.id.btnSelect)
        }
    }

}
