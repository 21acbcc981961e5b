package com.velrivel.tknown.entities;

/**
 * One message category of the message list ("员工消息", "订单消息" or "系统消息" as title) with
 * its latest text and time and the count of unread messages.
 */
public class MPushMessageTyoeBean {

    private String title;
    private String text;
    private String createdTime;
    private int count;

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

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
