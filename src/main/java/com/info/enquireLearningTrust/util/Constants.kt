/*
 * Section title strings as compile-time constants, inlined at each use; some names differ from
 * their text, such as HOME holding "My School".
 */
package com.info.enquireLearningTrust.util

const val HOME = "My School"
const val EVENTS = "Events"
const val NEWS = "News"
const val MESSAGES = "Messages"
const val TERM_DATES = "Term Dates"
const val BLOG = "Blog"
const val ABOUTELT = "About Enquire"
const val NEWSLETTER = "Newsletters"
const val PARENT_PAY = "ParentPay"
const val ABSENCE_REPORTING = "Absence Reporting"
const val CALENDAR = "Calendar"
const val EXTRA_CURRICULAR = "Extra Curricular"
