package com.velrivel.tknown.entities;

/**
 * One special attribute row of a goods: its name (attrField) and value (attrValue). The goods
 * detail screen also builds rows of its own from the general attributes.
 */
public class MSpecialValues {

    private String attrField;
    private String attrValue;

    public MSpecialValues() {
    }

    public MSpecialValues(String attrField, String attrValue) {
        this.attrField = attrField;
        this.attrValue = attrValue;
    }

    public String getAttrField() {
        return attrField;
    }

    public void setAttrField(String attrField) {
        this.attrField = attrField;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }
}
