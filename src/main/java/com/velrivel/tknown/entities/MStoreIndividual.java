/*
 * Mutable holder for a store summary: id, name, number, logo, a type code, an audit value and a
 * step counter. Nothing is validated, so any int is accepted for the codes.
 */
package com.velrivel.tknown.entities;

public class MStoreIndividual {
    /**
     * An int rather than a boolean, so the getter is getIsAudit and callers compare numbers, not
     * true or false.
     */
    private int isAudit;
    private String storeName;
    private int storeStep;
    private String storeNum;
    private String storeLogo;
    private int storeId;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIsAudit(int isAudit) {
        this.isAudit = isAudit;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreStep(int storeStep) {
        this.storeStep = storeStep;
    }

    public void setStoreNum(String storeNum) {
        this.storeNum = storeNum;
    }

    public void setStoreLogo(String storeLogo) {
        this.storeLogo = storeLogo;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getIsAudit() {
        return isAudit;
    }

    public String getStoreName() {
        return storeName;
    }

    public int getStoreStep() {
        return storeStep;
    }

    public String getStoreNum() {
        return storeNum;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public int getStoreId() {
        return storeId;
    }
}
