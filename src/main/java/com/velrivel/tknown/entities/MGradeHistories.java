/*
 * Carries one record made of a user id, a name, a thumbnail reference, a text, a rank and a time
 * string, with no logic between the setters and getters. Strings are null and ints are 0 until
 * set. Nothing parses gradeTime or limits userRank, so any text or int is stored as given.
 */
package com.velrivel.tknown.entities;

public class MGradeHistories {

    private int userId;
    private String userName;
    private String headThumb;
    private String textGrade;
    private int userRank;
    private String gradeTime;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setHeadThumb(String headThumb) {
        this.headThumb = headThumb;
    }

    public void setTextGrade(String textGrade) {
        this.textGrade = textGrade;
    }

    public void setUserRank(int userRank) {
        this.userRank = userRank;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setGradeTime(String gradeTime) {
        this.gradeTime = gradeTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadThumb() {
        return headThumb;
    }

    public String getTextGrade() {
        return textGrade;
    }

    public int getUserRank() {
        return userRank;
    }

    public int getUserId() {
        return userId;
    }

    public String getGradeTime() {
        return gradeTime;
    }
}
