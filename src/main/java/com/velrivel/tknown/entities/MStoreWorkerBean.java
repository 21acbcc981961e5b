/*
 * Holds one store worker record: its own id, the userId of the linked user, the storeId and
 * storeName it belongs to, a status, real name, storeNum, head thumbnail and mobile. It is a plain
 * mutable bean with no checks, so ints default to 0 and Strings to null until set.
 */
package com.velrivel.tknown.entities;

public class MStoreWorkerBean {
    /**
     * 店员ID
     */
    private int id;
    /**
     * 店铺名字
     */
    private String storeName;
    /**
     * 状态
     */
    private String status;
    /**
     * 用户ID
     */
    private int userId;
    /**
     * 姓名
     */
    private String realName;
    /**
     * 账户
     */
    private String storeNum;
    /**
     * 头像
     */
    private String headThumb;
    /**
     * 店铺ID
     */
    private int storeId;
    /**
     * 手机号
     */
    private String mobile;

    /**
     * id and userId are separate values, so lookups and updates must use the one they mean.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * status is a free String; any value, including null, is stored unchanged.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setStoreNum(String storeNum) {
        this.storeNum = storeNum;
    }

    public void setHeadThumb(String headThumb) {
        this.headThumb = headThumb;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getId() {
        return id;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    public String getRealName() {
        return realName;
    }

    public String getStoreNum() {
        return storeNum;
    }

    public String getHeadThumb() {
        return headThumb;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getMobile() {
        return mobile;
    }
}
