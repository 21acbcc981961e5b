package com.velrivel.tknown.entities.cardentity;

//买送优惠券: usable when one model is bought at least buyNum times
public class MbuySendcoupon extends MCardPackageEntry {

    private int buyNum;

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

}
