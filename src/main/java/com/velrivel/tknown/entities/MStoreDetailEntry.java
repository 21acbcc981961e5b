/*
 * Holds one store's details: store id, number, name, logo and brand level; rank, grade and fan
 * count; a manager name and manager id; a user id and real name; an address, a mobile and a
 * coordinate pair; and an attention flag. Each field is private, with one setter and one getter
 * that move the value in and out with no checks. Fields are independent, so a setter never changes
 * another field.
 */
package com.velrivel.tknown.entities;

public class MStoreDetailEntry {
    /**
     * The getter is named isIsAttention and the setter setIsAttention. JavaBeans introspection
     * therefore sees a boolean property called isAttention, which is false until set.
     */
    private boolean isAttention;
    private String manager;
    private String storeName;
    private String brandLevel;
    private int storeRank;
    private int storeGrade;
    private double lng;
    /**
     * storeNum is text while storeId is an int. They are stored independently, and nothing checks
     * that they describe the same store.
     */
    private String storeNum;
    private String storeLogo;
    /**
     * userId and managerId are separate ints. Nothing links managerId to the manager name string
     * or userId to realName.
     */
    private int userId;
    private int managerId;
    private String realName;
    private int storeId;
    private double lat;
    private String businessAddress;
    /**
     * The fan count is a plain int with no lower bound enforced here.
     */
    private int fansCount;
    /**
     * The mobile number is a String, so leading zeros or a plus sign are kept. No format check is
     * made.
     */
    private String mobile;

    public void setIsAttention(boolean isAttention) {
        this.isAttention = isAttention;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setBrandLevel(String brandLevel) {
        this.brandLevel = brandLevel;
    }

    public void setStoreRank(int storeRank) {
        this.storeRank = storeRank;
    }

    public void setStoreGrade(int storeGrade) {
        this.storeGrade = storeGrade;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setStoreNum(String storeNum) {
        this.storeNum = storeNum;
    }

    public void setStoreLogo(String storeLogo) {
        this.storeLogo = storeLogo;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setManagerId(int managerId) {
        this.managerId = managerId;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setBusinessAddress(String businessAddress) {
        this.businessAddress = businessAddress;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isIsAttention() {
        return isAttention;
    }

    public String getManager() {
        return manager;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getBrandLevel() {
        return brandLevel;
    }

    public int getStoreRank() {
        return storeRank;
    }

    public int getStoreGrade() {
        return storeGrade;
    }

    public double getLng() {
        return lng;
    }

    public String getStoreNum() {
        return storeNum;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public int getUserId() {
        return userId;
    }

    public int getManagerId() {
        return managerId;
    }

    public String getRealName() {
        return realName;
    }

    public int getStoreId() {
        return storeId;
    }

    public double getLat() {
        return lat;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public int getFansCount() {
        return fansCount;
    }

    public String getMobile() {
        return mobile;
    }
}
