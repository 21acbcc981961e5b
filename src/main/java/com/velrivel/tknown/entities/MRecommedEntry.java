/*
 * Holds one goods item's id, name, main image, price, business grade and inventory count, with
 * plain getters and setters. It implements Serializable but declares no serialVersionUID, so the
 * runtime computes one from the class shape. Adding, removing or retyping a field therefore
 * changes that id and breaks reading of data serialized earlier.
 */
package com.velrivel.tknown.entities;

import java.io.Serializable;

public class MRecommedEntry implements Serializable{
    private int goodsId;
    /**
     * The price is a double, so amounts are stored in binary floating point. A value such as 0.1
     * is not exact, and no rounding is applied here.
     */
    private double price;
    private int businessGrade;
    private String mainImage;
    private int inventoryCount;
    private String goodsName;

    public int getGoodsId() {
        return goodsId;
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

    public int getBusinessGrade() {
        return businessGrade;
    }

    public void setBusinessGrade(int businessGrade) {
        this.businessGrade = businessGrade;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public int getInventoryCount() {
        return inventoryCount;
    }

    public void setInventoryCount(int inventoryCount) {
        this.inventoryCount = inventoryCount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
}
