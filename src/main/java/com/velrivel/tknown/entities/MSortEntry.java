package com.velrivel.tknown.entities;

import java.io.Serializable;

/**
 * A goods category as one flat entry: the child category (id, name) with its parent category's id
 * and name. Serializable so the chosen one is returned as an extra.
 */
public class MSortEntry implements Serializable {

    private int parentID;
    private String parentString;
    private int childID;
    private String childString;

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public String getParentString() {
        return parentString;
    }

    public void setParentString(String parentString) {
        this.parentString = parentString;
    }

    public int getChildID() {
        return childID;
    }

    public void setChildID(int childID) {
        this.childID = childID;
    }

    public String getChildString() {
        return childString;
    }

    public void setChildString(String childString) {
        this.childString = childString;
    }
}
