/*
 * Holds one sale record as plain mutable fields: store id, name, rank and address, ticket id and
 * type, a coupon, activity image, text and time, and a coordinate pair. Each field has its own
 * setter and getter with no checks, conversion or link between fields. Callers may set them in any
 * order, and a getter returns exactly the value last stored, or the Java default (0, 0.0 or null)
 * if it was never set.
 */
package com.velrivel.tknown.entities;

public class MOneDayOneSale {

    /**
     * Longitude is kept as a double, separate from lat. Nothing ties the two together, so setting
     * one leaves the other at its old value, which is 0.0 on a new instance.
     */
    private double lng;

    private String coupon;

    private String activityImage;

    private String activityText;

    /**
     * The activity time is kept as raw text. No parsing or format check happens here, so callers
     * must read the string themselves.
     */
    private String activityTime;

    private String ticketType;

    private int storeId;

    private int storeRank;

    private String storeName;

    /**
     * This field name is capitalised. setId and getId read and write it directly, and it stays 0
     * until set.
     */
    private int Id;

    private String businessAddress;

    private int ticketId;

    private double lat;

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLng() {
        return lng;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setActivityImage(String activityImage) {
        this.activityImage = activityImage;
    }

    public String getActivityImage() {
        return activityImage;
    }

    public void setActivityText(String activityText) {
        this.activityText = activityText;
    }

    public String getActivityText() {
        return activityText;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreRank(int storeRank) {
        this.storeRank = storeRank;
    }

    public int getStoreRank() {
        return storeRank;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getId() {
        return Id;
    }

    public void setBusinessAddress(String businessAddress) {
        this.businessAddress = businessAddress;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public int getTicketId() {
        return ticketId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLat() {
        return lat;
    }

}
