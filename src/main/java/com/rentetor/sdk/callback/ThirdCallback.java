/*
 * Delivers a third-party login's result, with the user's id, name, email and token as Strings.
 */
package com.rentetor.sdk.callback;

/**
 * 第三方登录回调，flag为1表示成功
 */
public interface ThirdCallback {
    void onThirdLoginCallback(int flag, String uid, String name, String email, String token);
}
