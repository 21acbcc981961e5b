package com.velrivel.tknown.entities.cardentity;

//折扣券: discount is on a ten-point scale, 8 means 80% of the price
public class Mdiscount extends MCardPackageEntry {

    private double discount;

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

}
