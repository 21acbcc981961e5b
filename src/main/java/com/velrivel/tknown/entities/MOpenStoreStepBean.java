/*
 * Holds six int values (storeStep, isAudit, count, storeId, type and identityState), each behind a
 * bare setter and getter with no range checks. The bean in this package with String-typed fields
 * of similar names holds text, but these are primitive ints. An unset field here therefore reads
 * as 0 rather than null, so 0 cannot be told apart from "never set".
 */
package com.velrivel.tknown.entities;

public class MOpenStoreStepBean {
    private int storeStep;

    private int isAudit;

    private int count;

    private int storeId;

    private int type;

    private int identityState;

    public void setStoreStep(int storeStep) {
        this.storeStep = storeStep;
    }

    public void setIsAudit(int isAudit) {
        this.isAudit = isAudit;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIdentityState(int identityState) {
        this.identityState = identityState;
    }

    public int getStoreStep() {
        return storeStep;
    }

    public int getIsAudit() {
        return isAudit;
    }

    public int getCount() {
        return count;
    }

    public int getStoreId() {
        return storeId;
    }

    public int getType() {
        return type;
    }

    public int getIdentityState() {
        return identityState;
    }
}
