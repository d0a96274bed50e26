/*
 * Receives a login success with the user record, a login failure, and a logout.
 */
package com.rentetor.sdk.callback;

import com.rentetor.sdk.bean.UserInfoModel;

public interface LoginCallback {
    void loginSuccess(UserInfoModel userInfoModel);

    void loginFailed();

    void logout();
}
