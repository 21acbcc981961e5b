package com.velrivel.tknown.entities;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeAddress;

/**
 * Result of a geocode or reverse geocode search: the address found, or the error message that
 * mappingError derives from the search's result code.
 */
public class MGeocodeResult {

    private boolean geocodeSuccess;
    private RegeocodeAddress regeocodeAddress;
    private GeocodeAddress geocodeAddress;
    private int errorCode;
    private String errorMessage;

    public boolean isGeocodeSuccess() {
        return geocodeSuccess;
    }

    public void setGeocodeSuccess(boolean geocodeSuccess) {
        this.geocodeSuccess = geocodeSuccess;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return regeocodeAddress;
    }

    public void setRegeocodeAddress(RegeocodeAddress regeocodeAddress) {
        this.regeocodeAddress = regeocodeAddress;
    }

    public GeocodeAddress getGeocodeAddress() {
        return geocodeAddress;
    }

    public void setGeocodeAddress(GeocodeAddress geocodeAddress) {
        this.geocodeAddress = geocodeAddress;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Marks the search as failed and keeps a message for its result code. Code 0 here means the
     * search ran but found no usable address.
     */
    public void mappingError(int rCode) {
        geocodeSuccess = false;
        errorCode = rCode;
        switch (rCode) {
            case 0:
                errorMessage = "没有找到结果";
                break;
            case 27:
                errorMessage = "网络错误";
                break;
            case 32:
                errorMessage = "key验证无效";
                break;
            default:
                errorMessage = "未知错误:" + rCode;
                break;
        }
    }
}
