package com.velrivel.tknown.entities;

/**
 * Has the same fields as MNewProduct.GoodsEntity but is a separate top-level type, so converting
 * between the two means copying field by field. price is a double, businessGrade an int.
 */
public class MNewProductStore {

    private int goodsId;
    private String goodsName;
    private String createTime;
    private double price;
    private int businessGrade;
    private String mainImage;

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setBusinessGrade(int businessGrade) {
        this.businessGrade = businessGrade;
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

    public double getPrice() {
        return price;
    }

    public int getBusinessGrade() {
        return businessGrade;
    }

    public String getMainImage() {
        return mainImage;
    }

    public String getGoodsName() {
        return goodsName;
    }
}
