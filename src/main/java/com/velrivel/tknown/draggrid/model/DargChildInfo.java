package com.velrivel.tknown.draggrid.model;

/**
 * A sub-category under a category of the search grid: its server id and name.
 */
public class DargChildInfo {

    private int id;
    private String name;

    public DargChildInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
