/*
 * Binds category rows, each with a title and a checkbox, in a RecyclerView, reports checkbox
 * changes to an optional CategoryListener, and offers bulk select and unselect. A tap does not
 * make the adapter write isSelected; it only reports through the listener. selectAll and
 * unSelectAll set isSelected themselves, store it through KeyManager under each id, and redraw
 * every row.
 */
package com.info.enquireLearningTrust.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.info.enquireLearningTrust.R
import com.info.enquireLearningTrust.model_classes.CategoryModel
import com.info.enquireLearningTrust.util.KeyManager
import java.util.ArrayList

class CategoriesAdapter(private val context: Context, private val list: ArrayList<CategoryModel>) : RecyclerView.Adapter<CategoriesAdapter.MyHolder>() {
    private var listener: CategoryListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_category, parent, false)
        return MyHolder(view)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {

        holder.tvCategory.text = list[position].title

        // The listener is replaced before isChecked is set. Setting isChecked on a reused checkbox
        // whose state differs fires this new listener, so onCheck gets this row's item and stored
        // value instead of reaching the row the view showed before.
        holder.cbCheck.setOnCheckedChangeListener { _, isChecked ->
            listener?.run {
                onCheck(list[position], isChecked)
            }
        }

        holder.cbCheck.isChecked = list[position].isSelected
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCategory: TextView = itemView.findViewById(R.id.tvCategory)
        var cbCheck: CheckBox = itemView.findViewById(R.id.cbCheck)
    }

    fun setListener(listener: CategoryListener) {
        this.listener = listener
    }


    fun selectAll() {
        for (i in list.indices) {
            list[i].isSelected = true
            KeyManager.setBoolean(list[i].id, true)
        }
        notifyDataSetChanged()
    }

    fun unSelectAll() {
        for (i in list.indices) {
            list[i].isSelected = false
            KeyManager.setBoolean(list[i].id, false)
        }
        notifyDataSetChanged()
    }


    interface CategoryListener {
        fun onCheck(data: CategoryModel, isChecked: Boolean)
    }
}
