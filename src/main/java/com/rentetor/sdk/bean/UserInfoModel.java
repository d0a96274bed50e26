/*
 * Holds the user record from the SDK server: id, name, token, user and bind types, a
 * password-changed flag, email, an adult flag, and a code and message. Every field is a String,
 * and IsAdult, Code and Message have getters only.
 */
package com.rentetor.sdk.bean;

/**
 * SDK服务器返回的用户信息，字段名与服务器JSON的键一致
 */
public class UserInfoModel {
    private String UId;
    private String UserName;
    private String Token;
    private String UserType;
    private String BindType;
    private String ChangedPassword;
    private String Email;
    private String IsAdult;
    private String Code;
    private String Message;

    public String getUId() {
        return UId;
    }

    /**
     * The fields start with capitals, so each setter assigns without this; the lower-case
     * parameter keeps the two names apart.
     */
    public void setUId(String uId) {
        UId = uId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public String getBindType() {
        return BindType;
    }

    public void setBindType(String bindType) {
        BindType = bindType;
    }

    public String getChangedPassword() {
        return ChangedPassword;
    }

    public void setChangedPassword(String changedPassword) {
        ChangedPassword = changedPassword;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getIsAdult() {
        return IsAdult;
    }

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    /**
     * Email and IsAdult are also left out of this text.
     */
    @Override
    public String toString() {
        // the token stays out of the logs
        return "UserInfoModel [UId=" + UId + ", UserName=" + UserName + ", UserType=" + UserType + ", BindType=" + BindType
                + ", ChangedPassword=" + ChangedPassword + ", Code=" + Code + ", Message=" + Message + "]";
    }
}
