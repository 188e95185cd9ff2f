/*
 * A bean with only the default constructor, so id and title start null and selected starts false
 * until the setters run. Nothing here checks the values, and an empty id is accepted.
 */
package com.info.enquireLearningTrust.model_classes;

/**
 * A notification category and whether the user has chosen it.
 */
public class CategoryModel {
    private String id, title;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
