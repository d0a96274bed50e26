/*
 * Presenter behind the account screens: it checks input from the view, builds signed request maps
 * or JSON for account, guest and third-party login, registration, guest binding, security-question
 * binding and password recovery, and sends them through LoginHelper or OkHttpUtil. Results reach
 * UniuMainView as toasts or as callbacks such as tofinish, LoginCallBack, GuestCallBack,
 * ValidationAnswer and GetAccountQuestion. State is shared through the DDianleSDK singleton (user
 * info, updateToken, forgetUserName, isbind) and through the SharedPreferences keys username,
 * pwMD5, signstr, userType and uniuAccountList, which AutoLogin and SelectLogin read back.
 * Password recovery needs its calls in order: ValidationAccount stores forgetUserName and fetches
 * the questions, ValidationQuestion yields a Token, and ValidationPassword uses both.
 */
package com.rentetor.sdk.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentetor.multisdklibrary.sdk.utils.SDKUtils;
import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.activity.pop.CommonDialog;
import com.rentetor.sdk.activity.pop.UniuAccountInfo;
import com.rentetor.sdk.bean.BackAccountQuestionBean;
import com.rentetor.sdk.bean.BindQuestionBean;
import com.rentetor.sdk.bean.BindQuestionInfoBean;
import com.rentetor.sdk.bean.LanguageBean;
import com.rentetor.sdk.bean.QuestionBean;
import com.rentetor.sdk.bean.UserInfoModel;
import com.rentetor.sdk.callback.ThirdCallback;
import com.rentetor.sdk.constants.Constant;
import com.rentetor.sdk.helper.LoginHelper;
import com.rentetor.sdk.thrid.facebook.FacebookSDK;
import com.rentetor.sdk.util.LoadingDialog;
import com.rentetor.sdk.util.LogicUtil;
import com.rentetor.sdk.util.ResourceUtil;
import com.rentetor.sdk.util.SharedPreferencesUtil;
import com.rentetor.sdk.util.StringUtil;
import com.rentetor.sdk.util.okhttp.HandleResultListener;
import com.rentetor.sdk.util.okhttp.OkHttpUtil;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;

public class UniuMainPresenterIml implements UniuMainPresenter{
    private Activity mcontext;
    private  UniuMainView mainView;
    private Gson gson;
    /**
     * Read once from the SDK config when the presenter is built, so DDianleSDK must already be
     * configured; appid and appsecret start the MD5 signs built in Login, GuestLogin and Register.
     */
    private String appid = DDianleSDK.getInstance().getConfig().getAppId();
    private String appsecret = DDianleSDK.getInstance().getConfig().getAppKey();
    /**
     * Stays empty unless the app id is "101", in which case it becomes "v2"; only Register sends
     * it.
     */
    private String version ="";
    /**
     * True only for app id "105"; it is sent with each account-name login request, from Login,
     * from AutoLogin for type "1" and from SelectLogin for type "1".
     */
    private  boolean CheckActive = false;
    public  UniuMainPresenterIml(Activity context,UniuMainView  view) {
          this.mcontext = context;
          this.mainView= view;
         gson = new Gson();
        try {
            // If the config returns a null app id, isEmpty throws here and the catch leaves
            // version empty and CheckActive false.
            if(!appid.isEmpty()) {
                if (appid.equals("101")) {
                    version="v2";
                }else if(appid.equals("105")){
                    CheckActive =true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void Login( String accountName,String passwordMd5) {
        // Checks run in order and stop at the first failure, each showing a string resource looked
        // up by name; both the name and the password must be 6 to 12 characters long.
        if(accountName.isEmpty()){
            mainView.showToast(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"LoginTipaccount")));
            return;
        }else if(accountName.length()>12||accountName.length()<6){
            mainView.showToast(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"LoginTiplength")));
            return;
        }else if(passwordMd5.isEmpty()){
            mainView.showToast(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"LoginTippassword")));
            return;
        }else  if(passwordMd5.length()>12||passwordMd5.length()<6){
            mainView.showToast(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"LoginTippasswordLength")));
            return;
        }
        // The password arrives as plain text and is hashed here. The sign is the MD5 of appid +
        // appsecret + lower-cased name + that hash, while the request carries the name as typed;
        // for example "Player01" is sent as is but signed as "player01".
        String pwmd5 =StringUtil.getMD5(passwordMd5);
        String signstr =StringUtil.getMD5(appid + appsecret+accountName.toLowerCase()+pwmd5);
        Map<String, Object> req = new HashMap<String, Object>();
        req.put("UserName", accountName);
        req.put("Password", pwmd5);
        req.put("Sign", signstr);
        req.put("AppId", appid);
        req.put("CheckActive", CheckActive);
        // The hash and the sign go to toLogin so they can be saved for AutoLogin and for the
        // saved-account list after a successful login.
        toLogin("Login",req,pwmd5,signstr);
    }

    @Override
    public void OtherLogin() {
        // Called only for its side effect; its return value is not used.
        StringUtil.getLogKeyHash(mcontext);
        // Only callback code 1 goes on to the server login. Any other code shows the localized
        // usersys_auth_fail text.
        FacebookSDK.login(mcontext, DDianleSDK.getInstance().fbUserWantCheck,new ThirdCallback() {

            @Override
            public void onThirdLoginCallback(int code,
                                             String thirdUserId,
                                             String thirdUserName,
                                             String thirdUserEmail,
                                             String accessToken) {
                UniuSDkLoger.e("UniuMain","code:"+code+"thirdUserId:"+thirdUserId
                        +"thirdUserName:"+thirdUserName
                        +"thirdUserEmail:"+thirdUserEmail);
                if (code == 1){
                    // Final because onNext reads Email back from this map after the request
                    // finishes.
                    final Map<String,Object> data = new HashMap<>();
                    data.put("UId",thirdUserId);
                    data.put("AccessToken",accessToken);
                    data.put("UserType", Constant.LoginType.LOGIN_TYPE_FB);
                    // AppId here is the manifest meta-data value "uniufacebookid", not the SDK app
                    // id used in the signs.
                    data.put("AppId", SDKUtils.getMetaData(DDianleSDK.getInstance().getContext(),"uniufacebookid"));
                    data.put("Email",thirdUserEmail);
                    LoadingDialog.show(mcontext);
                    LoginHelper.getInstance().Newlogin("thirdlogin", data, new Subscriber<UserInfoModel>() {
                        @Override
                        public void onCompleted() {
                        }
                        @Override
                        public void onError(Throwable e) {
                            LoadingDialog.hideLoading();
                            String message = LanguageBean.getLanguage("network_error");
                            mainView.showToast(message);
                        }
                        @Override
                        public void onNext(UserInfoModel userInfoModel) {
                            LoadingDialog.hideLoading();
                            if (userInfoModel != null) {
                                UniuSDkLoger.e("UniuMain", userInfoModel.toString());
                                // A numeric Code of 10000 or more together with a Message is
                                // treated as a server error. For example, Code "10003" shows its
                                // Message and stops, while "0" or a missing Code goes on to the
                                // success path.
                                if (userInfoModel.getCode() != null && userInfoModel.getMessage() != null && Integer.parseInt(userInfoModel.getCode()) >= 10000) {
                                    mainView.showToast(userInfoModel.getMessage());
                                    return;
                                }
                                // The profile email from the third-party login is copied into the
                                // model, but only when it is non-empty.
                                String email = (String) data.get("Email");
                                if (!TextUtils.isEmpty(email)) {
                                    userInfoModel.setEmail(email);
                                }
                                DDianleSDK.getInstance().currentUserType = Constant.LoginType.LOGIN_TYPE_FB;
                                DDianleSDK.getInstance().setUserInfo(userInfoModel);
                                // pwMD5 is removed and userType is set to "4", so on the next
                                // start AutoLogin goes back through OtherLogin and skips its
                                // password-based branches.
                                SharedPreferencesUtil.saveValue(mcontext, "username", userInfoModel.getUserName());
                                SharedPreferencesUtil.removeValue(mcontext, "pwMD5");
                                SharedPreferencesUtil.saveValue(mcontext, "userType", "4");
                                mainView.tofinish();
                                LogicUtil.popupWelcomeView(DDianleSDK.getInstance().getContext());
                            } else {
                                mainView.showToast("FaceBook Login Fail");
                            }
                        }
                    });
                }else {
                    String message = LanguageBean.getLanguage("usersys_auth_fail");
                    mainView.showToast(message);
                }
            }
        });
    }

    @Override
    public void GuestLogin() {
        // The guest sign is MD5 of appid + appsecret + device id + "50". The device id is passed
        // to toLogin in the hash slot, so for guests it is the value saved under pwMD5.
        String DeviceId = StringUtil.getDeviceId(mcontext);
        String sign=StringUtil.getMD5(appid + appsecret+DeviceId+"50");
        Map<String, Object> req = new HashMap<String, Object>();
        req.put("DeviceId", DeviceId);
        req.put("Sign", sign);
        req.put("AppId", appid);
        req.put("UserType", Constant.LoginType.LOGIN_TYPE_GUEST);
        // Both the current and the older device id are sent.
        req.put("OldDeviceId", StringUtil.getOldDeviceId(mcontext));
        toLogin("Guest/GuestLogin",req,DeviceId,sign);
    }

    @Override
    public void Register(final String Username, String Password, String confirmPassword, boolean isunbindGusest) {
        // Same 6 to 12 length rules as Login, plus a non-empty confirmation that must equal the
        // password; the messages here are literal English strings, not resources.
        if(Username.isEmpty()){
            mainView.showToast("Account  cannot be empty");
            return;
        }else if(Username.length()>12||Username.length()<6){
            mainView.showToast("Username should be 6-12 bits");
            return;
        }else if(Password.isEmpty()){
            mainView.showToast("Password  cannot be empty");
            return;
        }else  if(Password.length()>12||Password.length()<6){
            mainView.showToast("Password should be 6-12 bits");
            return;
        }else if(confirmPassword.isEmpty()){
            mainView.showToast("Again Password  cannot be empty");
            return;
        }else if(!Password.equals(confirmPassword)){
            mainView.showToast("The two password don't match");
            return;
        }
        Map<String, Object> req = new HashMap<String, Object>();
        String pwmd5 = StringUtil.getMD5(Password);
        String sign = StringUtil.getMD5(appid + appsecret+Username.toLowerCase()+pwmd5);
        String url = "registration";
        // When isunbindGusest is false, the current guest is bound to a new account: the endpoint
        // becomes Guest/bindaccount, the device id is appended to the sign, and the current user's
        // Token is added, so a logged-in user must be set in DDianleSDK. When it is true, a plain
        // registration is sent.
        if (!isunbindGusest) {
            url = "Guest/bindaccount";
            sign = StringUtil.getMD5(appid + appsecret+Username.toLowerCase()+pwmd5+StringUtil.getDeviceId(mcontext));
            UserInfoModel model = DDianleSDK.getInstance().getUserInfo();
            req.put("DeviceId", StringUtil.getDeviceId(mcontext));
            req.put("Token", model.getToken());
        }
        req.put("UserName", Username);
        req.put("Password", pwmd5);
        req.put("Sign", sign);
        req.put("UserType", Constant.LoginType.LOGIN_TYPE_UNIU);
        req.put("AppId", appid);
        req.put("version", version);
        UniuSDkLoger.e("Uniumainpresent",url);
        LoginHelper.getInstance().Newlogin(url, req, new Subscriber<UserInfoModel>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
                LoadingDialog.hideLoading();
                String message = LanguageBean.getLanguage("network_error");
                mainView.showToast(message);
            }
            @Override
            public void onNext(UserInfoModel userInfoModel) {
                LoadingDialog.hideLoading();
                if (userInfoModel!=null){
                    UniuSDkLoger.e("UniuMain",userInfoModel.toString());
                    if(userInfoModel.getCode()!=null&&userInfoModel.getMessage()!=null&&Integer.parseInt(userInfoModel.getCode()) >= 10000){
                        mainView.showToast(userInfoModel.getMessage());
                        return;
                    }
                   mainView.showToast("successfully");
                   // After a successful registration, the same plain credentials go through Login,
                   // which checks, hashes and saves them through toLogin.
                   Login(Username,Password);
                }else {
                    mainView.showToast("Register Fail");
                }
            }
        });
    }

    @Override
    public void AutoLogin() {
        // Missing keys default to "", so on a first run with nothing saved, no request is made.
        String username = SharedPreferencesUtil.getValue(mcontext, "username", "");
        String pwMD5 = SharedPreferencesUtil.getValue(mcontext, "pwMD5", "");
        String signstr = SharedPreferencesUtil.getValue(mcontext, "signstr", "");
        String userType = SharedPreferencesUtil.getValue(mcontext, "userType", "");
        UniuSDkLoger.e("UniuMain",username+"\n"+userType);
        Map<String, Object> req = new HashMap<String, Object>();
        if (!userType.isEmpty()){
            // Type "4" restarts the third-party login. Because that login removed pwMD5, the check
            // below then does nothing for it.
            if(userType.equals("4")){
                OtherLogin();
            }
            // Both branches replay the saved sign instead of computing a new one; a saved user
            // type other than "50" or "1" sends nothing.
            if(!pwMD5.isEmpty()&&!signstr.isEmpty()){
                // For guests, the saved pwMD5 holds the device id from GuestLogin and is only
                // checked for being non-empty; the request carries the current device id.
                if (userType.equals("50")){
                    req.put("DeviceId", StringUtil.getDeviceId(mcontext));
                    req.put("Sign", signstr);
                    req.put("AppId", appid);
                    req.put("UserType", Constant.LoginType.LOGIN_TYPE_GUEST);
                    req.put("OldDeviceId", StringUtil.getOldDeviceId(mcontext));
                    toLogin("Guest/GuestLogin",req,pwMD5,signstr);
                }else if (userType.equals("1")){
                    // The saved name and hash are sent as stored, trimmed, without hashing again.
                    req.put("UserName", username.trim());
                    req.put("Password", pwMD5.trim());
                    req.put("Sign", signstr);
                    req.put("AppId", appid);
                    req.put("CheckActive", CheckActive);
                    toLogin("Login",req,pwMD5,signstr);
                }
            }
        }
    }

    /**
     * Called from toLogin after a type "1" login, once pwMD5 has been saved. It posts UId, Token
     * and the saved hash; on Code 0 it stores UpdateToken in DDianleSDK, which QuestionSubmit
     * later sends.
     */
    public void getUpdateToken(){
        Map<String, Object> req = new HashMap<String, Object>();
        UserInfoModel userInfo = DDianleSDK.getInstance().getUserInfo();
        req.put("UId", userInfo.getUId());
        req.put("Token", userInfo.getToken());
        req.put("Password", SharedPreferencesUtil.getValue(mcontext, "pwMD5", ""));
        UniuSDkLoger.e("getUpdateToken", "UId:" + userInfo.getUId());
        LoginHelper.getInstance().UniuPoast("verification/password",req, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.hideLoading();
                String message = LanguageBean.getLanguage("network_error");
                mainView.showToast(message);
            }

            @Override
            public void onNext(Object o) {
                LoadingDialog.hideLoading();
                if (o!=null){
                    UniuSDkLoger.e("getUpdateToken", o.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(o.toString());
                        // getInt throws when Code is missing; the catch below then only prints the
                        // trace, and no toast is shown.
                        int code = jsonObject.getInt("Code");
                        if(code==0){
                            // The substring checks on the raw text keep getString from throwing
                            // JSONException when a key is absent.
                            if (o.toString().contains("UpdateToken")){
                                DDianleSDK.getInstance().updateToken = jsonObject.getString("UpdateToken");
                            }
                        }else {
                            if (o.toString().contains("Message")){
                                mainView.showToast(jsonObject.getString("Message"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {

                    mainView.showToast("QUSETION Fail");
                }
            }
        });

    }



    //登录
    private void toLogin(String url, Map<String,Object> req, final String pwmd5, final String signstr){
        // Shared login path for typed, guest, automatic and selected logins: the caller supplies
        // the endpoint, the request map, and the hash and sign to save if the login succeeds.
        UniuSDkLoger.e("UniuMain","url"+url);
        LoginHelper.getInstance().Newlogin(url, req, new Subscriber<UserInfoModel>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
                LoadingDialog.hideLoading();
                e.printStackTrace();
                UniuSDkLoger.e("onError",e.getMessage());
                String message =  LanguageBean.getLanguage("network_error");
                mainView.showToast(message);
            }
            @Override
            public void onNext(final UserInfoModel userInfoModel) {
                LoadingDialog.hideLoading();
                if (userInfoModel!=null){
                    UniuSDkLoger.e("UniuMain",userInfoModel.toString());
                    if(userInfoModel.getCode()!=null&&userInfoModel.getMessage()!=null&&Integer.parseInt(userInfoModel.getCode()) >= 10000){
                       mainView.showToast(userInfoModel.getMessage());
                        return;
                    }
                    // These four keys are what AutoLogin reads. userType comes from the server's
                    // reply, not from the caller.
                    SharedPreferencesUtil.saveValue(mcontext, "username", userInfoModel.getUserName().trim());
                    SharedPreferencesUtil.saveValue(mcontext, "pwMD5", pwmd5);
                    SharedPreferencesUtil.saveValue(mcontext, "signstr", signstr);
                    SharedPreferencesUtil.saveValue(mcontext, "userType", userInfoModel.getUserType());
                    DDianleSDK.getInstance().setUserInfo(userInfoModel);
                    final String userType = userInfoModel.getUserType();
                    // Also records the account in the saved-account list used by SelectLogin.
                    saveAccountMsg(userInfoModel.getUserName(),pwmd5,signstr,userType);
                   // getUpdateToken reads pwMD5 from preferences, so it must run after the save
                   // above.
                   if(userInfoModel.getUserType().equals("1")){
                       getUpdateToken();
                   }
                    // Guests are asked to bind. Confirm sets isbind true and hands over to
                    // GuestCallBack; Cancel sets it false, closes the screen and shows the welcome
                    // view.
                    if(userInfoModel.getUserType().equals("50")){
                        final CommonDialog dialog=new CommonDialog(mcontext);
                        dialog.setMessage(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"BindAccount")));
                        dialog.setNegtive(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"Cancel")));
                        dialog.setPositive(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"Confirm")));
                        dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                dialog.dismiss();
                                DDianleSDK.getInstance().isbind  = true;
							 mainView.GuestCallBack();
                            }
                            @Override
                            public void onNegtiveClick() {
                                dialog.dismiss();
							 DDianleSDK.getInstance().isbind  = false;
							 mainView.tofinish();
                                LogicUtil.popupWelcomeView(DDianleSDK.getInstance().getContext());
                            }
                        });
                        // The dialog cannot be dismissed by touching outside or by the back key,
                        // so one of the two buttons always decides the next step.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }else {
                        // Other accounts with BindType "0" are asked to bind security questions
                        // through LoginCallBack; accounts with any other BindType close at once
                        // and get the welcome view.
                        if (userInfoModel.getBindType().equals("0")) {
                            final CommonDialog dialog=new CommonDialog(mcontext);
                            dialog.setMessage(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"BindProblm")));
                            dialog.setNegtive(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"Cancel")));
                            dialog.setPositive(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"Confirm")));
                            dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    dialog.dismiss();
                                   mainView.LoginCallBack();
                                }
                                @Override
                                public void onNegtiveClick() {
                                    dialog.dismiss();
                                   mainView.tofinish();
                                    LogicUtil.popupWelcomeView(DDianleSDK.getInstance().getContext());
                                }
                            });
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        } else {
                           mainView.tofinish();
                            LogicUtil.popupWelcomeView(DDianleSDK.getInstance().getContext());
                        }
                    }

                }else {
                    mainView.showToast("Login fail");
                }
            }
        });
    }

    @Override
    public void SelectLogin(UniuAccountInfo info) {
        // Replays an entry saved by saveAccountMsg. Guests are signed with the saved sign but sent
        // with the current device id; types other than "50" and "1" send nothing.
        String usertype=info.getUsertype();
        Map<String, Object> req = new HashMap<String, Object>();
        if(usertype.equals("50")){
            req.put("DeviceId", StringUtil.getDeviceId(mcontext));
            req.put("Sign", info.getSigns());
            req.put("AppId", appid);
            req.put("UserType", usertype);
            req.put("OldDeviceId", StringUtil.getOldDeviceId(mcontext));
            // The saved hash and sign are passed on so that toLogin saves them again and moves the
            // entry to the end of the list.
            toLogin("Guest/GuestLogin",req,info.getPasswordmd5(),info.getSigns());
        }else if(usertype.equals("1")){
            req.put("UserName", info.getAccountName().trim());
            req.put("Password", info.getPasswordmd5().trim());
            req.put("Sign", info.getSigns());
            req.put("AppId", appid);
            req.put("CheckActive", CheckActive);
            toLogin("Login",req,info.getPasswordmd5(),info.getSigns());
        }
    }

    @Override
    public void QuestionSubmit(List<BindQuestionInfoBean> questionInfoBeans) {
        // The body is a JSON string built from BindQuestionBean instead of a map. It carries the
        // updateToken that getUpdateToken stored after the last account login.
        LoadingDialog.show(mcontext);
        UserInfoModel userInfo = DDianleSDK.getInstance().getUserInfo();
        BindQuestionBean questionBean =new BindQuestionBean();
        questionBean.setUId(userInfo.getUId());
        questionBean.setToken(userInfo.getToken());
        questionBean.setUpdateToken(DDianleSDK.getInstance().updateToken);
        questionBean.setQuestionAnswer(questionInfoBeans);
        Gson gson = new Gson();
        String req = gson.toJson(questionBean);
        UniuSDkLoger.e("UniuMain",req);
        LoginHelper.getInstance().UniuPoast("question", req, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.hideLoading();
                String message = LanguageBean.getLanguage("network_error");
                mainView.showToast(message);
            }

            @Override
            public void onNext(Object o) {
                LoadingDialog.hideLoading();
                if (o!=null){
                    UniuSDkLoger.e("QuestionSubmit", o.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(o.toString());
                        // Code 0 closes the screen and shows the welcome view, and any other code
                        // shows the server Message. A reply without "Code" does nothing beyond
                        // hiding the loading dialog.
                        if (o.toString().contains("Code")){
                            int code = jsonObject.getInt("Code");
                            if (code==0){
                                mainView.showToast("The encryption bond succeeded.");
                                mainView.tofinish();
                                LogicUtil.popupWelcomeView(DDianleSDK.getInstance().getContext());
                            }else {
                                mainView.showToast(jsonObject.getString("Message"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    @Override
    public void ValidationAccount(final String username) {
        LoadingDialog.show(mcontext);
        // The one-argument encode uses the platform default charset. The encoded name is passed to
        // getQuestion, which puts it into the URL as it is.
        String encode = URLEncoder.encode(username);
     OkHttpUtil.getInstance().doGet(mcontext, Constant.ForeignSdkServerUrl+"security/checkusername?username="+encode+"&language="+ DDianleSDK.getInstance().localeLanguage, null, new HandleResultListener() {
         @Override
         public void onStart() {

         }

         @Override
         public void onSuccess(String response) {
             LoadingDialog.hideLoading();
             try {
                 UniuSDkLoger.e("ValidationAccount","response:"+response);
                 if(response!=null){
                     try{
                         // Replies without "Code" are ignored without a message; the loading
                         // dialog has already been hidden above.
                         if(response.contains("Code")) {
                             JSONObject jsonObject = new JSONObject(response);
                             int code = jsonObject.getInt("Code");
                             if (code == 0) {
                                 // The raw, unencoded name is kept for ValidationQuestion and
                                 // ValidationPassword, which read it from DDianleSDK.
                                 DDianleSDK.getInstance().forgetUserName = username;
                                 getQuestion(encode);
                             } else {
                                 mainView.showToast(jsonObject.getString("Message"));
                             }
                         }

                     }catch (Exception e){
                         e.printStackTrace();
                     }
                 }
             }catch (Exception e){
                 e.printStackTrace();
             }

         }

         @Override
         public void onFailure(int code, Object arg) {
             UniuSDkLoger.e("UniuMain","code:"+code);
             LoadingDialog.hideLoading();
             mainView.showToast(LanguageBean.getLanguage("network_error"));
         }

         @Override
         public void onFinish() {

         }
     });


    }
    @Override
    public void ValidationQuestion(List<BindQuestionInfoBean> questionInfoBeans) {
        LoadingDialog.show(mcontext);
        BackAccountQuestionBean bean=new BackAccountQuestionBean();
        // forgetUserName comes from a successful ValidationAccount, so this call relies on that
        // step having run first.
        bean.setUserName(DDianleSDK.getInstance().forgetUserName);
        bean.setQuestionAnswer(questionInfoBeans);
        Gson gson =new Gson();
        String req =gson.toJson(bean);
        UniuSDkLoger.e("ValidationQuestion",req);
        LoginHelper.getInstance().UniuPoast("verification/question", req, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.hideLoading();
                String message = LanguageBean.getLanguage("network_error");
                mainView.showToast(message);
            }

            @Override
            public void onNext(Object o) {
                LoadingDialog.hideLoading();
                if (o!=null){
                    UniuSDkLoger.e("ValidationQuestion", o.toString());
                    try {
                        String Token="";
                        // A reply containing "Token" gives the view the reset token that
                        // ValidationPassword needs. Otherwise the Message is shown, and if Message
                        // is missing, getString throws and the catch only prints the trace.
                        if (o.toString().contains("Token")){
                            JSONObject jsonObject = new JSONObject(o.toString());
                            Token=  jsonObject.getString("Token");
                            mainView.ValidationAnswer(Token);
                        } else {
                            mainView.showToast(new JSONObject(o.toString()).getString("Message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    public void ValidationPassword(String Token,final String passwordmd5 ) {
        // The new password arrives as plain text and is hashed once. On success, Login gets the
        // plain text again and hashes it the same way, so the hash it saves matches the one sent
        // here.
        String pwmd5 = StringUtil.getMD5(passwordmd5);
        Map<String, Object> req = new HashMap<String, Object>();
        req.put("UserName",DDianleSDK.getInstance().forgetUserName);
        req.put("Token", Token);
        req.put("Password", pwmd5);
        UniuSDkLoger.e("UNIUMAIN", "UserName:" + DDianleSDK.getInstance().forgetUserName);
        LoginHelper.getInstance().UniuPoast("security/password", req, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.hideLoading();
                String message = LanguageBean.getLanguage("network_error");
                mainView.showToast(message);
            }

            @Override
            public void onNext(Object o) {
                LoadingDialog.hideLoading();
                if (o!=null){
                    UniuSDkLoger.e("QuestionSubmit", o.toString());
                    try {
                        if (o.toString().contains("Code")){
                            JSONObject jsonObject = new JSONObject(o.toString());
                            int code = jsonObject.getInt("Code");
                            if (code==0){
                                mainView.showToast("Password changed successfully");
                                // Login checks the 6 to 12 length again, so a new password outside
                                // that range shows the length message instead of logging in.
                                Login(DDianleSDK.getInstance().forgetUserName,passwordmd5);
                            }else {
                                mainView.showToast(jsonObject.getString("Message"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    public  void  getQuestion(String username){

        // username arrives already URL-encoded from ValidationAccount and is added to the query
        // unchanged.
        final String url = Constant.ForeignSdkServerUrl + "question?language="+ DDianleSDK.getInstance().localeLanguage+"&username="+username;
        UniuSDkLoger.e("getQuestionurl",url);
        OkHttpUtil.getInstance().doGet(mcontext, url, null, new HandleResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                List<QuestionBean> retList = null;

                try {
                    UniuSDkLoger.e("getQuestion", "getQuestionresponse:" + response);
                    // An empty body or an empty JSON array means the account has no security
                    // questions; a message is shown and the view gets no list.
                    if(response.isEmpty()||response.equals("[]")){
                        mainView.showToast("There are no security issues with your current account");
                        return;
                    }
                    // The TypeToken subclass keeps the generic element type, so Gson builds
                    // QuestionBean objects rather than maps.
                    Type listType = new TypeToken<List<QuestionBean>>() {}.getType();
                    retList = new Gson().fromJson(response, listType);
                    UniuSDkLoger.e("uniumain", "retList:" + retList.toString());
                    mainView.GetAccountQuestion(retList);
                } catch (Exception e) {
                    // Parse errors and request failures are only logged; the view gets no toast or
                    // callback from them.
                    e.printStackTrace();
                    Log.e("uniumain", "ftpsdkapi文件解析失敗！！！！！");

                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int code, Object arg) {
                Log.e("uniumain", "没有请求文件！！！！！");

            }
        });
    }

    /**
     * Keeps a JSON list of recent accounts under uniuAccountList, newest last, with at most five
     * entries. Each entry holds the name, hash, sign and user type that SelectLogin replays.
     */
    private void saveAccountMsg(String accountName,String password,String signs,String usertype){
        UniuAccountInfo info =  new UniuAccountInfo();
        info.setAccountName(accountName);
        info.setPasswordmd5(password);
        info.setSigns(signs);
        info.setUsertype(usertype);
        String registeredAccount = SharedPreferencesUtil.getValue(mcontext, "uniuAccountList", "");
        // The first save creates a list holding only this entry.
        if(registeredAccount.isEmpty()){
            List<UniuAccountInfo> list =new ArrayList<>();
            list.add(info);
            SharedPreferencesUtil.saveValue(mcontext, "uniuAccountList", gson.toJson(list));
        }else {
            List<UniuAccountInfo> list = gson.fromJson(registeredAccount, new TypeToken<List<UniuAccountInfo>>() {
            }.getType());
            // Entries with the same account name are removed, so logging in again moves the
            // account to the end instead of listing it twice.
            for(int i=0;i<list.size();i++){
                if(accountName.equals(list.get(i).getAccountName())){
                    list.remove(i);
                }
            }
            // The oldest entry at index 0 is dropped before adding. For example, five other saved
            // names plus one new login still leaves five entries.
            if(list.size()>=5){
                list.remove(0);
            }
            list.add(info);
            SharedPreferencesUtil.saveValue(mcontext, "uniuAccountList", gson.toJson(list));
        }
    }
}
