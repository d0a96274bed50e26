/*
 * Integer codes for callback results: init and login outcomes take 1 to 4, payment outcomes 7 to
 * 10, logout 11 and 12, then 13, the share results 14 and 15, and finally 16 to 21. No two
 * constants share a value, so a received code maps back to exactly one constant, and 5 and 6 are
 * not assigned.
 */
package com.rentetor.bridge.constants;

public class MultiConst {

    //回调状态
    /* 初始化成功 */
    public static final int INIT_SUC = 1;
    /* 初始化失败 */
    public static final int INIT_FAIL = 2;
    /* 登录成功 */
    public static final int LOGIN_SUC = 3;
    /* 登录失败 */
    public static final int LOGIN_FAIL = 4;

    /* 支付成功 */
    public static final int PAY_SUC = 7;
    /* 支付失败 */
    public static final int PAY_FAIL = 8;
    /* 支付取消 */
    public static final int PAY_CANCEL = 9;
    /* 支付中，不确定状态 */
    public static final int PAY_ING = 10;

    /* 注销成功 */
    public static final int LOGOUT_SUC = 11;
    /* 注销失败 */
    public static final int LOGOUT_FAIL = 12;

    public static final int GET_ADID = 13;

    /*分享成功*/
    public static final int SHARE_SUC = 14;
    /*分享失败*/
    public static final int SHARE_FAIL = 15;

    public static final int MAIN_CLOSE = 16;
    public static final int MAIN_FACEBOOK = 17;
    public static final int MAIN_GUEST = 18;
    public static final int MAIN_REGIST = 19;
    public static final int MAIN_UNIU_LOGIN = 20;
    public static final int DDSDK_GUET = 21;
}
