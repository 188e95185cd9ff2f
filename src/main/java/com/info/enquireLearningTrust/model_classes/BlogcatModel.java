package com.info.enquireLearningTrust.model_classes;

/**
 * A blog category of a school.
 */
public class BlogcatModel {
    public String id, title;

    public BlogcatModel(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
