package com.info.enquireLearningTrust.model_classes;

/**
 * One entry of the school lists on the selection screen.
 */
public class School {
    public String id, name, image;

    public School(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }
}
