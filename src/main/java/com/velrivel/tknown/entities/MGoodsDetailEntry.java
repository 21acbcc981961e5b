/*
 * Holds one goods-detail record as plain mutable state. Each field is read and written only
 * through its own getter and setter, with no checks, conversions or derived values between fields.
 * Unset numbers stay 0 or 0.0, flags stay false and object fields stay null, so readers must
 * handle a null image list, attribute object or history list. The list getters return the stored
 * list itself, so a caller that edits a returned list also changes this object.
 */
package com.velrivel.tknown.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods detail: the goods (images, name, price, text, attributes, reviews) together with its
 * store (name, address, position, hours, delivery). mainImage and detailImages are paths under the
 * image server. The flags isLike, isAttention and isdeliver keep those JSON names through their
 * setters (setIsLike, setIsAttention, setIsdeliver).
 */
public class MGoodsDetailEntry {

    private int goodsId;
    private String goodsName;
    private String mainImage;
    /**
     * detailImages holds the caller's list reference as given; setDetailImages(null) is accepted,
     * and getDetailImages then returns null.
     */
    private List<String> detailImages;
    private double price;
    private int businessGrade;
    private int likeCount;
    private String goodsText;
    private String promise;
    private MGenerralAttr generalAttr;
    /**
     * specialValues is declared as ArrayList rather than List, so its setter accepts only an
     * ArrayList; a caller holding another List type must copy it into one first.
     */
    private ArrayList<MSpecialValues> specialValues;
    private List<MGradeHistories> gradeHistories;
    /**
     * commentCount is stored apart from gradeHistories and is not computed from that list's size,
     * so nothing keeps the two in step.
     */
    private int commentCount;
    private int storeId;
    private String storeName;
    private String brandLevel;
    private String businessAddress;
    private String mobile;
    private String openTime;
    private String closeTime;
    /**
     * lat and lng are plain doubles with no range check; unset they read 0.0, so an unset position
     * cannot be told from one at 0, 0 by these fields alone.
     */
    private double lat;
    private double lng;
    private double criticalPoint;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public List<String> getDetailImages() {
        return detailImages;
    }

    public void setDetailImages(List<String> detailImages) {
        this.detailImages = detailImages;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getBusinessGrade() {
        return businessGrade;
    }

    public void setBusinessGrade(int businessGrade) {
        this.businessGrade = businessGrade;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getGoodsText() {
        return goodsText;
    }

    public void setGoodsText(String goodsText) {
        this.goodsText = goodsText;
    }

    public String getPromise() {
        return promise;
    }

    public void setPromise(String promise) {
        this.promise = promise;
    }

    public MGenerralAttr getGeneralAttr() {
        return generalAttr;
    }

    public void setGeneralAttr(MGenerralAttr generalAttr) {
        this.generalAttr = generalAttr;
    }

    public ArrayList<MSpecialValues> getSpecialValues() {
        return specialValues;
    }

    public void setSpecialValues(ArrayList<MSpecialValues> specialValues) {
        this.specialValues = specialValues;
    }

    public List<MGradeHistories> getGradeHistories() {
        return gradeHistories;
    }

    public void setGradeHistories(List<MGradeHistories> gradeHistories) {
        this.gradeHistories = gradeHistories;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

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

    public String getBrandLevel() {
        return brandLevel;
    }

    public void setBrandLevel(String brandLevel) {
        this.brandLevel = brandLevel;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public void setBusinessAddress(String businessAddress) {
        this.businessAddress = businessAddress;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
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

    public double getCriticalPoint() {
        return criticalPoint;
    }

    public void setCriticalPoint(double criticalPoint) {
        this.criticalPoint = criticalPoint;
    }

    /**
     * These three flags stay false until their setters run, so a record filled without them reads
     * all three as false.
     */
    private boolean isLike;
    private boolean isAttention;
    private boolean isdeliver;

    /**
     * Under JavaBeans naming, isLike() names a property "like" while setIsLike() names "isLike";
     * the same split holds for isAttention()/setIsAttention() and isdeliver()/setIsdeliver(), so
     * rename each getter and setter pair together, if at all.
     */
    public boolean isLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean isAttention() {
        return isAttention;
    }

    public void setIsAttention(boolean isAttention) {
        this.isAttention = isAttention;
    }

    public boolean isdeliver() {
        return isdeliver;
    }

    public void setIsdeliver(boolean isdeliver) {
        this.isdeliver = isdeliver;
    }
}
