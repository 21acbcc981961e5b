package com.velrivel.tknown.entities.cardentity;

import java.io.Serializable;

/**
 * A ticket of the card package (卡券). ticketType is the server's label ("代金券", "折扣券",
 * "满减优惠券", "礼品券" or "买送优惠券"); each label has its own subclass with the fields of that
 * kind. coupon is the ticket's description, storeName and storeNum the store it is valid in,
 * startTime and endTime its period. Serializable so the chosen ticket is returned as an extra.
 */
public class MCardPackageEntry implements Serializable {

    private int ticketId;
    private String ticketType;
    private String coupon;
    private String storeName;
    private String storeNum;
    private String startTime;
    private String endTime;

    public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public String getTicketType() {
        return ticketType;
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreNum() {
        return storeNum;
    }

    public void setStoreNum(String storeNum) {
        this.storeNum = storeNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
