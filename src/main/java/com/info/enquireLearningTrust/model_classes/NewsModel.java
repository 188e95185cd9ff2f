/*
 * Read-only once built: every field is set in the constructor and exposed only by a getter. Parser
 * builds these for news, message and blog lists from the same five JSON keys, and discription
 * matches the key that Parser reads.
 */
package com.info.enquireLearningTrust.model_classes;

/**
 * One row of the news, message or blog lists; the date is yyyy-MM-dd.
 */
public class NewsModel {
    private String id, title, image, date, discription;

    public NewsModel(String id, String title, String image, String date, String discription) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.date = date;
        this.discription = discription;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getDiscription() {
        return discription;
    }
}
