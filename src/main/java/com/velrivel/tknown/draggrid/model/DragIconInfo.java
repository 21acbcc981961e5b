package com.velrivel.tknown.draggrid.model;

import java.util.ArrayList;

/**
 * A category cell of the search grid: server id, Chinese and English name, icon URL, the icon's
 * size in px and its sub-categories.
 */
public class DragIconInfo {

    private int id;
    private String name;
    private String englishName;
    private String iconUrl;
    private int iconSize;
    private ArrayList<DargChildInfo> childList;

    public DragIconInfo(int id, String name, String englishName, String iconUrl, int iconSize, ArrayList<DargChildInfo> childList) {
        this.id = id;
        this.name = name;
        this.englishName = englishName;
        this.iconUrl = iconUrl;
        this.iconSize = iconSize;
        this.childList = childList;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getIconSize() {
        return iconSize;
    }

    public ArrayList<DargChildInfo> getChildList() {
        return childList;
    }
}
