/*
 * Defines a fixed set of navigation drawer entries as singleton objects and gives each one a
 * label, a drawable and a text value through exhaustive when expressions. Because the class is
 * sealed, each when needs no else branch, and adding an entry stops these getters from compiling
 * until the new entry is handled. title returns literal text. iconResource and icon read resources
 * through SchudioApp.appContext, so that context must be set before either getter is read. Nothing
 * is cached: each getter works out its value again on every access.
 */
package com.info.enquireLearningTrust.sealed

import android.graphics.drawable.Drawable

import com.info.enquireLearningTrust.R
import com.info.enquireLearningTrust.application.SchudioApp

sealed class Drawer {
    object Home : Drawer()
    object News : Drawer()
    object Events : Drawer()
    object Messages : Drawer()
    object Blog : Drawer()
    object Calendar : Drawer()
    object TermDates : Drawer()
    object AbsenceReporting : Drawer()
    object Newsletter : Drawer()
    object AboutELT : Drawer()

    /**
     * These labels are written into the code and are not read from string resources.
     */
    val title: String
        get() = when (this) {
            is Home -> {
                "My School"
            }
            is News -> {
                "News"
            }
            is Events -> {
                "Events"
            }
            is Messages -> {
                "Messages"
            }
            is Blog -> {
                "Blog"
            }
            is Calendar -> {
                "Calendar"
            }
            is TermDates -> {
                "Term Dates"
            }
            is AbsenceReporting -> {
                "Absence Reporting"
            }
            is Newsletter -> {
                "Newsletters"
            }
            is AboutELT -> {
                "About Enquire"
            }
        }

    /**
     * Each read loads a new Drawable from resources. Newsletter and AboutELT both resolve to
     * ic_laptop_with_globe.
     */
    val iconResource: Drawable
        get() = when (this) {
            is Home -> {
                SchudioApp.appContext.resources.getDrawable(R.drawable.ic_my)
            }
            is News -> {
                SchudioApp.appContext.resources.getDrawable(R.drawable.ic_news)
            }
            is Events -> {
                SchudioApp.appContext.resources.getDrawable(R.drawable.ic_event)
            }
            is Messages -> {
                SchudioApp.appContext.resources.getDrawable(R.drawable.ic_menu_message)
            }
            is Blog -> {
                SchudioApp.appContext.resources.getDrawable(R.drawable.ic_blog)
            }
            is Calendar -> {
                SchudioApp.appContext.resources.getDrawable(R.drawable.ic_calendar)
            }
            is TermDates -> {
                SchudioApp.appContext.resources.getDrawable(R.drawable.ic_term)
            }
            is AbsenceReporting -> {
                SchudioApp.appContext.resources.getDrawable(R.drawable.ic_absense)
            }
            is Newsletter -> {
                SchudioApp.appContext.resources.getDrawable(R.drawable.ic_laptop_with_globe)
            }
            is AboutELT -> {
                SchudioApp.appContext.resources.getDrawable(R.drawable.ic_laptop_with_globe)
            }
        }

    /**
     * This returns text from string resources rather than an image. Each entry maps to its own
     * nav_* string, except the two entries that share nav_web.
     */
    val icon: String
        get() = when (this) {
            is Home -> {
                SchudioApp.appContext.resources.getString(R.string.nav_home)
            }
            is News -> {
                SchudioApp.appContext.resources.getString(R.string.nav_news)
            }
            is Events -> {
                SchudioApp.appContext.resources.getString(R.string.nav_events)
            }
            is Messages -> {
                SchudioApp.appContext.resources.getString(R.string.nav_messages)
            }
            is Blog -> {
                SchudioApp.appContext.resources.getString(R.string.nav_blog)
            }
            is Calendar -> {
                SchudioApp.appContext.resources.getString(R.string.nav_calendar)
            }
            is TermDates -> {
                SchudioApp.appContext.resources.getString(R.string.nav_term_dates)
            }
            is AbsenceReporting -> {
                // The resource name nav_ansense_reporting is used exactly as declared in the
                // string resources.
                SchudioApp.appContext.resources.getString(R.string.nav_ansense_reporting)
            }
            is Newsletter -> {
                // Newsletter and AboutELT both open a web page, so they share the globe glyph.
                SchudioApp.appContext.resources.getString(R.string.nav_web)
            }
            is AboutELT -> {
                SchudioApp.appContext.resources.getString(R.string.nav_web)
            }
        }
}
