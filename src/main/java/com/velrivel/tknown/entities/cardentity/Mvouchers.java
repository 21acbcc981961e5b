/*
 * Adds a single integer voucher sum to a card-package entry, stored and returned without any
 * checking.
 */
package com.velrivel.tknown.entities.cardentity;

//代金卷弹窗
public class Mvouchers extends MCardPackageEntry {

    private int voucherSum;

    public int getVoucherSum() {
        return voucherSum;
    }

    public void setVoucherSum(int voucherSum) {
        this.voucherSum = voucherSum;
    }

}
