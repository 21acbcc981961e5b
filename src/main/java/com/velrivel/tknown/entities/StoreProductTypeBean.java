/*
 * Holds one product category of a store: its id, the cateSonName text and the owning storeId, with
 * a getter and setter per field and no other logic.
 */
package com.velrivel.tknown.entities;

public class StoreProductTypeBean {
    private int id;
    private String cateSonName;
    private int storeId;

    public void setId(int id) {
        this.id = id;
    }

    public void setCateSonName(String cateSonName) {
        this.cateSonName = cateSonName;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getId() {
        return id;
    }

    public String getCateSonName() {
        return cateSonName;
    }

    public int getStoreId() {
        return storeId;
    }
}
