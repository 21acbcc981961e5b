/*
 * Holds one store row as plain mutable fields, each with a getter and a setter. No method checks
 * or converts a value, so an unset int or double stays 0, an unset String stays null and
 * isAttention stays false.
 */
package com.velrivel.tknown.entities;

/**
 * A store in the followed-stores and store-search lists. isAttention tells whether the user
 * follows it; its accessors isIsAttention/setIsAttention keep the JSON name "isAttention", as in
 * MStoreEntry.
 */
public class MFoucsStoreEntry {

    private int storeId;
    private String storeName;
    private String storeLogo;
    private int storeRank;
    /**
     * brandLevel is kept as text, unlike the int storeRank.
     */
    private String brandLevel;
    private int fansCount;
    /**
     * lat and lng are separate doubles that stay 0.0 until set, so an unset position cannot be
     * told apart from a real one at 0,0.
     */
    private double lat;
    private double lng;
    private boolean isAttention;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public void setStoreLogo(String storeLogo) {
        this.storeLogo = storeLogo;
    }

    public int getStoreRank() {
        return storeRank;
    }

    public void setStoreRank(int storeRank) {
        this.storeRank = storeRank;
    }

    public String getBrandLevel() {
        return brandLevel;
    }

    public void setBrandLevel(String brandLevel) {
        this.brandLevel = brandLevel;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public boolean isIsAttention() {
        return isAttention;
    }

    public void setIsAttention(boolean isAttention) {
        this.isAttention = isAttention;
    }
}
