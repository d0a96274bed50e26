/*
 * Translates MultiSDK's IFunction calls into calls on DDianleSDK and ZegoSDK, and turns their
 * callbacks into MultiSDK.onResult reports. The constructor does all setup at once: it starts an
 * advertising-id lookup on a worker thread, reads the app id, app key and pid from manifest
 * metadata, and initializes both SDKs. So the other methods assume an instance has already been
 * built on a live Activity. The pid read at setup is shared by the login result and by pay. login
 * stores the locale so that a later logout can start a fresh login.
 */
package com.rentetor.sgmyadapter;

import android.app.Activity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.rentetor.bridge.bean.LoginResult;
import com.rentetor.bridge.bean.PayParams;
import com.rentetor.bridge.bean.RoleInfoBean;
import com.rentetor.bridge.constants.MultiConst;
import com.rentetor.multisdklibrary.sdk.MultiSDK;
import com.rentetor.multisdklibrary.sdk.inface.IFunction;
import com.rentetor.multisdklibrary.sdk.utils.SDKUtils;
import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.bean.OrderInfo;
import com.rentetor.sdk.bean.UserInfoModel;
import com.rentetor.sdk.callback.LoginCallback;
import com.rentetor.sdk.callback.PayTdCallback;
import com.rentetor.sdk.callback.ShareCallback;
import com.rentetor.sdk.util.SharedPreferencesUtil;
import com.rentetor.sdk.zego.ZegoSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Date;

/**
 * Bridges MultiSDK's IFunction calls to DDianleSDK (account, pay, share) and ZegoSDK (voice
 * rooms). Results are reported through MultiSDK.onResult codes: 3 login, 7 pay success, 11 logout,
 * 13 advertising id, 14/15 share success/failure.
 */
public class SGMYAdapter implements IFunction {
    /**
     * SharedPreferences key that holds the first login time, as epoch milliseconds in a decimal
     * string.
     */
    private static final String SP_CONS = "SDKLoginEventSendTime";
    private static String TAG = "DDLAdapter";
    private Activity mActivity;
    private String mLocale;
    /**
     * Default that initSDK replaces with the "uniupid" metadata value.
     */
    private String pid = "18";

    public SGMYAdapter(Activity activity) {
        mActivity = activity;
        initSDK();
    }

    public void initSDK() {
        // AdvertisingIdClient.getAdvertisingIdInfo blocks and may not run on the main thread, so
        // it runs on a worker thread. Its GET_ADID result therefore arrives from that thread, and
        // if the lookup fails the error is only printed and no GET_ADID result is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String adid = AdvertisingIdClient.getAdvertisingIdInfo(mActivity).getId();
                    UniuSDkLoger.e(TAG, "adid--" + adid);
                    MultiSDK.getInstance().onResult(MultiConst.GET_ADID, adid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // This runs right away on the caller's thread, without waiting for the advertising-id
        // lookup.
        String appId = SDKUtils.getMetaData(mActivity, "uniuappid");
        String appKey = SDKUtils.getMetaData(mActivity, "uniuappkey");
        pid = SDKUtils.getMetaData(mActivity, "uniupid");
        DDianleSDK.getInstance().init(mActivity, appId, appKey, true);
        ZegoSDK.getInstance().ZegoSDKInit(mActivity);
    }

    @Override
    public void login(String locale) {
        // Saved so that logout() can log in again with the same locale.
        mLocale = locale;
        DDianleSDK.getInstance().login(locale, new LoginCallback() {
            @Override
            public void loginSuccess(UserInfoModel userInfoModel) {
                // The email becomes "" when the getter throws or returns null, so LoginResult
                // never gets a null email.
                String email = "";
                try {
                    email = userInfoModel.getEmail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (email == null || email.equals("")) {
                    email = "";
                }
                // The default "0" means no time has been stored yet. A stored value that is not
                // numeric makes Long.parseLong throw.
                long last_data = Long.parseLong(SharedPreferencesUtil.getValue(mActivity, SP_CONS, "0"));
                // Only the first login writes the timestamp. Later logins leave the stored time
                // unchanged.
                if (last_data != 0) {
                    Date date = new Date(System.currentTimeMillis());
                    Date last_date = new Date(last_data);
                    areSameDay(date, last_date);
                } else {
                    SharedPreferencesUtil.saveValue(mActivity, SP_CONS, "" + System.currentTimeMillis());
                }
                // Combines the user's fields with the metadata pid, and the result is sent as the
                // LOGIN_SUC payload.
                LoginResult loginResult = new LoginResult(userInfoModel.getUId(),
                        userInfoModel.getUserName(), pid, userInfoModel.getToken(),
                        email, userInfoModel.getIsAdult());
                UniuSDkLoger.e(TAG, "loginSuccess uid--" + userInfoModel.getUId());
                MultiSDK.getInstance().onResult(MultiConst.LOGIN_SUC, loginResult.toString());
            }

            @Override
            public void loginFailed() {
                // Failure is reported under the same LOGIN_SUC code, so receivers can only tell it
                // apart by the literal "loginFailed" payload.
                MultiSDK.getInstance().onResult(MultiConst.LOGIN_SUC, "loginFailed");

            }

            @Override
            public void logout() {
                MultiSDK.getInstance().onResult(MultiConst.LOGOUT_SUC, "logoutSucc");

            }
        });

    }

    @Override
    public boolean isFuncitonSupport(String type) {
        // Every function type is reported as unsupported.
        return false;
    }

    @Override
    public void onClickBackKey() {

    }

    @Override
    public void logout() {
        // When logged in, this asks DDianleSDK to log out, and the callback registered in login()
        // then reports LOGOUT_SUC. Otherwise it starts a login with the last locale, which is null
        // if login() was never called.
        if (DDianleSDK.getInstance().isLogined) {
            DDianleSDK.getInstance().logout();
        } else {
            login(mLocale);
        }
    }

    @Override
    public void submitData(int type, RoleInfoBean bean) {
        // Only type 0 reaches DDianleSDK. Every other type makes no SDK call.
        switch (type) {
            case 0:
                DDianleSDK.getInstance().SendGame(bean);
                break;
            case 2:
                int l = bean.getRoleLevel();
                int r = l % 5;
                break;
            default:
                break;
        }
    }

    @Override
    public void pay(PayParams params) {
        String openGooglePay = params.getOpenGooglePay();
        String openMolPay = params.getOpenMolPay();
        String accountId = params.getAccountId();
        String money = params.getMoney();
        String roleId = params.getRoleId();
        String orderNo = params.getOrderId();
        String productId = params.getProductId();
        String productName = params.getProductName();
        String serverId = params.getServerId();
        String serveName = params.getServerName();
        String deviceId = params.getDeviceId();
        String extra = params.getExtString();

        OrderInfo orderInfo = new OrderInfo();
        // Both pay flags must be numeric strings, because Integer.parseInt throws on null or
        // non-numeric text before any order is sent.
        orderInfo.setOpenGooglePay(Integer.parseInt(openGooglePay));
        orderInfo.setOpenMolPay(Integer.parseInt(openMolPay));
        orderInfo.setAccountId(accountId);
        orderInfo.setAmount(money);
        orderInfo.setRoleId(roleId);
        orderInfo.setCpOrderId(orderNo);
        orderInfo.setProductId(productId);
        orderInfo.setProductName(productName);
        orderInfo.setServerId(serverId);
        orderInfo.setServerName(serveName);
        orderInfo.setDeviceId(deviceId);
        orderInfo.setExtString(extra);

        // pid comes from metadata and must parse as an int. Once the bill server has accepted the
        // order, its success is reported through MultiSDK.
        DDianleSDK.getInstance().Pay(orderInfo, Integer.parseInt(pid), new PayTdCallback() {
            @Override
            public void payTdCall(String orderId, String productId, String amount, String currency, String productName, String payType, String originalJson) {
                // A JSONException is only printed, and the object built so far is still reported.
                JSONObject result = new JSONObject();
                try {
                    result.put("orderId", orderId).put("productId", productId).put("amount", amount).put("currency", currency)
                            .put("productName", productName).put("payType", payType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The payload looks like
                // {"orderId":"A1","productId":"p1","amount":"0.99","currency":"USD","productName":"Gem","payType":"google"}.
                // Only the "payType" key is added here; originalJson is left out.
                MultiSDK.getInstance().onResult(MultiConst.PAY_SUC, result.toString());
            }
        });
    }

    @Override
    public void extFunction(String extStr) {

    }

    @Override
    public void DeleteSDKAccount() {
        // Account deletion is passed straight to DDianleSDK, and nothing is reported back through
        // MultiSDK.
        DDianleSDK.getInstance().DeleteSDKAccount();
    }


    @Override
    public void EnterRoom(String roomid, String userid) {
        // The room and voice methods below map one-to-one onto ZegoSDK calls.
        ZegoSDK.getInstance().LoginRoom(roomid, userid);
    }

    @Override
    public void OpenVoice(String userid) {
        ZegoSDK.getInstance().GetSteeam(userid);
    }

    @Override
    public void OpenMicrophone(String userid) {
        ZegoSDK.getInstance().StartSteeam(userid);
    }

    @Override
    public void CloseVoice(String userid) {
        ZegoSDK.getInstance().StopGetSteeam(userid);
    }

    @Override
    public void CloseMicrophone(String userid) {
        // userid is not passed on, because StopStartSteeam takes no argument.
        ZegoSDK.getInstance().StopStartSteeam();
    }

    @Override
    public void LogoutRoom(String roomid) {
        ZegoSDK.getInstance().LogoutRoom(roomid);
    }

    @Override
    public void share(short shareName, String url) {
        // The share outcome is reported as SHARE_SUC or SHARE_FAIL, with an empty payload.
        DDianleSDK.getInstance().facebookShare(shareName, url, new ShareCallback() {
            @Override
            public void shareSuccess() {
                MultiSDK.getInstance().onResult(MultiConst.SHARE_SUC, "");
            }

            @Override
            public void shareFailed() {
                MultiSDK.getInstance().onResult(MultiConst.SHARE_FAIL, "");
            }
        });
    }

    @Override
    public String GetBillServer() {
        // The bill-server address is read from DDianleSDK as is.
        return DDianleSDK.getInstance().GetBillServer();
    }

    @Override
    public void SetBillServer(String url) {
        // Stores the bill-server address in DDianleSDK, which the pay flow then relies on.
        DDianleSDK.getInstance().SetBillServer(url);
    }

    /**
     * Compares year, month and day of month in the default time zone, so clock time does not
     * matter. For example, 09:00 and 22:00 on the same date give true, while 23:59 and 00:01 the
     * next day give false.
     */
    public boolean areSameDay(Date dateA, Date dateB) {
        Calendar calDateA = Calendar.getInstance();
        calDateA.setTime(dateA);

        Calendar calDateB = Calendar.getInstance();
        calDateB.setTime(dateB);

        return calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR)
                && calDateA.get(Calendar.MONTH) == calDateB.get(Calendar.MONTH)
                && calDateA.get(Calendar.DAY_OF_MONTH) == calDateB.get(Calendar.DAY_OF_MONTH);
    }
}
