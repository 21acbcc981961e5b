/*
 * Plain mutable holder for one login request: user name, password, verification code, client type
 * and IP, each with a getter and a setter that store the value unchanged.
 */
package com.velrivel.tnframework.bean;

public class BLogin {

    /**
     * A value intended for LoginClient; the bean never sets it itself, so LoginClient stays 0
     * until setLoginClient is called.
     */
    public static final int CLIENT_ANDROID=1;

    private String UserName;

    private String UserPassword;

    private String VerificatedCode;

    private int LoginClient;

    private String LoginIP;


    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserPassword() {
        return UserPassword;
    }

    public void setUserPassword(String userPassword) {
        UserPassword = userPassword;
    }

    public String getVerificatedCode() {
        return VerificatedCode;
    }

    public void setVerificatedCode(String verificatedCode) {
        VerificatedCode = verificatedCode;
    }

    public int getLoginClient() {
        return LoginClient;
    }

    public void setLoginClient(int loginClient) {
        LoginClient = loginClient;
    }

    public String getLoginIP() {
        return LoginIP;
    }

    public void setLoginIP(String loginIP) {
        LoginIP = loginIP;
    }
}
