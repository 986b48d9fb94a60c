/*
 * Holds a report reason's label, its content type code and whether the user has ticked it.
 */
package com.alvero.halloapp.mvp.bean;

/**
 * One row of the report reasons list.
 */
public class ReportShow {
    private String name;
    private int contentType;
    private boolean selected;

    public ReportShow(String name, int contentType, boolean selected) {
        this.name = name;
        this.contentType = contentType;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public int getContentType() {
        return contentType;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The only mutable field, so a list can toggle a row's selection in place.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
