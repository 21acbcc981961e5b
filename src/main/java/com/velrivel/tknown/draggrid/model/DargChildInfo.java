package com.velrivel.tknown.draggrid.model;

/**
 * A sub-category under a category of the search grid: its server id and name.
 */
public class DargChildInfo {

    public DargChildInfo(int id, String name) {
    }
}
