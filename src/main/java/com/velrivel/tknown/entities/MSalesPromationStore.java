/*
 * Holds the same seventeen promotion fields as MSalesPromation: store identity, rank, address,
 * mobile and coordinates, ticket id, type and coupon, activity image and text, and four time
 * strings. Each has a setter and getter placed side by side that store and return the value
 * unchanged. Because the field names and types match one for one, a maintainer adding a field to
 * one of the two classes must add it to the other to keep copies between them complete.
 */
package com.velrivel.tknown.entities;

public class MSalesPromationStore {
    private double lng;
    private String coupon;
    private String activityImage;
    /**
     * The mobile number is held as a String, so leading zeros or a leading plus sign survive as
     * given. No format check is done.
     */
    private String mobile;
    private String activityText;
    private String ticketType;
    /**
     * storeId and id are separate ints. Setting one never updates the other, and both read 0 until
     * set.
     */
    private int storeId;
    private int storeRank;
    /**
     * closeTime, startTime, endTime and openTime are stored as unparsed text. Comparing or
     * formatting them is up to the caller.
     */
    private String closeTime;
    private String startTime;
    private String storeName;
    private int id;
    private String endTime;
    private String openTime;
    private String businessAddress;
    private int ticketId;
    /**
     * Latitude is a double with no range check, so values outside -90 to 90 are stored as given.
     */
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

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setActivityText(String activityText) {
        this.activityText = activityText;
    }

    public String getActivityText() {
        return activityText;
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

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getOpenTime() {
        return openTime;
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
