/*
 * Describes one display item: an id, a left drawable resource, left and center text, an
 * InvisibleButtom flag and an IAction. Four constructors cover common combinations, and any field
 * can be set afterwards. MLeftDrawable defaults to -1 rather than 0 and keeps that value unless a
 * constructor taking it, or its setter, replaces it.
 */
package com.velrivel.tknown.entities;

import com.velrivel.tnframework.interfaces.IAction;

public class MStripesBean {

    private int MId;
    /**
     * The initializer runs before every constructor body. For example, new MStripesBean(3, "a",
     * "b", false, action) leaves it at -1, while constructors with an MLeftDrawable argument
     * overwrite it.
     */
    private int MLeftDrawable = -1;
    private String MLeftText;
    private String MCenterText;
    private IAction MIAction;
    private boolean InvisibleButtom;

    public MStripesBean() {
    }

    /**
     * InvisibleButtom stays false with this constructor.
     */
    public MStripesBean(int MId, int MLeftDrawable, String MLeftText, String MCenterText, IAction MIAction) {
        this.MId = MId;
        this.MLeftDrawable = MLeftDrawable;
        this.MLeftText = MLeftText;
        this.MCenterText = MCenterText;
        this.MIAction = MIAction;

    }

    public MStripesBean(int MId, int MLeftDrawable, String MLeftText, String MCenterText, boolean invisibleButtom, IAction MIAction) {
        this.MId = MId;
        this.MLeftDrawable = MLeftDrawable;
        this.MLeftText = MLeftText;
        this.MCenterText = MCenterText;
        InvisibleButtom = invisibleButtom;
        this.MIAction = MIAction;

    }

    /**
     * Takes no drawable, so MLeftDrawable stays at -1.
     */
    public MStripesBean(int MId, String MLeftText, String MCenterText, boolean invisibleButtom, IAction MIAction) {
        this.MId = MId;
        this.MLeftText = MLeftText;
        this.MCenterText = MCenterText;
        InvisibleButtom = invisibleButtom;
        this.MIAction = MIAction;
    }

    /**
     * Sets neither MId nor MCenterText, so they stay 0 and null.
     */
    public MStripesBean(int MLeftDrawable, String MLeftText, boolean invisibleButtom, IAction MIAction) {
        this.MLeftDrawable = MLeftDrawable;
        this.MLeftText = MLeftText;
        InvisibleButtom = invisibleButtom;
        this.MIAction = MIAction;
    }

    public int getMId() {
        return MId;
    }

    public void setMId(int MId) {
        this.MId = MId;
    }

    public int getMLeftDrawable() {
        return MLeftDrawable;
    }

    public void setMLeftDrawable(int MLeftDrawable) {
        this.MLeftDrawable = MLeftDrawable;
    }

    public String getMLeftText() {
        return MLeftText;
    }

    public void setMLeftText(String MLeftText) {
        this.MLeftText = MLeftText;
    }

    public String getMCenterText() {
        return MCenterText;
    }

    public void setMCenterText(String MCenterText) {
        this.MCenterText = MCenterText;
    }

    public boolean isInvisibleButtom() {
        return InvisibleButtom;
    }

    public void setInvisibleButtom(boolean invisibleButtom) {
        InvisibleButtom = invisibleButtom;
    }

    public IAction getMIAction() {
        return MIAction;
    }

    public void setMIAction(IAction MIAction) {
        this.MIAction = MIAction;
    }
}
