/*
 * Holds one address as plain mutable fields, each with a getter and setter that neither check nor
 * derive values. Every region level appears twice, as an int id and a String name, and nothing
 * here keeps each pair in step, so code that changes one must also set the other. All fields are
 * primitives or Strings, so Java serialization of an instance carries the whole address.
 */
package com.velrivel.tknown.entities;

import java.io.Serializable;

/**
 * A shipping address of the user. The region is kept both as ids (sent back when the address is
 * saved) and as names (shown); connectAddress is the whole address as one line. isDefault marks
 * the default address; its setter keeps the JSON name "isDefault". Serializable so it is passed
 * between screens as an extra.
 */
public class MShippinAddress implements Serializable {

    private int id;
    private String receiveName;
    private String mobilphone;
    private String postcode;
    /**
     * Ids read 0 until set. For example, an address with only province and city chosen has areaId
     * 0 and streetId 0, with area and street null.
     */
    private int provinceId;
    private String province;
    private int cityId;
    private String city;
    private int areaId;
    private String area;
    private int streetId;
    private String street;
    private String addressDetail;
    /**
     * connectAddress is stored on its own. The part setters do not rebuild it, so it stays as last
     * set when a part changes.
     */
    private String connectAddress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getMobilphone() {
        return mobilphone;
    }

    public void setMobilphone(String mobilphone) {
        this.mobilphone = mobilphone;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getStreetId() {
        return streetId;
    }

    public void setStreetId(int streetId) {
        this.streetId = streetId;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getConnectAddress() {
        return connectAddress;
    }

    public void setConnectAddress(String connectAddress) {
        this.connectAddress = connectAddress;
    }

    /**
     * Under JavaBeans naming, isDefault() names a property "default" while setIsDefault() names
     * "isDefault". Unset, the address reads as not default.
     */
    private boolean isDefault;

    public boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
