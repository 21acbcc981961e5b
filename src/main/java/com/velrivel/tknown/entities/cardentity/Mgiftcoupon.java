package com.velrivel.tknown.entities.cardentity;

//礼品券: usable when the goods sum reaches buyFull
public class Mgiftcoupon extends MCardPackageEntry {

    private double buyFull;

    public double getBuyFull() {
        return buyFull;
    }

    public void setBuyFull(double buyFull) {
        this.buyFull = buyFull;
    }

}
