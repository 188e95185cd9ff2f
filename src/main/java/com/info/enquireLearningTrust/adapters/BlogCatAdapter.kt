/*
 * Feeds a ListView with blog category rows, each showing its title rendered from HTML next to a
 * check or uncheck image. Only the row whose position equals selectedIndex shows the check image,
 * so at most one row looks selected. Callers change selectedIndex and must refresh the list
 * themselves before the images update. Rows are inflated once and then reused, and fonts are
 * applied only when a row is inflated.
 */
package com.info.enquireLearningTrust.adapters

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.info.enquireLearningTrust.R
import com.info.enquireLearningTrust.model_classes.BlogcatModel
import com.info.enquireLearningTrust.others.FontChanger
import java.util.ArrayList

class BlogCatAdapter(private val context: Context, private val list: ArrayList<BlogcatModel>) : BaseAdapter() {

    /**
     * -1 matches no position, so every row shows the uncheck image until a position is set.
     */
    var selectedIndex = -1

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
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.bloglist_adapter, null)
            FontChanger(context.assets, convertView as ViewGroup)
        }
        val name = convertView.findViewById<TextView>(R.id.blogTV)
        val img = convertView.findViewById<ImageView>(R.id.img)


        if (selectedIndex == position) {
            img.setImageResource(R.drawable.check)
        } else {
            img.setImageResource(R.drawable.uncheck)
        }

        val `object` = list[position]
        name.text = Html.fromHtml(`object`.title)

        return convertView
    }

}
