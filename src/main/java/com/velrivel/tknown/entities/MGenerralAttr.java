/*
 * Plain mutable holder of three String attributes with a getter and a setter each; nothing
 * validates them, so any field that was never set reads back as null.
 */
package com.velrivel.tknown.entities;

/**
 * The general attributes of a goods: brand, unit and producing area.
 */
public class MGenerralAttr {

    private String brand;
    private String unit;
    private String producingArea;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getProducingArea() {
        return producingArea;
    }

    public void setProducingArea(String producingArea) {
        this.producingArea = producingArea;
    }
}
