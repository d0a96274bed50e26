/*
 * Entry point a game uses for account login, Google Play purchases, Facebook sharing and events,
 * and account deletion, kept as one shared instance. init must run first: it stores the activity
 * and app credentials, loads the language table, and starts an asynchronous fetch of the
 * product-id mappings that Pay later needs. login does a guest login with the device id when no
 * accounts are saved on the device. Otherwise it opens the login popup. State is shared through
 * this instance's public fields, SharedPreferences keys such as "uniuAccountList", "username" and
 * "signstr", and the static maps on Constant filled by getSDKApi.
 */
package com.rentetor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentetor.bridge.bean.RoleInfoBean;
import com.rentetor.bridge.constants.MultiConst;
import com.rentetor.multisdklibrary.sdk.MultiSDK;
import com.rentetor.multisdklibrary.sdk.utils.SDKUtils;
import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;
import com.rentetor.sdk.activity.UniuMainActivity;
import com.rentetor.sdk.activity.UniuMainPopWindow;
import com.rentetor.sdk.activity.pop.CommonDialog;
import com.rentetor.sdk.activity.pop.UniuAccountInfo;
import com.rentetor.sdk.application.UniuApplication;
import com.rentetor.sdk.bean.LanguageBean;
import com.rentetor.sdk.bean.OrderInfo;
import com.rentetor.sdk.bean.QuestionBean;
import com.rentetor.sdk.bean.UniuConfigBean;
import com.rentetor.sdk.bean.UserInfoModel;
import com.rentetor.sdk.callback.LoginCallback;
import com.rentetor.sdk.callback.PayTdCallback;
import com.rentetor.sdk.callback.ShareCallback;
import com.rentetor.sdk.constants.Constant;
import com.rentetor.sdk.helper.LoginHelper;
import com.rentetor.sdk.thrid.facebook.FacebookSDK;
import com.rentetor.sdk.thrid.facebook.FacebookShare;
import com.rentetor.sdk.thrid.google.GooglePay;
import com.rentetor.sdk.thrid.google.GoogleSupplementPay;
import com.rentetor.sdk.util.LoadingDialog;
import com.rentetor.sdk.util.LogicUtil;
import com.rentetor.sdk.util.ResourceUtil;
import com.rentetor.sdk.util.SharedPreferencesUtil;
import com.rentetor.sdk.util.StringUtil;
import com.rentetor.sdk.util.okhttp.HandleResultListener;
import com.rentetor.sdk.util.okhttp.OkHttpUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * One instance holds the session for the whole process. It is reached through getInstance, and
 * callers read and write its public fields directly.
 */
public class DDianleSDK {

    /**
     * Created lazily by getInstance. It is public, so it can also be replaced from outside.
     */
    public static DDianleSDK mInstance;
    /**
     * Set by login. logout calls its logout method only when it is non-null and isLogined is true.
     */
    public LoginCallback mLoginCallback;
    public static String TAG="DDianleSDK";
    /**
     * The activity passed to init. It is used for preferences, toasts, dialogs and the popup's
     * root view, and stays null until init runs.
     */
    private Activity mContext;
    /**
     * Supplies appId and appKey for the guest-login signature and stores the pid passed to Pay.
     */
    private UniuConfigBean mConfig = new UniuConfigBean();
    private UserInfoModel userInfo;
    public boolean clickSwitch = false;
    public boolean dismissFloatCircle = false;
    /**
     * Holds "0" until login replaces it with the caller's locale. getQuestion appends it to the
     * question URL.
     */
    public String localeLanguage = "0";
    /**
     * Set only by init. login, Pay and logout return at once while it is false.
     */
    private boolean inited = false;
    /**
     * Reset in logout, together with updateToken and isbind, but only when a login callback
     * exists.
     */
    public boolean isLogined = false;
    /**
     * Set by logout when the current user type is the Facebook login type.
     */
    public boolean fbUserWantCheck = false;
    public int currentUserType = Constant.LoginType.LOGIN_TYPE_UNIU;
    public static final int BRIDGE = 1668;
    public Map<String, String> mSkuDetailMap;
    /**
     * Filled by getQuestion from the server response. It is null until that request has been
     * parsed successfully.
     */
    public List<QuestionBean> mretList = null;
    public List<QuestionBean> getMretList(){
        return mretList;
    }
    /**
     * Records the choice made in the post-guest-login bind dialog: true for confirm, false for
     * cancel.
     */
    public boolean isbind = false;
    public String updateToken = "";
    public String forgetUserName="";



    /**
     * Synchronized so that concurrent first calls still create just one instance.
     */
    public static synchronized DDianleSDK getInstance() {
        if (mInstance == null) {
            mInstance = new DDianleSDK();

        }
        return mInstance;
    }


    /**
     * Calls must follow this order: the config and language table are set before login uses them.
     * getSDKApi is only started here and finishes later. Each call fires the open-game event again
     * and refetches the mappings.
     */
    public void init(Activity context, String appId, String appKey,boolean isdebug) {
        mContext = context;
        mConfig.setAppId(appId);
        mConfig.setAppKey(appKey);
        mConfig.setIsDebug(isdebug,context);
        inited = true;
        // The language table is read from the asset file "globalizationLang.json". login later
        // selects a locale from it.
        LanguageBean.initLangeageBean(SDKUtils.getAssetConfigs(context, "globalizationLang.json"));
        fbEvent(Constant.FBEVENTENUM.OPEN_GAME);
        // Runs asynchronously. Until its onSuccess fills Constant's maps, Pay only shows a toast.
        getSDKApi();

    }

    public void login(String locale, LoginCallback loginCallback) {
        // Without init, the call returns silently and the callback is never invoked.
        if (!inited) {
            return;
        }
        Log.e(DDianleSDK.TAG, "begin login,locale->" + locale);
        UniuSDkLoger.e(DDianleSDK.TAG, "begin login,locale->" + locale);
        this.localeLanguage = locale;
        mLoginCallback = loginCallback;
        LanguageBean.setLanfuageConfig(locale,mContext);
        // Requested again on every login so that the question list matches the new locale.
        getQuestion();

        // No saved accounts yet: log in as a guest with the device id
        if(SharedPreferencesUtil.getValue(mContext,"uniuAccountList","").isEmpty()){
            String DeviceId = StringUtil.getDeviceId(mContext);
            // The signature is the MD5 of appId, appKey, device id and "50" joined together. For
            // example, "A", "K" and "D" give MD5("AKD50"). The same value is saved under "signstr"
            // and in the account list.
            String signstr = StringUtil.getMD5(mConfig.getAppId()+mConfig.getAppKey()+DeviceId+ "50");
            Map<String, Object> req = new HashMap();
            req.put("DeviceId", DeviceId);
            req.put("Sign", signstr);
            req.put("AppId", mConfig.getAppId());
            req.put("UserType", Constant.LoginType.LOGIN_TYPE_GUEST);
            req.put("OldDeviceId",StringUtil.getOldDeviceId(mContext));
            UniuSDkLoger.e("UniuMain","urlGuest/GuestLogin");
            // The request is asynchronous. The result arrives in onNext, and a transport failure
            // arrives in onError.
            LoginHelper.getInstance().Newlogin("Guest/GuestLogin", req, new Subscriber<UserInfoModel>() {
                @Override
                public void onCompleted() {
                }

                // On a network failure the guest path is dropped and the user is shown the popup
                // login.
                @Override
                public void onError(Throwable e) {
                    LoadingDialog.hideLoading();
                    String errorMsg = LanguageBean.getLanguage("network_error");
                    Log.e(DDianleSDK.TAG, "ddianlesdk network_error"+e.getMessage());
                    showLogin();
                }

                @Override
                public void onNext(UserInfoModel userInfoModel) {
                    LoadingDialog.hideLoading();
                    if (userInfoModel != null) {
                        UniuSDkLoger.e("UniuMain",userInfoModel.toString());
                        if(userInfoModel.getCode()!= null && userInfoModel.getMessage()!= null) {
                            // A response code is checked only when both code and message are
                            // present. Codes of 10000 or more count as server errors: "10003"
                            // opens the popup, while "0" continues. A non-numeric code makes
                            // parseInt throw NumberFormatException.
                            if (Integer.parseInt(userInfoModel.getCode()) >= 10000) {
                                Log.e(DDianleSDK.TAG, "ddianlesdk guestlogin error" + userInfoModel.getMessage());
                                showLogin();
                                return;
                            }
                        }
                        SharedPreferencesUtil.saveValue(mContext,"username",userInfoModel.getUserName());
                        // On the guest path the key "pwMD5" holds the raw device id.
                        SharedPreferencesUtil.saveValue(mContext,"pwMD5",DeviceId);
                        SharedPreferencesUtil.saveValue(mContext,"signstr",signstr);
                        SharedPreferencesUtil.saveValue(mContext,"userType",userInfoModel.getUserType());
                        getInstance().setUserInfo(userInfoModel);
                        // Writes "uniuAccountList". From then on the check above is false, so
                        // later login calls go straight to showLogin.
                        saveAccountMsg(userInfoModel.getUserName(),DeviceId,signstr,userInfoModel.getUserType());
                        // The dialog cannot be dismissed by touching outside or pressing back, so
                        // one of its two buttons must be chosen.
                        CommonDialog dialog = new CommonDialog(mContext);
                        dialog.setMessage(mContext.getResources().getString(ResourceUtil.getStringId(mContext, "BindAccount")));
                        dialog.setNegtive(mContext.getResources().getString(ResourceUtil.getStringId(mContext, "Cancel")));
                        dialog.setPositive(mContext.getResources().getString(ResourceUtil.getStringId(mContext, "Confirm")));
                        dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                // Opens UniuMainActivity with the extra "uniumain" set to
                                // "bindAccount".
                                isbind = true;
                                dialog.dismiss();
                                Intent intent = new Intent(mContext, UniuMainActivity.class);
                                intent.putExtra("uniumain", "bindAccount");
                                mContext.startActivity(intent);
                            }
                            @Override
                            public void onNegtiveClick() {
                                // Cancelling keeps the guest account, shows the welcome view and
                                // reports a guest result to MultiSDK with an empty payload.
                                isbind = false;
                                dialog.dismiss();
                                LogicUtil.popupWelcomeView(getInstance().getContext());
                                MultiSDK.getInstance().onResult(MultiConst.DDSDK_GUET, "");
                            }
                        });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }else{
                        // A null model also falls back to the popup login.
                        Log.e(DDianleSDK.TAG, "ddianlesdk guestlogin fail");
                        showLogin();
                    }

                }
            });
        }else {
            showLogin();
        }

    }

    /**
     * Shows a full-screen, focusable popup anchored to the bottom of the activity's content view.
     * init must already have supplied the activity.
     */
    public void showLogin(){
        UniuMainPopWindow popWindow = new UniuMainPopWindow(mContext);
        View rootview = mContext.getWindow().getDecorView().findViewById(android.R.id.content);
        popWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        popWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Converts the game's product id to a Google product id with Constant's pay map, then hands
     * the order to GooglePay. A product id missing from the map leaves the Google id null.
     */
    public void Pay(OrderInfo orderInfo, int pid, PayTdCallback payTdCallback) {
        if (!inited) {
            UniuSDkLoger.e(DDianleSDK.TAG, "begin uniu pay");
            return;
        }
        if (mContext == null) {
            UniuSDkLoger.e(DDianleSDK.TAG, "pay fail,activity is null");
            return;
        }
        // Both maps stay null until getSDKApi has parsed its response. Until then, a localized
        // toast is shown and no purchase starts.
        if(Constant.getgooglePayMap() == null || Constant.getgoogleAmountMap() == null){
            Toast.makeText(mContext,mContext.getResources().getString(ResourceUtil.getStringId(mContext,"GoogleProductList")),Toast.LENGTH_LONG).show();
        }else{
            // The pid is stored in the shared config before the purchase begins.
            mConfig.setmPid(pid);
            String productid = orderInfo.getProductId();
            String googlepayid = Constant.getgooglePayMap().get(productid);
            orderInfo.setGoogleProductId(googlepayid);
            GooglePay.getInstance().pay(mContext, orderInfo, payTdCallback);
        }
    }

    public void logout() {
        if (!inited) {
            return;
        }
        // Clears the four credential keys written by guest login. "uniuAccountList" is kept, so
        // the next login shows the popup instead of logging in as a guest again.
        setUserInfo(null);
        SharedPreferencesUtil.saveValue(mContext,"username","");
        SharedPreferencesUtil.saveValue(mContext,"pwMD5","");
        SharedPreferencesUtil.saveValue(mContext,"signstr","");
        SharedPreferencesUtil.saveValue(mContext,"userType","");
        if (mLoginCallback != null&&isLogined) {
            mLoginCallback.logout();
            updateToken = "";
            isbind = false;
            isLogined = false;
        }
        if(currentUserType == Constant.LoginType.LOGIN_TYPE_FB){
            fbUserWantCheck=true;
        }
    }


    /**
     * Types 1 and 2, and any other value, share an image. Only type 3 shares a video.
     */
    public void facebookShare(short trackType, String shareUrl, ShareCallback shareCallback) {
        switch (trackType) {
            case 1:
                FacebookShare.getInstance().shareImage(mContext, shareUrl, shareCallback);
                break;
            case 2:
                FacebookShare.getInstance().shareImage(mContext, shareUrl, shareCallback);
                break;
            case 3:
                FacebookShare.getInstance().shareVideo(mContext, shareUrl, shareCallback);
                break;

            default:
                FacebookShare.getInstance().shareImage(mContext, shareUrl, shareCallback);
        }
    }

    public Context getContext() {
        return mContext;
    }


    public UniuConfigBean getConfig() {
        return mConfig;
    }

    public UserInfoModel getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoModel userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * An empty string is ignored. Otherwise the server is saved and UniuApplication rebuilds its
     * bill-server Retrofit instance.
     */
    public void SetBillServer(String server){
        if(!server.isEmpty()) {
            SharedPreferencesUtil.saveValue(mContext,"AndroidBillServer",server);
            UniuApplication.BillServerRetrofitInstance();
        }
    }

    public String GetBillServer(){
        // Falls back to the manifest meta-data "uniuftp" when no server has been saved.
        return SharedPreferencesUtil.getValue(mContext,"AndroidBillServer",SDKUtils.getMetaData(mContext,"uniuftp"));
    }

    /**
     * With no logged-in user this just logs out. Otherwise it posts UId, Token and UserType to
     * "Security/removeuser" behind a loading dialog.
     */
    public void DeleteSDKAccount(){
        if(userInfo==null){
            logout();
        }else{
            LoadingDialog.show(mContext);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("UId",userInfo.getUId());
                jsonObject.put("Token",userInfo.getToken());
                jsonObject.put("UserType",userInfo.getUserType());
                UniuSDkLoger.e(TAG,"DeleteSDKAccount:"+userInfo.getUId());
                LoginHelper.getInstance().UniuPoast("Security/removeuser", jsonObject, new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.hideLoading();
                        String errorMsg = LanguageBean.getLanguage("network_error");
                        UniuSDkLoger.e(DDianleSDK.TAG,"onError:"+e.getMessage());
                        Toast.makeText(mContext,errorMsg,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Object respone) {
                        LoadingDialog.hideLoading();
                        UniuSDkLoger.e(DDianleSDK.TAG,"DeleteSDKAccount:"+respone.toString());
                        try {
                            // Success means the text contains "Code" and the parsed Code is 0. For
                            // example, {"Code":0} shows "Success" and {"Code":5} shows "Failed".
                            // Text that contains "Code" but is not valid JSON throws, is caught,
                            // and shows no toast.
                            if(respone.toString().contains("Code") && new JSONObject(respone.toString()).getInt("Code")==0) {
                                Toast.makeText(mContext, "Success", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void onDestory(){
        if (mInstance == null) {
            return;
        }

    }


    /**
     * The host activity must forward its results here so that both Facebook share and Facebook
     * login receive them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookShare.getInstance().onActivityResult(requestCode, resultCode, data);
        FacebookSDK.onActivityResult(requestCode, resultCode, data);
    }

    public void fbEventDouble(int type, double value) {
        FacebookSDK.fbEventDouble(type, value);
    }

    public void fbEvent(int type){
        FacebookSDK.fbEvent(type);
    }

    public void SendGame(RoleInfoBean role){
        OrderInfo orderInfo = new OrderInfo();
        // The order id is the current epoch milliseconds, a dash, and a random number from 10 to
        // 99, because nextInt(90) returns 0 to 89 and 10 is added. For example, 1234 and 47 give
        // "1234-47".
        orderInfo.setCpOrderId(System.currentTimeMillis() + "-" + (new Random().nextInt(90) + 10));
        orderInfo.setProductName("钻石");
        orderInfo.setAccountId(role.getAccountId());
        orderInfo.setServerId(role.getServerId()+"");
        orderInfo.setServerName(role.getServerName());
        orderInfo.setRoleId(role.getRoleId()+"");
        orderInfo.setExtString("");
        orderInfo.setDeviceId(role.getDevideId());
        // The built order is passed to GoogleSupplementPay for the current activity.
        GoogleSupplementPay.getInstance().SupplementPay(mContext, orderInfo);
    }

    /**
     * The whole response is URL-decoded and parsed as JSON. Its two string fields are then
     * URL-decoded again, because each one holds a JSON array of its own.
     */
    public void getSDKApi() {
        OkHttpUtil.getInstance().doGet(mContext, Constant.GETSDKAPI, null, new HandleResultListener() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(String res) {
                try {
                    UniuSDkLoger.e(DDianleSDK.TAG, "response:" + res);
                    String result = URLDecoder.decode(res, "utf-8");
                    JSONObject jsonObject = new JSONObject(result);
                    String googlePayMap = jsonObject.getString("googlePayMap");
                    String googleAmountMap = jsonObject.getString("googleAmountMap");
                    googlePayMap = URLDecoder.decode(googlePayMap, "utf-8");
                    googleAmountMap = URLDecoder.decode(googleAmountMap, "utf-8");
                    UniuSDkLoger.e("Application", "payMap:" + googlePayMap);
                    UniuSDkLoger.e("Application", "payamountMap:" + googleAmountMap);
                    JSONArray payArray = new JSONArray(googlePayMap);
                    JSONArray amountArray = new JSONArray(googleAmountMap);
                    Map<String, String> payMap = new HashMap();
                    Map<String, String> goAmountMap = new HashMap();
                    // Builds the map from game goods id to Google id. If a goods id appears twice,
                    // the later entry wins.
                    for (int i = 0; i < payArray.length(); i++) {
                        JSONObject json = payArray.getJSONObject(i);
                        payMap.put(json.getString("uniugoodsid"), json.getString("googleid"));
                    }
                    // Builds the map from Google id to amount, keyed by the same Google ids.
                    for (int i = 0; i < amountArray.length(); i++) {
                        JSONObject json = amountArray.getJSONObject(i);
                        goAmountMap.put(json.getString("googleid"), json.getString("googleamount"));
                    }
                    // Both maps are published only after both arrays have parsed. Any exception
                    // before this point leaves the earlier values, which are null on the first
                    // run.
                    Constant.googlePayMap = payMap;
                    Constant.googleAmountMap = goAmountMap;
                    // Rebuilds the SDK-server Retrofit instance once the mappings are in place.
                    UniuApplication.SDKServerRetrofitInstance();
                    UniuSDkLoger.e("Application", "googlePayMap:" + Constant.googlePayMap.toString());
                    UniuSDkLoger.e("Application", "googleAmountMap:" + Constant.googleAmountMap.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG,"ftpsdkapi文件解析失敗！！！！！");
                }
            }

            @Override
            public void onFailure(int statusCode, Object e) {
                Log.e(TAG,"没有请求到ftpsdkapi文件！！！！！");
            }
            @Override
            public void onFinish() {
            }
        });
    }

    public void getQuestion(){
        OkHttpUtil okHttpUtil = OkHttpUtil.getInstance();
        // The locale set by login is sent as the language query parameter.
        okHttpUtil.doGet(mContext, Constant.ForeignSdkServerUrl+"question?language="+localeLanguage, null, new HandleResultListener() {
            @Override
            public void onStart() {

            }
            @Override
            public void onSuccess(String respone) {
                try{
                    UniuSDkLoger.e(TAG, "getQuestionresponse:"+respone);
                    Gson gson = new Gson();
                    // Gson parses the response as a list of QuestionBean. If parsing throws, the
                    // previous list is kept.
                    mretList = gson.fromJson(respone,new TypeToken<List<QuestionBean>>(){}.getType());
                    UniuSDkLoger.e(TAG, "retList:"+mretList.toString());

                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG,"getQuestion解析失敗！！！！！");
                }
            }

            @Override
            public void onFailure(int statusCode, Object respone) {
               Log.e(TAG,"没有请求到getQuestion！！！！！");
            }
            @Override
            public void onFinish() {
            }
        });
    }

    // Keeps at most five saved accounts, newest last
    private void saveAccountMsg(String username,String passwordmd5,String signs,String usertype){
        // The account list is stored in preferences as one Gson-serialized JSON array under
        // "uniuAccountList".
        Gson gson = new Gson();
        UniuAccountInfo accountInfo = new UniuAccountInfo();
        accountInfo.setAccountName(username);
        accountInfo.setPasswordmd5(passwordmd5);
        accountInfo.setSigns(signs);
        accountInfo.setUsertype(usertype);
        String uniuMessage = SharedPreferencesUtil.getValue(mContext,"uniuAccountList","");
        if(uniuMessage.isEmpty()){
            List<UniuAccountInfo> mRetList = new ArrayList<>();
            mRetList.add(accountInfo);
            String saveMsg = gson.toJson(mRetList);
            SharedPreferencesUtil.saveValue(mContext,"uniuAccountList",saveMsg);
        }else{
            // Entries with the same account name are removed first, so a returning account is
            // moved to the end instead of appearing twice.
            List<UniuAccountInfo> mRetList = gson.fromJson(uniuMessage,new TypeToken<List<UniuAccountInfo>>(){}.getType());
            for(int i=0;i<mRetList.size();i++){
                String account =  mRetList.get(i).getAccountName();
                if(username.equals(account)){
                    mRetList.remove(i);
                }
            }
            // The oldest entry at index 0 is dropped to make room. For example, five stored
            // accounts plus a new one give: remove the first, append the new one, five remain.
            if(mRetList.size()>=5){
                mRetList.remove(0);
            }
            mRetList.add(accountInfo);
            String saveMsg = gson.toJson(mRetList);
            SharedPreferencesUtil.saveValue(mContext,"uniuAccountList",saveMsg);
        }
    }
}
