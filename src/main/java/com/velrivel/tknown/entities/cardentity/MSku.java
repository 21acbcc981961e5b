package com.velrivel.tknown.entities.cardentity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One model (SKU) of a goods on the order screens: its color, size and type, price, stock
 * (inventoryCount), the least count to buy (lessCount) and the step (groupCount). selectSkuId is
 * the server's id of the model. goodsName and goodsNum (the count chosen) are filled in by the
 * app, and so is skuId, the "color|size|type" index key of the model within its goods. Parcelable
 * so the chosen models pass to the navigation screen.
 */
public class MSku implements Parcelable {

    private int selectSkuId;
    private String skuId;
    private String goodsName;
    private double price;
    private String color;
    private String size;
    private String type;
    private int groupCount;
    private int lessCount;
    private int inventoryCount;
    private int goodsNum;

    public int getSelectSkuId() {
        return selectSkuId;
    }

    public void setSelectSkuId(int selectSkuId) {
        this.selectSkuId = selectSkuId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public int getLessCount() {
        return lessCount;
    }

    public void setLessCount(int lessCount) {
        this.lessCount = lessCount;
    }

    public int getInventoryCount() {
        return inventoryCount;
    }

    public void setInventoryCount(int inventoryCount) {
        this.inventoryCount = inventoryCount;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public MSku() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectSkuId);
        dest.writeString(skuId);
        dest.writeString(goodsName);
        dest.writeDouble(price);
        dest.writeString(color);
        dest.writeString(size);
        dest.writeString(type);
        dest.writeInt(groupCount);
        dest.writeInt(lessCount);
        dest.writeInt(inventoryCount);
        dest.writeInt(goodsNum);
    }

    protected MSku(Parcel in) {
        this.selectSkuId = in.readInt();
        this.skuId = in.readString();
        this.goodsName = in.readString();
        this.price = in.readDouble();
        this.color = in.readString();
        this.size = in.readString();
        this.type = in.readString();
        this.groupCount = in.readInt();
        this.lessCount = in.readInt();
        this.inventoryCount = in.readInt();
        this.goodsNum = in.readInt();
    }

    public static final Parcelable.Creator<MSku> CREATOR = new Parcelable.Creator<MSku>() {
        @Override
        public MSku createFromParcel(Parcel source) {
            return new MSku(source);
        }

        @Override
        public MSku[] newArray(int size) {
            return new MSku[size];
        }
    };
}
