/*
 * Plain mutable holder for one goods item in a store listing: id, owning storeId, name, main
 * image, price, like count, a liked flag, a grade and a creation time. It has no logic. Each
 * getter returns what its setter last stored, and unset fields keep Java defaults (0, 0.0, false
 * or null).
 */
package com.velrivel.tknown.entities;

public class MStoreGoodsShow {
    /**
     * Kept as an unparsed String; this class does no date handling.
     */
    private String createTime;
    private int goodsId;
    /**
     * A double here, while the nested goods types in MStoreQuery keep price as a String.
     */
    private double price;
    private int likeCount;
    private boolean isLike;
    private int businessGrade;
    private int storeId;
    private String mainImage;
    private String goodsName;

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public void setBusinessGrade(int businessGrade) {
        this.businessGrade = businessGrade;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public boolean isIsLike() {
        return isLike;
    }

    public int getBusinessGrade() {
        return businessGrade;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getMainImage() {
        return mainImage;
    }

    public String getGoodsName() {
        return goodsName;
    }
}
