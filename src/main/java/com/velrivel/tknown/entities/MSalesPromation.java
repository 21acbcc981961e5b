/*
 * Holds one promotion entry: store id, name, rank, address, mobile and coordinates, a ticket id,
 * ticket type and coupon, activity image and text, and four time values kept as text. Each field
 * is private, with a setter and getter that store and return it unchanged, and there are no
 * cross-field rules. MSalesPromationStore in this package declares the same seventeen fields with
 * the same accessor names. Values can be copied between the two one by one, but nothing here
 * converts one type into the other.
 */
package com.velrivel.tknown.entities;

public class MSalesPromation {
    /**
     * Longitude and lat are doubles that default to 0.0. A record whose coordinates were never set
     * therefore reads as the point 0,0 rather than as missing.
     */
    private double lng;

    private String coupon;

    private String mobile;

    private String activityImage;

    private String activityText;

    private String ticketType;

    private int storeId;

    private int storeRank;

    /**
     * closeTime and openTime sit beside startTime and endTime as four separate Strings. None of
     * them is parsed or compared here, so nothing enforces an order such as start before end.
     */
    private String closeTime;

    private String storeName;

    private String startTime;

    /**
     * This id is lower case, unlike the Id field in MOneDayOneSale, and both are accessed through
     * getId and setId. It is separate from storeId and ticketId.
     */
    private int id;

    private String endTime;

    private String openTime;

    private String businessAddress;

    private int ticketId;

    private double lat;

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public double getLng() {
        return lng;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getMobile() {
        return mobile;
    }

    public void setActivityImage(String activityImage) {
        this.activityImage = activityImage;
    }

    public void setActivityText(String activityText) {
        this.activityText = activityText;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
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

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public void setBusinessAddress(String businessAddress) {
        this.businessAddress = businessAddress;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getActivityImage() {
        return activityImage;
    }

    public String getActivityText() {
        return activityText;
    }

    public String getTicketType() {
        return ticketType;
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

    public String getStartTime() {
        return startTime;
    }

    public int getId() {
        return id;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public double getLat() {
        return lat;
    }

    public int getTicketId() {
        return ticketId;
    }


}
