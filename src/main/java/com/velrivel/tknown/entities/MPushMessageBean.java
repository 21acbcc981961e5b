package com.velrivel.tknown.entities;

/**
 * One push message of the message list. The screen shows it by message kind: worker requests
 * (name, text, type "添加请求", operate -1 pending / 0 rejected / 1 accepted, msgId), order
 * messages (text, orderId) and system messages (type, text, storeLogo, id of the store). logo and
 * headThumb are image paths; createdTime is "yyyy/MM/dd HH:mm..." text.
 */
public class MPushMessageBean {

    private int id;
    private int msgId;
    private String title;
    private String text;
    private String name;
    private String type;
    private int operate;
    private int orderId;
    private String createdTime;
    private String logo;
    private String headThumb;
    private String storeLogo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getHeadThumb() {
        return headThumb;
    }

    public void setHeadThumb(String headThumb) {
        this.headThumb = headThumb;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public void setStoreLogo(String storeLogo) {
        this.storeLogo = storeLogo;
    }
}
