/*
 * Bundles a title, an optional prompt text, an int icon and a Class value. The four-argument
 * constructor delegates to the three-argument one and then sets promtText, so a three-argument
 * build leaves promtText null.
 */
package com.velrivel.tknown.entities;

public class MTitleIconBean {
    private String title;
    private String promtText;
    private int icon;
    /**
     * A raw Class, so any class type is accepted and nothing checks it.
     */
    private Class classs;

    public MTitleIconBean(String title, String promtText, int icon, Class classs) {
        this(title, icon, classs);
        this.promtText = promtText;
    }

    public MTitleIconBean(String title, int icon, Class classs) {
        this.title = title;
        this.icon = icon;
        this.classs = classs;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPromtText() {
        return promtText;
    }

    public void setPromtText(String promtText) {
        this.promtText = promtText;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Class getClasss() {
        return classs;
    }

    public void setClasss(Class classs) {
        this.classs = classs;
    }
}
