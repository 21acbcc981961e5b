/*
 * Holds the user's profile as plain fields, each with a getter and setter that store and return
 * values unchanged, with no validation and nothing derived.
 */
package com.velrivel.tknown.entities;

/**
 * The logged-in user, as the server returns it at login and from users/get. sex is 0 or 1,
 * bornTime is "yyyy-MM-dd..." text, isPush and isLocation are 1 (on) or 0 (off); headThumb is a
 * path under the image server.
 */
public class MUser {

    private int userId;
    private String userName;
    private String mobile;
    private String mail;
    private String headThumb;
    private int userRank;
    private int sex;
    /**
     * bornTime is kept as text and is not parsed or checked here.
     */
    private String bornTime;
    /**
     * isPush and isLocation are ints, not booleans, so any int can be stored. Their get/set pairs
     * match under JavaBeans naming for the properties "isPush" and "isLocation". Unset, both read
     * 0, as do userId, userRank and sex.
     */
    private int isPush;
    private int isLocation;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getHeadThumb() {
        return headThumb;
    }

    public void setHeadThumb(String headThumb) {
        this.headThumb = headThumb;
    }

    public int getUserRank() {
        return userRank;
    }

    public void setUserRank(int userRank) {
        this.userRank = userRank;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBornTime() {
        return bornTime;
    }

    public void setBornTime(String bornTime) {
        this.bornTime = bornTime;
    }

    public int getIsPush() {
        return isPush;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public int getIsLocation() {
        return isLocation;
    }

    public void setIsLocation(int isLocation) {
        this.isLocation = isLocation;
    }
}
