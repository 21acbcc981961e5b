/*
 * Holds one promotion's detail: store identity and rank, coordinates, address and phone, opening
 * hours, activity text and image, and ticket and coupon fields. Each field has a public getter and
 * setter with no checks or logic between them.
 */
package com.velrivel.tknown.mfoucs;

/**
 * 实体类 促销活动老板详情
 */
public class MSalesPromotionDetailBean {

    /**
     * lat and lng are primitive doubles, so a coordinate that was never set reads 0.0 rather than
     * null.
     */
    private double lng;
    private String coupon;
    private String activityText;
    /**
     * The int fields storeId, storeRank, id and ticketId read 0 when never set.
     */
    private int storeId;
    private int storeRank;
    /**
     * closeTime, openTime, startTime and endTime are kept as strings exactly as given; nothing
     * here parses, checks or compares them.
     */
    private String closeTime;
    private String storeName;
    private double lat;
    private String businessAddress;
    private String activityImage;
    /**
     * ticketType and coupon are plain strings with no fixed set of values checked here.
     */
    private String ticketType;
    private int id;
    private String mobile;
    private String startTime;
    private int ticketId;
    private String endTime;
    private String openTime;

    /**
     * No setter validates its argument, so null strings and any numeric values are stored as
     * given.
     */
    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public void setActivityText(String activityText) {
        this.activityText = activityText;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setStoreRank(int storeRank) {
        this.storeRank = storeRank;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setBusinessAddress(String businessAddress) {
        this.businessAddress = businessAddress;
    }

    public void setActivityImage(String activityImage) {
        this.activityImage = activityImage;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    /**
     * Getters return the stored values directly, so strings come back as the same references that
     * were set.
     */
    public double getLng() {
        return lng;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getActivityText() {
        return activityText;
    }

    public int getStoreId() {
        return storeId;
    }

    public int getStoreRank() {
        return storeRank;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getStoreName() {
        return storeName;
    }

    public double getLat() {
        return lat;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public String getActivityImage() {
        return activityImage;
    }

    public String getTicketType() {
        return ticketType;
    }

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getTicketId() {
        return ticketId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getOpenTime() {
        return openTime;
    }
}
