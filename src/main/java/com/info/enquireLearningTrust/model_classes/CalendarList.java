/*
 * Holds one calendar entry. Parser.getCalenderEvent fills each field from the JSON key of the same
 * name, with "" when a key is missing, and CalAdapter checks lists of these to mark days.
 */
package com.info.enquireLearningTrust.model_classes;

/**
 * One calendar entry; start_date and end_date are yyyy-MM-dd.
 */
public class CalendarList {
    public String id, title, description, image, start_date, end_date;

    public CalendarList(String id, String title, String description, String image, String start_date, String end_date) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.image = image;
        this.start_date = start_date;
        this.end_date = end_date;
    }
}
