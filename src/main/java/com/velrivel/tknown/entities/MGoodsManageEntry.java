/*
 * Holds a flat summary of one goods item: ids, a name, an image reference, a price, a count, a
 * grade, a flag and a text, all behind plain setters and getters with no logic between them.
 * Unlike MGoodsDataBean, it has no nested objects. Filling one from the other means copying values
 * field by field.
 */
package com.velrivel.tknown.entities;

/**
 * A flat summary of one goods item. price is a double, as in MGoodsDataBean.SelectGoodsSkusEntity;
 * count is an int.
 */
public class MGoodsManageEntry {
    /**
     * The ids start at 0 until set. Nothing here looks them up or checks that they refer to
     * anything.
     */
    private int goodsId;
    private int storeId;
    private int categorySonId;
    private String goodsName;
    private String mainImage;
    private double price;
    private int count;
    private double businessGrade;
    /**
     * The accessors setIsputaway and isIsputaway map to a JavaBeans boolean property named
     * isputaway. The flag starts false.
     */
    private boolean isputaway;
    private String goodsText;

    public void setIsputaway(boolean isputaway) {
        this.isputaway = isputaway;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setBusinessGrade(double businessGrade) {
        this.businessGrade = businessGrade;
    }

    public void setGoodsText(String goodsText) {
        this.goodsText = goodsText;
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

    public void setCategorySonId(int categorySonId) {
        this.categorySonId = categorySonId;
    }

    public boolean isIsputaway() {
        return isputaway;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public double getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public double getBusinessGrade() {
        return businessGrade;
    }

    public String getGoodsText() {
        return goodsText;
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

    public int getCategorySonId() {
        return categorySonId;
    }
}
