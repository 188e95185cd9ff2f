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
import com.info.enquireLearningTrust.model_classes.EventModel
import com.info.enquireLearningTrust.others.FontChanger
import com.nostra13.universalimageloader.core.ImageLoader

import java.util.ArrayList

/**
 * Backs a list of events; each row shows image, title, start date and description, with title and
 * description parsed as HTML.
 */
class EventAdapter(private val context: Context, private val list: ArrayList<EventModel>) : BaseAdapter() {

    private val loader = ImageLoader.getInstance()

    override fun getItem(i: Int): Any {
        return list[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }


    override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
        var v: View? = convertView
        // Only freshly inflated rows get the font pass; recycled rows already have it.
        if (v == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            v = inflater.inflate(R.layout.newslist_adapter, parent, false)
            val vg = v as ViewGroup
            FontChanger(context.assets, vg)
        }

        val item = list[i]
        val newsImg: ImageView = v.findViewById(R.id.newsIV)
        val titleTv: TextView = v.findViewById(R.id.titleTV)
        val descriptionTV: TextView = v.findViewById(R.id.discriptionTV)
        val dateTV: TextView = v.findViewById(R.id.dateTV)

        // An empty image string shows the loader's empty-address picture, so a recycled row never
        // keeps the picture of its previous item.
        loader.displayImage(item.image, newsImg)
        titleTv.text = Html.fromHtml(item.title)
        val date = item.start_date
        // An empty start date clears the date text, so a recycled row never shows another event's
        // date.
        dateTV.text = if (item.start_date != "") validateDate(date) else ""
        descriptionTV.text = Html.fromHtml(item.description)

        return v
    }

    // Converts a "yyyy-MM-dd" date into "dd/MM/yyyy"
    private fun validateDate(date: String): String {
        // Example: "2019-03-07" splits into ["2019","03","07"] and becomes "07/03/2019". Input
        // without two dashes throws on the index lookup.
        val array: List<String> = date.split("-")
            .dropLastWhile { it.isEmpty() }
        return array[2] + "/" + array[1] + "/" + array[0]
    }

    override fun getCount(): Int {
        return list.size
    }
}
