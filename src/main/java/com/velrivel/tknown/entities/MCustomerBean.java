package com.velrivel.tknown.entities;

/**
 * A customer who follows the store, as listed by attentions/search. attentionTime is kept as the
 * server's unparsed text; headThumb is a path under the image server.
 */
public class MCustomerBean {
    /**
     * 用户ID
     */
    private int userId;
    /**
     * 用户名
     */
    private String userName;
    /**
     * 用户等级
     */
    private int userRank;
    /**
     * 手机号
     */
    private String mobile;
    /**
     * 关注时间
     */
    private String attentionTime;
    /**
     * 头像
     */
    private String headThumb;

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

    public int getUserRank() {
        return userRank;
    }

    public void setUserRank(int userRank) {
        this.userRank = userRank;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAttentionTime() {
        return attentionTime;
    }

    public void setAttentionTime(String attentionTime) {
        this.attentionTime = attentionTime;
    }

    public String getHeadThumb() {
        return headThumb;
    }

    public void setHeadThumb(String headThumb) {
        this.headThumb = headThumb;
    }
}
