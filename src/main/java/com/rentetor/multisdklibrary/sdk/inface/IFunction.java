/*
 * Operations the game can ask of a channel: login with a locale, feature checks, the back key,
 * logout, role data and payment, voice rooms, sharing, account deletion, an extension string, and
 * reading or setting the bill server address.
 */
package com.rentetor.multisdklibrary.sdk.inface;

import com.rentetor.bridge.bean.PayParams;
import com.rentetor.bridge.bean.RoleInfoBean;

/**
 * 渠道功能接口，由 ReflectFactory 组件 1 创建
 */
public interface IFunction {
    void login(String locale);

    boolean isFuncitonSupport(String type);

    void onClickBackKey();

    void logout();

    void submitData(int type, RoleInfoBean bean);

    void pay(PayParams params);

    void extFunction(String extStr);

    void DeleteSDKAccount();

    void EnterRoom(String roomid, String userid);

    void OpenVoice(String userid);

    void OpenMicrophone(String userid);

    void CloseVoice(String userid);

    void CloseMicrophone(String userid);

    void LogoutRoom(String roomid);

    void share(short shareType, String shareUrl);

    String GetBillServer();

    void SetBillServer(String url);
}
