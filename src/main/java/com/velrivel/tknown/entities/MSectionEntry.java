package com.velrivel.tknown.entities;

import java.io.Serializable;

/**
 * One choice of a list: an id and a name (a province, city, area or street with its postcode, a
 * trade, or a dialog row with its position). Serializable so it is passed back as an extra.
 */
public class MSectionEntry implements Serializable {

    private int id;
    private String name;
    private String postcode;

    public MSectionEntry() {
    }

    public MSectionEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public MSectionEntry(int id, String name, String postcode) {
        this.id = id;
        this.name = name;
        this.postcode = postcode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }
}
