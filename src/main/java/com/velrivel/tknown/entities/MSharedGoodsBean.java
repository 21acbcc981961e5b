/*
 * Carries a goods id, name and image plus a share title and share text, and implements Parcelable
 * so an instance can be flattened into an Android Parcel and rebuilt. writeToParcel writes the int
 * and then the four Strings in a fixed order. The Parcel constructor, reached through CREATOR,
 * reads them back in that same order. The two must stay in step because a Parcel holds values by
 * position, not by name.
 */
package com.velrivel.tknown.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 转 商品 info
 */
public class MSharedGoodsBean implements Parcelable {
    private int goodsId;
    private String goodsName;
    private String goodsImage;
    private String sharedTitle;
    private String sharedText;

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

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getSharedTitle() {
        return sharedTitle;
    }

    public void setSharedTitle(String sharedTitle) {
        this.sharedTitle = sharedTitle;
    }

    public String getSharedText() {
        return sharedText;
    }

    public void setSharedText(String sharedText) {
        this.sharedText = sharedText;
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.goodsId);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsImage);
        dest.writeString(this.sharedTitle);
        dest.writeString(this.sharedText);
    }

    public MSharedGoodsBean() {
    }

    /**
     * Sets all five fields in one call, as an alternative to the empty constructor followed by the
     * setters.
     */
    public MSharedGoodsBean(int goodsId, String goodsName, String goodsImage, String sharedTitle, String sharedText) {
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.goodsImage = goodsImage;
        this.sharedTitle = sharedTitle;
        this.sharedText = sharedText;
    }

    /**
     * This must read exactly the sequence that writeToParcel writes. A new field has to be added
     * at the same position in both, or every later value shifts into the wrong field.
     */
    protected MSharedGoodsBean(Parcel in) {
        this.goodsId = in.readInt();
        this.goodsName = in.readString();
        this.goodsImage = in.readString();
        this.sharedTitle = in.readString();
        this.sharedText = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling. newArray
     * only allocates an array of the given size filled with nulls.
     */
    public static final Parcelable.Creator<MSharedGoodsBean> CREATOR = new Parcelable.Creator<MSharedGoodsBean>() {
        @Override
        public MSharedGoodsBean createFromParcel(Parcel source) {
            return new MSharedGoodsBean(source);
        }

        @Override
        public MSharedGoodsBean[] newArray(int size) {
            return new MSharedGoodsBean[size];
        }
    };
}
