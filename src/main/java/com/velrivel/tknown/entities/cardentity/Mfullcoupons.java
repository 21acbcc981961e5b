/*
 * Holds a card-package entry's spend threshold and discount amount as doubles, with plain getters
 * and setters that store and return them unchecked.
 */
package com.velrivel.tknown.entities.cardentity;

//满减弹窗
public class Mfullcoupons extends MCardPackageEntry {

    private double buyFull;
    private double favorable;

    public double getBuyFull() {
        return buyFull;
    }

    public void setBuyFull(double buyFull) {
        this.buyFull = buyFull;
    }

    public double getFavorable() {
        return favorable;
    }

    public void setFavorable(double favorable) {
        this.favorable = favorable;
    }


}
