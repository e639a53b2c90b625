package com.melsalia.leadapp.model;

/**
 * An entry of the substatus spinner.
 */
public class ViewType {
    private String viewName;

    public ViewType(String viewName) {
        this.viewName = viewName;
    }

    public String getViewName() { return viewName; }
}
