/*
 * Pairs a numeric tradeId with a tradeName in a plain holder that has one getter and setter per
 * field and no other logic.
 */
package com.velrivel.tknown.entities;

public class MStoreTypeIDBean {
    private int tradeId;
    private String tradeName;

    public void setTradeId(int tradeId) {
        this.tradeId = tradeId;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public int getTradeId() {
        return tradeId;
    }

    public String getTradeName() {
        return tradeName;
    }
}
