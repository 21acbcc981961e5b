/*
 * Carries four text values (isAudit, count, temp and storeId), each held as a String behind a bare
 * setter and getter. Numeric-looking values go in and come out as text, so any parsing, and the
 * handling of a null or non-numeric value, is left to the caller.
 */
package com.velrivel.tknown.entities;

public class MOpenStoreIDBean {
    private String isAudit;

    private String count;

    private String temp;

    private String storeId;

    public void setIsAudit(String isAudit) {
        this.isAudit = isAudit;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getIsAudit() {
        return isAudit;
    }

    public String getCount() {
        return count;
    }

    public String getTemp() {
        return temp;
    }

    public String getStoreId() {
        return storeId;
    }
}
