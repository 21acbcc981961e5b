/*
 * Holds a question id, its description and an int count behind plain setters and getters with no
 * checks. describe is null and the ints are 0 until set.
 */
package com.velrivel.tknown.entities;

public class MMyQuestionBean {
    /** 问题id */
    private int questionId;
    /** 问题描述 */
    private String describe;
    private int recommendCount;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getRecommendCount() {
        return recommendCount;
    }

    public void setRecommendCount(int recommendCount) {
        this.recommendCount = recommendCount;
    }

}
