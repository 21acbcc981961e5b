/*
 * Holds one store's profile as a mutable bean with one getter and setter per field. The profile
 * covers owner and manager ids, rank and grade, lng and lat, contact and licence text, counters
 * and a follow flag. It implements Parcelable so Android can copy it between components.
 * writeToParcel flattens all 22 fields in a fixed order, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Any field added, removed or moved
 * must change both methods together, or every later value is read from the wrong bytes.
 */
package com.velrivel.tknown.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class MStoreEntry implements Parcelable {

    /**
     * Crosses the parcel as a single byte, 1 for true and 0 for false, because writeToParcel uses
     * writeByte for it.
     */
    private boolean isAttention;
    private String manager;
    private String storeName;
    private String brandLevel;
    private int storeRank;
    private int storeGrade;
    /**
     * lng and lat are doubles written with writeDouble at separate points in the parcel, so both
     * are restored with no loss of precision.
     */
    private double lng;
    private String storeNum;
    private String storeLogo;
    private String legalPerson;
    private String businessLicense;
    private String regiNum;
    private int userId;
    private int managerId;
    private String realName;
    private int storeId;
    private double lat;
    private String businessAddress;
    private int fansCount;
    private String mobile;
    private int msgCount;

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    public String getRegiNum() {
        return regiNum;
    }

    public void setRegiNum(String regiNum) {
        this.regiNum = regiNum;
    }

    /**
     * type is declared below its accessors but is still part of the parcel, written right after
     * msgCount.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;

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

    /**
     * The getter keeps the field's is-prefix, which gives the double isIs in its name.
     */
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



    /**
     * Returns 0 because no field is a file descriptor, the only content flag Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves every field at its Java default (false, 0, 0.0 or null) until setters or the parcel
     * fill it.
     */
    public MStoreEntry() {
    }

    /**
     * This sequence is the wire format: a byte, three strings, four ints, a double, five strings,
     * two ints, a string, an int, a double, a string, an int and a string. msgCount and type
     * follow storeGrade here, not the declaration order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(isAttention ? (byte) 1 : (byte) 0);
        // writeString accepts null and readString returns it, so unset text fields survive the
        // round trip as null.
        dest.writeString(manager);
        dest.writeString(storeName);
        dest.writeString(brandLevel);
        dest.writeInt(storeRank);
        dest.writeInt(storeGrade);
        dest.writeInt(msgCount);
        dest.writeInt(type);
        dest.writeDouble(lng);
        dest.writeString(storeNum);
        dest.writeString(storeLogo);
        dest.writeString(regiNum);
        dest.writeString(legalPerson);
        dest.writeString(businessLicense);
        dest.writeInt(userId);
        dest.writeInt(managerId);
        dest.writeString(realName);
        dest.writeInt(storeId);
        dest.writeDouble(lat);
        dest.writeString(businessAddress);
        dest.writeInt(fansCount);
        dest.writeString(mobile);

    }

    /**
     * Must read in exactly the order writeToParcel writes. A parcel carries no field names, so a
     * mismatch shifts values instead of failing; swapping the reads of msgCount and type would
     * silently exchange them.
     */
    protected MStoreEntry(Parcel in) {
        // Any non-zero byte becomes true, matching the 1 or 0 written above.
        this.isAttention = in.readByte() != 0;
        this.manager = in.readString();
        this.storeName = in.readString();
        this.brandLevel = in.readString();
        this.storeRank = in.readInt();
        this.storeGrade = in.readInt();
        this.msgCount = in.readInt();
        this.type = in.readInt();
        this.lng = in.readDouble();
        this.storeNum = in.readString();
        this.storeLogo = in.readString();
        this.regiNum = in.readString();
        this.legalPerson = in.readString();
        this.businessLicense = in.readString();
        this.userId = in.readInt();
        this.managerId = in.readInt();
        this.realName = in.readString();
        this.storeId = in.readInt();
        this.lat = in.readDouble();
        this.businessAddress = in.readString();
        this.fansCount = in.readInt();
        this.mobile = in.readString();
    }

    /**
     * Android looks up a public static field named CREATOR by reflection to rebuild instances, so
     * its name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<MStoreEntry> CREATOR = new Parcelable.Creator<MStoreEntry>() {
        @Override
        public MStoreEntry createFromParcel(Parcel source) {
            return new MStoreEntry(source);
        }

        @Override
        public MStoreEntry[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the platform fills when
            // unparcelling arrays.
            return new MStoreEntry[size];
        }
    };
}
