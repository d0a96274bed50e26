/*
 * Declares the calls a platform SDK adapter implements, from setup and login through payment,
 * player data, the bill server address, account removal and sharing, plus a free-form string
 * extension hook.
 */
package com.rentetor.bridge.inface;

public interface SDKInterface {
    //初始化SDK
    void init();

    //登录
    void login(String isNoSign);

    //注销登录
    void logout();

    //支付
    void pay(String tradeInfo);

    //设置玩家信息
    void setUserInfo(int gameTag, String userInfo);
    
    //设置上报Bill服务器
    void SetBillServer(String billServerUrl);
    
    //获取上报Bill服务器
    String GetBillServer();
    
    //注销游戏账号
    void DeleteSDKAccount();


    void share(short shareType, String shareUrl);


    void extFunction(String extStr);
}
