/*
 * Describes one goods selection: a name, an int money amount and a quantity. For each of size,
 * colour and style it holds both a text value and a separate int check value. The class implements
 * Serializable with no declared serialVersionUID, so changing its fields changes the computed id.
 */
package com.velrivel.tknown.entities;

import java.io.Serializable;

public class MSingleGoods implements Serializable{
    private String goodsName;
    /**
     * The money amount is an int, unlike the double prices in other beans here, so it holds whole
     * numbers only.
     */
    private int goodsMoney;
    /**
     * The three check ints are stored separately from the matching size, colour and style strings.
     * No method here keeps a check value and its string consistent, so changing one does not
     * change the other.
     */
    private int goodsSizeCheck;
    private int goodsStyleCheck;
    private int goodsColorCheck;
    private String goodsSize;
    private String goodsColor;
    private String goodsStyle;
    /**
     * The quantity is a plain int with no lower bound, so zero or negative values are stored as
     * given.
     */
    private int goodsNum;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getGoodsMoney() {
        return goodsMoney;
    }

    public void setGoodsMoney(int goodsMoney) {
        this.goodsMoney = goodsMoney;
    }

    public String getGoodsSize() {
        return goodsSize;
    }

    public void setGoodsSize(String goodsSize) {
        this.goodsSize = goodsSize;
    }

    public String getGoodsColor() {
        return goodsColor;
    }

    public void setGoodsColor(String goodsColor) {
        this.goodsColor = goodsColor;
    }

    public String getGoodsStyle() {
        return goodsStyle;
    }

    public void setGoodsStyle(String goodsStyle) {
        this.goodsStyle = goodsStyle;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public int getGoodsSizeCheck() {
        return goodsSizeCheck;
    }

    public void setGoodsSizeCheck(int goodsSizeCheck) {
        this.goodsSizeCheck = goodsSizeCheck;
    }

    public int getGoodsColorCheck() {
        return goodsColorCheck;
    }

    public void setGoodsColorCheck(int goodsColorCheck) {
        this.goodsColorCheck = goodsColorCheck;
    }

    public int getGoodsStyleCheck() {
        return goodsStyleCheck;
    }

    public void setGoodsStyleCheck(int goodsStyleCheck) {
        this.goodsStyleCheck = goodsStyleCheck;
    }
}
