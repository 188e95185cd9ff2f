package com.info.enquireLearningTrust.model_classes;

import java.io.Serializable;

/**
 * A full news article, message, event, blog post or calendar entry; content is HTML and the date
 * yyyy-MM-dd. Serializable because it travels in Intents and Bundles.
 */
public class ArticleModel implements Serializable {
    public String title, date, image, content, url;

    public ArticleModel(String title, String date, String image, String content, String url) {
        this.title = title;
        this.date = date;
        this.image = image;
        this.content = content;
        this.url = url;
    }
}
