/*
 * Binds navigation drawer entries into data-bound rows, each showing a title, a drawable icon and
 * a text glyph drawn in an icon font. A tap on a row passes that Drawer item to the onItemClicked
 * callback.
 */
package com.info.enquireLearningTrust.adapters

import android.content.Context
import android.databinding.DataBindingUtil
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.info.enquireLearningTrust.R
import com.info.enquireLearningTrust.databinding.ItemDrawerBinding
import com.info.enquireLearningTrust.sealed.Drawer
import com.info.enquireLearningTrust.util.databinding.BindingHolder

class DrawerAdapter(val context: Context, val data: List<Drawer>, val onItemClicked: (Drawer) -> Unit)
    : RecyclerView.Adapter<BindingHolder<out ItemDrawerBinding>>() {

    /**
     * Loaded once per adapter and shared by every row, so the font file is not read again on each
     * bind.
     */
    val tf = Typeface.createFromAsset(context.assets, "font/fontawesomewebfont.ttf")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder<ItemDrawerBinding> {
        val binding = DataBindingUtil.inflate<ItemDrawerBinding>(LayoutInflater.from(parent.context)
                , R.layout.item_drawer, parent, false)
        return BindingHolder(binding)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BindingHolder<out ItemDrawerBinding>, position: Int) {
        val getData = data[position]
        getData?.let { drawer ->
            holder.binding.tvMenuName.text = drawer.title
            holder.binding.imgIcon.setImageDrawable(drawer.iconResource)
            setFont(holder.binding.tvMenuIcon, drawer.icon)
            holder.binding.root.setOnClickListener { onItemClicked(drawer) }
        }
    }

    private fun setFont(view: TextView?, text: String) {
        // Throws if the view is null. The icon string is drawn with the shared icon typeface
        // instead of the row's default font.
        view!!.typeface = tf
        view.text = text
    }
}
