/*
 * Carries one model row (id, barcode, price, stock, color, style, size and two counts) and packs
 * it into and out of an Android Parcel. writeToParcel writes the nine fields in a fixed order. The
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so the two
 * lists of calls must stay aligned field for field. The all-fields constructor and the setters
 * fill the same state with no checks.
 */
package com.velrivel.tknown.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One goods model (SKU) on the publish screen: color, size and style, its barcode, price and
 * stock. id is the server's selectSkuId, 0 for a model not yet saved. MModel returns a list of
 * these as an extra and MReleaseGoods reads it as a Parcelable list, so it is both Parcelable and
 * Serializable.
 */
public class MModelEntry implements Parcelable, Serializable {

    private int id;
    private String barCode;
    private double price;
    private int repertory;
    private String color;
    private String style;
    private String size;
    private int groupCount;
    private int lessCount;

    /**
     * Leaves the ints and price at 0 and the four strings null; callers fill in the rest through
     * setters.
     */
    public MModelEntry() {
    }

    public MModelEntry(int id, String barCode, double price, int repertory, String color, String style, String size, int groupCount, int lessCount) {
        this.id = id;
        this.barCode = barCode;
        this.price = price;
        this.repertory = repertory;
        this.color = color;
        this.style = style;
        this.size = size;
        this.groupCount = groupCount;
        this.lessCount = lessCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getRepertory() {
        return repertory;
    }

    public void setRepertory(int repertory) {
        this.repertory = repertory;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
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

    @Override
    public int describeContents() {
        // Returning 0 tells Android the parcel holds no file descriptors, which fits because only
        // ints, doubles and strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is int, String, double, int, three Strings, two ints. An entry (3, "a", 12.5,
        // 10, ...) must be read back as readInt 3, readString "a", readDouble 12.5; reading a type
        // other than the one written shifts every later value.
        dest.writeInt(id);
        dest.writeString(barCode);
        dest.writeDouble(price);
        dest.writeInt(repertory);
        dest.writeString(color);
        dest.writeString(style);
        dest.writeString(size);
        dest.writeInt(groupCount);
        dest.writeInt(lessCount);
    }

    /**
     * Reads in exactly writeToParcel's order, and null strings written by writeString come back
     * null from readString. Being protected, it is reached from outside the package and its
     * subclasses only through CREATOR.
     */
    protected MModelEntry(Parcel in) {
        this.id = in.readInt();
        this.barCode = in.readString();
        this.price = in.readDouble();
        this.repertory = in.readInt();
        this.color = in.readString();
        this.style = in.readString();
        this.size = in.readString();
        this.groupCount = in.readInt();
        this.lessCount = in.readInt();
    }

    /**
     * Android needs this public static CREATOR to rebuild instances from a Parcel; newArray only
     * makes an array of nulls of the asked size for the framework to fill.
     */
    public static final Parcelable.Creator<MModelEntry> CREATOR = new Parcelable.Creator<MModelEntry>() {
        @Override
        public MModelEntry createFromParcel(Parcel source) {
            return new MModelEntry(source);
        }

        @Override
        public MModelEntry[] newArray(int size) {
            return new MModelEntry[size];
        }
    };
}
