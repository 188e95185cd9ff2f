/*
 * Builds the school map screen in code, with no layout file: a vertical LinearLayout holding a
 * centred name label and a WebView that fills the rest of the height. The school is read from
 * IWAUtil each time the view is created, so the screen shows whichever school is saved at that
 * moment.
 */
package com.info.enquireLearningTrust.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import com.info.enquireLearningTrust.others.FontChanger
import com.info.enquireLearningTrust.util.IWAUtil

/**
 * Shows where the saved school is: its name above an OpenStreetMap page with a marker at the
 * school's lat and lng.
 */
class MapFragment : Fragment() {

    companion object {
        fun create(): MapFragment {
            return MapFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = requireContext()
        val schModel = IWAUtil(context).school
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL

        val nameTv = TextView(context)
        nameTv.text = schModel.name
        nameTv.gravity = Gravity.CENTER
        // setPadding takes pixels, so the 24 is not scaled by screen density.
        nameTv.setPadding(24, 24, 24, 24)
        layout.addView(nameTv)

        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        // Keeps the page's own links inside this WebView.
        webView.webViewClient = WebViewClient()
        // The coordinates go in twice: mlat and mlon place the marker, and the part after # sets
        // the view, so both point at the same place. They are inserted as stored, with no encoding
        // or number check.
        webView.loadUrl("https://www.openstreetmap.org/?mlat=" + schModel.lat + "&mlon=" + schModel.lng +
                "#map=16/" + schModel.lat + "/" + schModel.lng)
        layout.addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // Runs after both views are added, because FontChanger only walks the children present
        // when it is called.
        FontChanger(context.assets, layout)
        return layout
    }
}
