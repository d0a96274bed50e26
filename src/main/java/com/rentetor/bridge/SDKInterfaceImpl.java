/*
 * Implements the bridge's SDK interface by turning Unity requests into MultiSdkFunction calls and
 * MultiSDK results back into Unity messages. init must run first. It stores
 * UnityPlayer.currentActivity, which login, logout and setUserInfo pass on, and it registers the
 * listener that maps each result flag to a named Unity callback through
 * SDKManager.javaSendMessageToUnity. pay and setUserInfo parse JSON strings from Unity into
 * PayParams and RoleInfoBean before handing them on. The remaining methods pass their arguments
 * straight through.
 */
package com.rentetor.bridge;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.rentetor.bridge.bean.PayParams;
import com.rentetor.bridge.bean.RoleInfoBean;
import com.rentetor.bridge.constants.MultiConst;
import com.rentetor.bridge.inface.SDKInterface;
import com.rentetor.multisdklibrary.sdk.MultiSDK;
import com.rentetor.multisdklibrary.sdk.MultiSdkFunction;
import com.rentetor.multisdklibrary.sdk.inface.ISdkResultListener;
import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKInterfaceImpl implements SDKInterface {

    /**
     * Assigned only in init and null until then, so login, logout and setUserInfo hand the SDK a
     * null activity if called earlier.
     */
    private Activity mContext;

    @Override
    public void init() {
        
        UniuSDkLoger.e("BridgeLayer","==初始化==");
        // Takes whatever Unity activity is current at init time; nothing in this class updates it
        // afterwards.
        mContext = UnityPlayer.currentActivity;
        // Each init call registers a new ISdkResultListener. Results arrive as a flag plus a
        // result string.
        MultiSDK.getInstance().setSDKListener(new ISdkResultListener() {
            @Override
            public void onResult(int flag, String result) {

                // Success and failure share one Unity callback name, so Unity must tell them apart
                // from the result text. Flags not listed here, such as MAIN_CLOSE, are dropped.
                switch (flag){
                    case MultiConst.LOGIN_SUC://登录成功时运行此方法
                        SDKManager.javaSendMessageToUnity("LoginCallback",result);
                        break;
                    case MultiConst.LOGIN_FAIL://登录失败时运行此方法
                        SDKManager.javaSendMessageToUnity("LoginCallback",result);
                        break;
                    case MultiConst.PAY_SUC://支付成功时运行此方法
                        SDKManager.javaSendMessageToUnity("PayCallback",result);
                        break;
                    case MultiConst.PAY_FAIL://支付失败时运行此方法
                        SDKManager.javaSendMessageToUnity("PayCallback",result);
                        break;
                    case MultiConst.PAY_CANCEL://支付取消时运行此方法
                        SDKManager.javaSendMessageToUnity("PayCallback",result);
                        break;
                    // PAY_ING is sent as a PayCallback with "state":"paying" added; a result that
                    // is not valid JSON is sent as it is.
                    case MultiConst.PAY_ING:
                        JSONObject jsonObject=null;
                        try {
                            // Example: result {"orderId":"A1"} is sent as
                            // {"orderId":"A1","state":"paying"}. If the constructor throws,
                            // jsonObject stays null and the raw text is sent.
                            jsonObject =new JSONObject(result);
                            jsonObject.put("state","paying");
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        SDKManager.javaSendMessageToUnity("PayCallback",jsonObject == null ? result : jsonObject.toString());
                        break;
                    case MultiConst.LOGOUT_SUC://注销成功时运行此方法
                        SDKManager.javaSendMessageToUnity("LogoutCallback",result);
                        break;
                    case MultiConst.LOGOUT_FAIL://注销失败时运行此方法
                        SDKManager.javaSendMessageToUnity("LogoutCallback",result);
                        break;
                    case MultiConst.GET_ADID://获取ADID时运行此方法
                        SDKManager.javaSendMessageToUnity("sdkGetADID",result);
                        break;
                    // For shares the SDK's result text is ignored, and Unity receives only the
                    // fixed words success or failed.
                    case MultiConst.SHARE_SUC://分享成功
                        SDKManager.javaSendMessageToUnity("SharedCallback","success");
                        break;
                    case MultiConst.SHARE_FAIL://分享失败
                        SDKManager.javaSendMessageToUnity("SharedCallback","failed");
                        break;
                    // Login-screen choices reach Unity as OnClickLoginButton with a code:
                    // MAIN_FACEBOOK 1, MAIN_GUEST 2, MAIN_REGIST 3, MAIN_UNIU_LOGIN 4, DDSDK_GUET
                    // 6. No flag here sends 5.
                    case MultiConst.MAIN_FACEBOOK://Facebook登录
                        SDKManager.javaSendMessageToUnity("OnClickLoginButton","1");
                        break;
                    case MultiConst.MAIN_GUEST:
                        SDKManager.javaSendMessageToUnity("OnClickLoginButton","2");
                        break;
                    case MultiConst.MAIN_REGIST:
                        SDKManager.javaSendMessageToUnity("OnClickLoginButton","3");
                        break;
                    case MultiConst.MAIN_UNIU_LOGIN:
                        SDKManager.javaSendMessageToUnity("OnClickLoginButton","4");
                        break;
                    case MultiConst.DDSDK_GUET:
                        SDKManager.javaSendMessageToUnity("OnClickLoginButton","6");
                        break;
                    default:
                        break;
                }
            }
        });
    }



    @Override
    public void login(String method) {
        UniuSDkLoger.e("BridgeLayer","==登陆==");
        // method is passed through unchanged, together with the activity captured in init.
        MultiSdkFunction.getInstance().login(mContext,method);
    }


    @Override
    public void pay(String jsonTostring) {
        UniuSDkLoger.e("BridgeLayer","==支付==");
        // Any missing or mistyped key stops the payment.
        PayParams payParams = new PayParams();
        try {
            // A string that is not JSON also lands in the catch, and the payment is not sent.
            JSONObject jsonObject = new JSONObject(jsonTostring);
            payParams.setOpenGooglePay(jsonObject.getString("openGooglePay"));
            payParams.setOpenMolPay(jsonObject.getString("openMolPay"));
            payParams.setMoney(jsonObject.getString("money"));
            payParams.setProductId(jsonObject.getString("productId"));
            payParams.setProductName(jsonObject.getString("productName"));
            payParams.setOrderId(jsonObject.getString("orderId"));
            payParams.setAccountId(jsonObject.getString("accountId"));
            payParams.setRoleId(jsonObject.getString("roleId"));
            payParams.setRoleName(jsonObject.getString("roleName"));
            payParams.setRoleLevel(jsonObject.getString("roleLevel"));
            payParams.setServerId(jsonObject.getString("serverId"));
            payParams.setServerName(jsonObject.getString("serverName"));
            payParams.setDanceClubName(jsonObject.getString("danceClubName"));
            // GemsCount (capital G) and vipLevel are read with getInt, which accepts a JSON number
            // or a numeric string such as "60". The other fields use getString, which also turns
            // numbers into text.
            payParams.setGemsCount(jsonObject.getInt("GemsCount"));
            payParams.setVipLevel(jsonObject.getInt("vipLevel"));
            payParams.setDeviceId(jsonObject.getString("deviceId"));
            payParams.setExtString(jsonObject.getString("extString"));

        }catch (JSONException e){
            e.printStackTrace();
            return;
        }

        // Reached only after all seventeen keys were read.
        MultiSdkFunction.getInstance().pay(payParams);
    }

    @Override
    public void logout() {
        UniuSDkLoger.e("BridgeLayer","==退出==");
        MultiSdkFunction.getInstance().logout(mContext);
    }

    @Override
    public void setUserInfo(int messageType, String json) {
        UniuSDkLoger.e("BridgeLayer","==用户信息=="+json+"---"+messageType);
        RoleInfoBean roleInfoBean = new RoleInfoBean();
        // Type 4 skips parsing: the whole json string becomes the ext string, and no other field
        // is set.
        if (messageType == 4){
            roleInfoBean.setExcString(json);
        }else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Here serverId, roleId and roleLevel are read as ints, unlike pay, which reads
                // the same names as strings.
                roleInfoBean.setServerId(jsonObject.getInt("serverId"));
                roleInfoBean.setServerName(jsonObject.getString("serverName"));
                roleInfoBean.setRoleId(jsonObject.getInt("roleId"));
                roleInfoBean.setRoleName(jsonObject.getString("roleName"));
                roleInfoBean.setRoleLevel(jsonObject.getInt("roleLevel"));
                // Profession and balance fields are fixed values, not read from json: profession
                // "0"/"无" and balance id 1 named "钻石". Only the balance count comes from mGems.
                roleInfoBean.setProfessionId("0");
                roleInfoBean.setPorfessionName("无");
                roleInfoBean.setGender(jsonObject.getString("roleSex"));
                roleInfoBean.setPower(jsonObject.getInt("rolePower"));
                roleInfoBean.setVipLevel(jsonObject.getInt("vipLevel"));
                roleInfoBean.setBalanceId(1);
                roleInfoBean.setBalanceName("钻石");
                roleInfoBean.setBalanceNum(jsonObject.getInt("mGems"));
                roleInfoBean.setPartyId(jsonObject.getInt("dgId"));
                roleInfoBean.setPartyName(jsonObject.getString("dgName"));
                roleInfoBean.setPartyRoleId(jsonObject.getInt("partyRoleId"));
                roleInfoBean.setPartyRoleName(jsonObject.getString("partyRoleName"));
                // The key read here is devideId, not the deviceId key that pay reads.
                roleInfoBean.setDevideId(jsonObject.getString("devideId"));
                roleInfoBean.setAccountId(jsonObject.getString("accountId"));
            }catch (JSONException e){
                // A parse error does not stop submission, and fields set before the failing key
                // are kept. Example: if rolePower is missing, server, role, profession and gender
                // are filled in and submitData still runs.
                e.printStackTrace();
            }
        }
        MultiSdkFunction.getInstance().submitData(messageType,roleInfoBean,mContext);
    }

    @Override
    public void extFunction(String name) {
        MultiSdkFunction.getInstance().extFunction(name);
    }

    @Override
    public void share(short shareType, String shareImage) {
        MultiSdkFunction.getInstance().share(shareType,shareImage);
    }

    /**
     * GetBillServer, SetBillServer and DeleteSDKAccount, like extFunction and share, forward to
     * MultiSdkFunction without the stored activity.
     */
    @Override
    public String GetBillServer() {
        return MultiSdkFunction.getInstance().GetBillServer();
    }

    @Override
    public void SetBillServer(String url) {
        MultiSdkFunction.getInstance().SetBillServer(url);
    }

    @Override
    public void DeleteSDKAccount() {
        MultiSdkFunction.getInstance().DeleteSDKAccount();
    }

}
