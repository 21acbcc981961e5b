package com.velrivel.tknown.entities;

/**
 * A goods worth buying (home page list, goods search and scan results): the goods with its price,
 * grade and store name and position. isLike tells whether the user likes it; its setter keeps the
 * JSON name "isLike".
 */
public class MWorthBuy {

    private int goodsId;
    private String goodsName;
    private String mainImage;
    private double price;
    private int businessGrade;
    private String storeName;
    private double lat;
    private double lng;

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

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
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

    private boolean isLike;

    public boolean isLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }
}
