/*
 * Parser.getEvents fills these fields from JSON, with "" for any missing key. Only title is
 * private and read through getTitle; the other fields are public and can be changed in place.
 */
package com.info.enquireLearningTrust.model_classes;

/**
 * One row of the events list; start_date is yyyy-MM-dd.
 */
public class EventModel {
    public String id, image, start_date, description;
    private String title;

    public EventModel(String id, String title, String image, String start_date, String description) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.start_date = start_date;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }
}
