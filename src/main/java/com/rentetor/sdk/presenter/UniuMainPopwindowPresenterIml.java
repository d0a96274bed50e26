/*
 * Runs the login popup's account flows for one Activity. These are username/password login, guest
 * login by device id, Facebook login, registration or guest-to-account binding, auto-login from
 * saved preferences, picking a saved account, and password recovery through security questions.
 * Each flow validates input, builds a request map or JSON body, signs it with MD5 over the app id,
 * the app key and user data, and sends it through LoginHelper or OkHttpUtil. Each reply calls back
 * into UniuMainView to show a toast, a dialog or to finish. Password and guest logins end in
 * toLogin, which saves the credentials, stores the user on the DDianleSDK singleton and records
 * the account for later selection. Recovery depends on call order: ValidationAccount, then
 * ValidationQuestion, then ValidationPassword, passing state through DDianleSDK fields.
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;

public class UniuMainPopwindowPresenterIml implements UniuMainPresenter {

    /**
     * Activity used for resources, preferences, loading dialogs and CommonDialog; every callback
     * reports back through mainView.
     */
    private Activity mcontext;
    private UniuMainView mainView;
    /**
     * The app id and key are read from the SDK config once, when this object is built, so the
     * config must be set before construction. Both strings go into every locally computed sign.
     */
    private  String appid = DDianleSDK.getInstance().getConfig().getAppId();
    private  String appsecret=DDianleSDK.getInstance().getConfig().getAppKey();
    /**
     * Sent only in Register's request; it stays empty unless the app id is "101".
     */
    private String version="";
    private Gson gson;
    /**
     * Sent as CheckActive with every username/password login (Login, AutoLogin type "1",
     * SelectLogin type "1"); true only when the app id is "105".
     */
    private boolean CheckActive=false;

    public UniuMainPopwindowPresenterIml(Activity mcontext, UniuMainView mainView) {
        this.mcontext = mcontext;
        this.mainView = mainView;
        gson=new Gson();
        /*判断校验方式*/
        try {
            // A null app id would throw here; the catch then leaves version empty and CheckActive
            // false.
            if (!appid.isEmpty()){
                if (appid.equals("101")){
                    version="v2";
                }else if (appid.equals("105")){
                    CheckActive=true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Login( String account, String password) {
        // Checks run in order and the first failure shows a localized toast and returns before any
        // request. Account and password lengths must be 6 to 12 inclusive, so "abc12" (5) is
        // rejected and "abcdef" (6) passes.
        if (account.isEmpty()){
            mainView.showToast(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"LoginTipaccount")));
            return;
        }
        if (account.length()>12||account.length()<6){
            mainView.showToast(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"LoginTiplength")));
            return;
        }
        if (password.isEmpty()){
            mainView.showToast(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"LoginTippassword")));
            return;
        }
        if (password.length()>12||password.length()<6){
            mainView.showToast(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"LoginTippasswordLength")));
            return;
        }

        // The password is sent only as its MD5 hash. The sign is MD5(appid + appsecret +
        // lower-cased account + MD5(password)), so "User01" and "user01" give the same sign while
        // UserName keeps its typed case.
        String pwb=StringUtil.getMD5(password);
        String signS =StringUtil.getMD5(appid+appsecret+account.toLowerCase()+StringUtil.getMD5(password));
        Map<String, Object> req = new HashMap<>();
        req.put("UserName", account);
        req.put("Password",pwb);
        req.put("Sign", signS);
        req.put("AppId", appid);
        req.put("CheckActive",CheckActive);

        // The hash and sign are handed to toLogin so they can be saved for AutoLogin and
        // SelectLogin; false means the bind prompts may be shown.
        toLogin("Login",req,pwb,signS,false);
    }

    @Override
    public void OtherLogin() {
        StringUtil.getLogKeyHash(mcontext);
        // Login code 1 is the only success; any other code shows the "usersys_auth_fail" text.
        FacebookSDK.login(mcontext, DDianleSDK.getInstance().fbUserWantCheck, new ThirdCallback() {
            @Override
            public void onThirdLoginCallback(int code, String thirdUserId, String thirdUserName, String thirdUserEmail, String accessToken) {
                UniuSDkLoger.e("UniuMain","code:"+code+"thirdUserId:"+thirdUserId+"thirdUserName:"+thirdUserName+"thirdUserEmail:"+thirdUserEmail);
                if(code==1){
                    Map<String, Object> req = new HashMap<String, Object>();
                    req.put("UId",thirdUserId);
                    req.put("AccessToken",accessToken);
                    req.put("UserType",Constant.LoginType.LOGIN_TYPE_FB);
                    // AppId for this request is the value under metadata key "uniufacebookid", not
                    // the SDK app id used elsewhere.
                    req.put("AppId", SDKUtils.getMetaData(DDianleSDK.getInstance().getContext(),"uniufacebookid"));
                    req.put("Email",thirdUserEmail);
                    // The loading dialog opens only once the Facebook step has succeeded; both
                    // server callbacks below hide it.
                    LoadingDialog.show(mcontext);
                    LoginHelper.getInstance().Newlogin("thirdlogin", req, new Subscriber<UserInfoModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            LoadingDialog.hideLoading();
                            String net_error_msg = LanguageBean.getLanguage("network_error");
                            mainView.showToast(net_error_msg);
                        }

                        @Override
                        public void onNext(UserInfoModel loginModel) {
                            LoadingDialog.hideLoading();
                            if(loginModel!=null){
                                UniuSDkLoger.e("UniuMain", loginModel.toString());
                                if (loginModel.getCode() != null && loginModel.getMessage() != null) {
                                    // A numeric code below 10000 falls through as success, and
                                    // 10000 or more shows the server message and stops. If either
                                    // code or message is null the check is skipped and the reply
                                    // is treated as success; a non-numeric code makes parseInt
                                    // throw.
                                    if (Integer.parseInt(loginModel.getCode()) < 10000) {

                                    } else {
                                        mainView.showToast(loginModel.getMessage());
                                        return;
                                    }
                                }

                                // The email from the Facebook callback is copied onto the model
                                // only when non-empty, so a blank email keeps whatever the server
                                // returned.
                                String email = (String) req.get("Email");
                                if (!TextUtils.isEmpty(email)) {
                                    loginModel.setEmail(email);
                                }

                                DDianleSDK.getInstance().currentUserType = Constant.LoginType.LOGIN_TYPE_FB;
                                DDianleSDK.getInstance().setUserInfo(loginModel);
                                // This path bypasses toLogin, so no saved-account entry or bind
                                // dialog is created. It saves the user name, removes pwMD5 and
                                // sets userType "4" so the next AutoLogin retries Facebook.
                                SharedPreferencesUtil.saveValue(mcontext, "username",loginModel.getUserName());
                                SharedPreferencesUtil.removeValue(mcontext, "pwMD5");
                                SharedPreferencesUtil.saveValue(mcontext, "userType", "4");
                                mainView.tofinish();
                                LogicUtil.popupWelcomeView(DDianleSDK.getInstance().getContext());
                            }else{
                                mainView.showToast("FaceBook Login Fail");
                            }
                        }
                    });
                }else{
                    String AuthF = LanguageBean.getLanguage("usersys_auth_fail");
                    mainView.showToast(AuthF);
                }
            }
        });
    }

    @Override
    public void GuestLogin() {
        // The device id is the guest credential. The sign is MD5(appid + appsecret + device +
        // "50"), because the int 50 is appended as text; with appid "A", key "S" and device "D"
        // the hashed input is "ASD50".
        String device= StringUtil.getDeviceId(mcontext);
        String signS =StringUtil.getMD5(appid+appsecret+device+50);
        Map<String, Object> req = new HashMap<>();
        req.put("DeviceId", device);
        req.put("Sign", signS);
        req.put("AppId", appid);
        req.put("UserType", Constant.LoginType.LOGIN_TYPE_GUEST);
        req.put("OldDeviceId", StringUtil.getOldDeviceId(mcontext));
        // The device id fills the pwmd5 slot, so "pwMD5" holds it after a guest login. That keeps
        // AutoLogin's non-empty check satisfied for guests.
        toLogin("Guest/GuestLogin",req,device,signS,false);
    }

    @Override
    public void Register(String account, String password,String AginPas,boolean isguest) {
        if (account.isEmpty()){
            mainView.showToast(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"LoginTipaccount")));
            return;
        }
        if (account.length()>12||account.length()<6){
            mainView.showToast(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"LoginTiplength")));
            return;
        }
        if (password.isEmpty()){
            mainView.showToast(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"LoginTippassword")));
            return;
        }
        if (password.length()>12||password.length()<6){
            mainView.showToast(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"LoginTippasswordLength")));
            return;
        }
        // Same length rules as Login, plus the confirmation must be non-empty and exactly equal to
        // the password, case-sensitive.
        if (AginPas.isEmpty()){
            mainView.showToast(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"LoginTipAginpassword")));
            return;
        }
        if (!password.equals(AginPas)){
            mainView.showToast(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"LoginTipTwopassword")));
            return;
        }
        Map<String, Object> req = new HashMap<>();
        String pwb=StringUtil.getMD5(password);
        String signS =StringUtil.getMD5(appid+appsecret+account.toLowerCase()+StringUtil.getMD5(password));
        String signS1="";
        if (isguest){
            signS1= signS;
        }else{
            // The binding sign appends the device id: MD5(appid + appsecret + lower(account) +
            // MD5(password) + deviceId). The registration sign is identical to Login's.
            signS1=StringUtil.getMD5(appid+appsecret+account.toLowerCase()+StringUtil.getMD5(password)+StringUtil.getDeviceId(mcontext));
        }
        req.put("UserName", account);
        req.put("Password", pwb);
        req.put("Sign", signS1);
        req.put("UserType", Constant.LoginType.LOGIN_TYPE_UNIU);
        req.put("AppId", appid);
        req.put("version", this.version);
        String url="";
        if (!isguest){
            // The binding branch calls getToken on the stored user, so a user must already be
            // logged in, normally as a guest.
            UserInfoModel user= DDianleSDK.getInstance().getUserInfo();
            req.put("DeviceId", StringUtil.getDeviceId(mcontext));
            req.put("Token", user.getToken());
            url="Guest/bindaccount";
        }else{
            url="registration";
        }

        UniuSDkLoger.e("Uniumainpresent", url);
        LoginHelper.getInstance().Newlogin(url, req, new Subscriber<UserInfoModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.hideLoading();
                String net_error_msg = LanguageBean.getLanguage("network_error");
                mainView.showToast(net_error_msg);
            }

            @Override
            public void onNext(UserInfoModel loginModel) {
                LoadingDialog.hideLoading();
                if(loginModel!=null){
                    UniuSDkLoger.e("UniuMain", loginModel.toString());
                    if (loginModel.getCode() != null && loginModel.getMessage() != null) {
                        // Same rule as the login callbacks: a code of 10000 or more shows the
                        // server message and stops.
                        if (Integer.parseInt(loginModel.getCode()) < 10000) {

                        } else {
                            mainView.showToast(loginModel.getMessage());
                            return;
                        }
                    }

                  mainView.showToast("successfully");
                    // After success it logs in with the same plaintext credentials, so Login
                    // re-validates, recomputes the sign and goes through toLogin, which saves the
                    // account.
                    Login(account,password);
                }else{
                    mainView.showToast("Register Fail");
                }
            }
        });
    }

    @Override
    public void AutoLogin() {
        // These four keys are written by toLogin or by the Facebook path; each defaults to "" when
        // absent.
        String username = SharedPreferencesUtil.getValue(mcontext, "username", "");
        String pwmd5 = SharedPreferencesUtil.getValue(mcontext, "pwMD5", "");
        String signstr = SharedPreferencesUtil.getValue(mcontext, "signstr", "");
        String usertyppe = SharedPreferencesUtil.getValue(mcontext, "userType", "");
        UniuSDkLoger.e("UniuMain", username+"\n"+usertyppe);
        Map<String, Object> req = new HashMap<>();
        if(!usertyppe.isEmpty()){
            // Type "4" restarts Facebook login. Because the Facebook path removes pwMD5, the
            // saved-credential block below normally finds it empty and does nothing more.
            if (usertyppe.equals("4")){
                OtherLogin();
            }
        // Both the saved hash and the sign are needed. Only types "50" and "1" send a request, and
        // the true flag passed to toLogin suppresses the bind prompts during auto-login.
        if (!pwmd5.isEmpty()&&!signstr.isEmpty()){
            if (usertyppe.equals("50")){
                req.put("DeviceId", StringUtil.getDeviceId(mcontext));
                req.put("Sign", signstr);
                req.put("AppId", this.appid);
                req.put("UserType", Constant.LoginType.LOGIN_TYPE_GUEST);
                req.put("OldDeviceId", StringUtil.getOldDeviceId(mcontext));
                // A guest replay sends the saved sign with the current device id; the saved pwmd5
                // here is the device id stored by the earlier guest login.
                toLogin("Guest/GuestLogin",req,pwmd5,signstr,true);
            }else if (usertyppe.equals("1")){
                req.put("UserName", username.trim());
                req.put("Password", pwmd5.trim());
                req.put("Sign", signstr);
                req.put("AppId", this.appid);
                req.put("CheckActive",CheckActive);
                // The saved hash and sign are replayed as they are, so the plaintext password is
                // never needed; the values are trimmed before sending.
                toLogin("Login",req,pwmd5,signstr,true);
            }
        }}
    }

    /**
     * Called from toLogin after a type "1" login, once pwMD5 has been saved. It posts UId, Token
     * and that hash, and on code 0 stores UpdateToken on DDianleSDK for QuestionSubmit.
     */
    public void getUpdateToken(){//获取UpdateToken
        Map<String, Object> req = new HashMap<>();
        UserInfoModel userinfo = DDianleSDK.getInstance().getUserInfo();
        req.put("UId",userinfo.getUId());
        req.put("Token",userinfo.getToken());
        req.put("Password", SharedPreferencesUtil.getValue(mcontext,"pwMD5",""));
        UniuSDkLoger.e("getUpdateToken", "UId:" + userinfo.getUId());
        LoginHelper.getInstance().UniuPoast("verification/password", req, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.hideLoading();
                String net_error_msg = LanguageBean.getLanguage("network_error");
                mainView.showToast(net_error_msg);
            }

            @Override
            public void onNext(Object loginModel) {
                LoadingDialog.hideLoading();
                if(loginModel!=null){
                    UniuSDkLoger.e("getUpdateToken", loginModel.toString());
                    try {
                        JSONObject json = new JSONObject(loginModel.toString());
                        int code=json.getInt("Code");
                        if (code==0){
                            // The substring tests guard the getString calls so a missing key does
                            // not throw. Any other parse error lands in the catch and shows
                            // nothing.
                            if (loginModel.toString().contains("UpdateToken"))
                                DDianleSDK.getInstance().updateToken=json.getString("UpdateToken");
                        }else{
                            if (loginModel.toString().contains("Message"))
                                mainView.showToast(json.getString("Message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    mainView.showToast("QUSETION Fail");
                }
            }
        });
    }

    @Override
    public void SelectLogin(UniuAccountInfo uniuAccountInfo) {
        // Replays an entry saved by saveAccountMsg. Only types "50" and "1" send a request; any
        // other type does nothing.
        String usertyppe = uniuAccountInfo.getUsertype();
        Map<String, Object> req = new HashMap<>();
        if (usertyppe.equals("50")){
            req.put("DeviceId", StringUtil.getDeviceId(mcontext));
            req.put("Sign", uniuAccountInfo.getSigns());
            req.put("AppId", this.appid);
            req.put("UserType", usertyppe);
            req.put("OldDeviceId", StringUtil.getOldDeviceId(mcontext));
            // For guest entries the saved passwordmd5 is the device id, and it is re-saved as is
            // by toLogin.
            toLogin("Guest/GuestLogin",req,uniuAccountInfo.getPasswordmd5(),uniuAccountInfo.getSigns(),false);
        }else if (usertyppe.equals("1")){
            req.put("UserName", uniuAccountInfo.getAccountName().trim());
            req.put("Password", uniuAccountInfo.getPasswordmd5().trim());
            req.put("Sign", uniuAccountInfo.getSigns());
            req.put("AppId", this.appid);
            req.put("CheckActive",CheckActive);
            toLogin("Login",req,uniuAccountInfo.getPasswordmd5(),uniuAccountInfo.getSigns(),false);
        }
    }

    @Override
    public void QuestionSubmit(List<BindQuestionInfoBean> QuestionInfo){
        LoadingDialog.show(mcontext);
        UserInfoModel userinfo = DDianleSDK.getInstance().getUserInfo();
        BindQuestionBean bindmodel=new BindQuestionBean();
        bindmodel.setUId(userinfo.getUId());
        bindmodel.setToken(userinfo.getToken());
        bindmodel.setUpdateToken(DDianleSDK.getInstance().updateToken);
        bindmodel.setQuestionAnswer(QuestionInfo);
        String quseion=new Gson().toJson(bindmodel);
        UniuSDkLoger.e("UniuMain", "QuestionSubmit UId:" + userinfo.getUId());
        // Unlike the map-based calls, this posts a JSON string built by Gson from
        // BindQuestionBean.
        LoginHelper.getInstance().UniuPoast("question", quseion, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.hideLoading();
                String net_error_msg = LanguageBean.getLanguage("network_error");
                mainView.showToast(net_error_msg);
            }

            @Override
            public void onNext(Object loginModel) {
                LoadingDialog.hideLoading();
                if(loginModel!=null){
                    UniuSDkLoger.e("QuestionSubmit", loginModel.toString());
                    try {
                        JSONObject json = new JSONObject(loginModel.toString());

                        // A reply without "Code" is ignored after the loading dialog closes. Code
                        // 0 closes the popup and shows the welcome view; any other code shows the
                        // server message.
                        if (loginModel.toString().contains("Code")){
                            int code=json.getInt("Code");
                            if (code==0){
                                mainView.showToast("The encryption bond succeeded.");
                                mainView.tofinish();
                                LogicUtil.popupWelcomeView(DDianleSDK.getInstance().getContext());
                            }else{
                                mainView.showToast(json.getString("Message"));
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
    public void ValidationAccount(String account){//账号校验
        LoadingDialog.show(mcontext);
        // The single-argument URLEncoder.encode uses the platform default charset. The encoded
        // name is also what getQuestion puts in its URL, so it is not encoded twice.
        String acc=URLEncoder.encode(account);
        OkHttpUtil.getInstance().doGet(mcontext, Constant.ForeignSdkServerUrl +"security/checkusername?username="+acc+"&language=1",null,
                new HandleResultListener() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.hideLoading();
                        try{
                            UniuSDkLoger.e("ValidationAccount", "response:" + response);
                            if (response != null) {

                                try {
                                    if (response.contains("Code")) {
                                        JSONObject json = new JSONObject(response);
                                        int code = json.getInt("Code");
                                        if (code == 0) {
                                            // The raw, unencoded account is kept in
                                            // forgetUserName; ValidationQuestion and
                                            // ValidationPassword both read it, so this step must
                                            // succeed first.
                                            DDianleSDK.getInstance().forgetUserName=account;
                                          getQuestion(acc);
                                        } else {
                                            mainView.showToast(json.getString("Message"));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Object errorResponse) {
                        UniuSDkLoger.e("UniuMain", "code:" + statusCode);
                        LoadingDialog.hideLoading();
                        // Transport failures close the loading dialog and show the localized
                        // network error; onStart and onFinish do nothing.
                        mainView.showToast(LanguageBean.getLanguage("network_error"));
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }
                }
        );
    }


    @Override
    public void ValidationQuestion(List<BindQuestionInfoBean> QuestionInfo) {
        LoadingDialog.show(mcontext);
        // The request carries forgetUserName from ValidationAccount plus the answers; the view
        // must have collected them for the questions returned by getQuestion.
        BackAccountQuestionBean accountquestion=new BackAccountQuestionBean();
        accountquestion.setUserName(DDianleSDK.getInstance().forgetUserName);
        accountquestion.setQuestionAnswer(QuestionInfo);
        String quseion = new Gson().toJson(accountquestion);
        UniuSDkLoger.e("ValidationQuestion", "UserName:" + DDianleSDK.getInstance().forgetUserName);
        LoginHelper.getInstance().UniuPoast("verification/question", quseion, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.hideLoading();
                String net_error_msg = LanguageBean.getLanguage("network_error");
                mainView.showToast(net_error_msg);
            }

            @Override
            public void onNext(Object loginModel) {
                LoadingDialog.hideLoading();
                if(loginModel!=null){
                    UniuSDkLoger.e("ValidationQuestion", loginModel.toString());
                    try {
                        // Any reply whose text contains "Token" counts as correct answers. The
                        // token goes to the view, which must pass it into ValidationPassword.
                        if (loginModel.toString().contains("Token")){
                            JSONObject json = new JSONObject(loginModel.toString());
                            String codemsg=json.getString("Token");
                            mainView.ValidationAnswer(codemsg);
                        } else {
                            // Without "Token" the Message field is shown; if that is missing too,
                            // the exception is caught and nothing is shown.
                            mainView.showToast(new JSONObject(loginModel.toString()).getString("Message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    @Override
    public void ValidationPassword(String token,String pas) {
        // The new password is hashed once and sent with the recovery token. No length check
        // happens here, but the follow-up Login applies the 6 to 12 rule, so a shorter password is
        // accepted by this call and then rejected with a toast.
        String pasmd=StringUtil.getMD5(pas);
        Map<String, Object> req = new HashMap<>();
        req.put("UserName",DDianleSDK.getInstance().forgetUserName);
        req.put("Token",token);
        req.put("Password",pasmd);
        UniuSDkLoger.e("UNIUMAIN", "UserName:" + DDianleSDK.getInstance().forgetUserName);
        LoginHelper.getInstance().UniuPoast("security/password", req, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.hideLoading();
                String net_error_msg = LanguageBean.getLanguage("network_error");
                mainView.showToast(net_error_msg);
            }

            @Override
            public void onNext(Object loginModel) {
                LoadingDialog.hideLoading();
                if(loginModel!=null){
                    UniuSDkLoger.e("QuestionSubmit", loginModel.toString());
                    try {
                        if (loginModel.toString().contains("Code")){
                            JSONObject json = new JSONObject(loginModel.toString());
                            int code=json.getInt("Code");
                            if (code==0){
                                mainView.showToast("successfully");
                                // Logs in with the plaintext new password so Login builds a fresh
                                // hash and sign and saves them.
                                Login(DDianleSDK.getInstance().forgetUserName,pas);
                            }else{
                                mainView.showToast(json.getString("Message"));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 获取问题列表
     */
    public void getQuestion(String name) {//问题获取问题查询
        // The name arrives already URL-encoded from ValidationAccount. The language comes from
        // DDianleSDK.localeLanguage, unlike the fixed language=1 used in the check call.
        String url=Constant.ForeignSdkServerUrl +"question?language="+DDianleSDK.getInstance().localeLanguage+"&username="+name;
        UniuSDkLoger.e("getQuestionurl",url);
        OkHttpUtil.getInstance().doGet(mcontext, url, null, new HandleResultListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    UniuSDkLoger.e("getQuestion","getQuestionresponse:"+response);
                    // An empty body or "[]" means the account has no questions, so a toast is
                    // shown and the view gets nothing.
                    if (response.isEmpty()||response.equals("[]")){
                        mainView.showToast("There are no security issues with your current account");
                        return;
                    }
                    // The body must be a JSON array of QuestionBean; a parse failure is caught and
                    // only logged, so the view is not called.
                    List<QuestionBean> retList = new Gson().fromJson(response, new TypeToken<List<QuestionBean>>() {
                    }.getType());
                    UniuSDkLoger.e("uniumain","retList:"+retList.toString());
                    mainView.GetAccountQuestion(retList);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("uniumain", "ftpsdkapi文件解析失敗！！！！！");
                }
            }

            @Override
            public void onFailure(int statusCode, Object errorResponse) {
                // Failure is only logged. The loading dialog was already hidden by
                // ValidationAccount before this request began.
                Log.e("uniumain", "没有请求文件！！！！！");
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }
        });

    }


    /**
     * Shared handler for password, guest and saved-account logins. pwmd5 and signstr are the
     * values to persist for later replays, and isaulogin true skips both bind prompts.
     */
    private void toLogin(String url, Map<String, Object> req, final String pwmd5, final String signstr, final boolean isaulogin){
        UniuSDkLoger.e("UniuMain", "url" + url);
        LoginHelper.getInstance().Newlogin(url, req, new Subscriber<UserInfoModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.hideLoading();
                String net_error_msg = LanguageBean.getLanguage("network_error");
                mainView.showToast(net_error_msg);
            }

            @Override
            public void onNext(UserInfoModel loginModel) {
                LoadingDialog.hideLoading();
                if(loginModel!=null){
                    UniuSDkLoger.e("UniuMain", loginModel.toString());
                    if (loginModel.getCode() != null && loginModel.getMessage() != null) {
                        // Same code rule as elsewhere: below 10000 continues, 10000 or more shows
                        // the server message and stops before anything is saved.
                        if (Integer.parseInt(loginModel.getCode()) < 10000) {

                        } else {
                            mainView.showToast(loginModel.getMessage());
                            return;
                        }
                    }
                    // Saves the four keys AutoLogin reads. These writes happen before setUserInfo
                    // and getUpdateToken, so getUpdateToken reads the new hash.
                    SharedPreferencesUtil.saveValue(mcontext, "username",loginModel.getUserName().trim());
                  SharedPreferencesUtil.saveValue(mcontext, "pwMD5", pwmd5);
                  SharedPreferencesUtil.saveValue(mcontext, "signstr", signstr);
                  SharedPreferencesUtil.saveValue(mcontext, "userType", loginModel.getUserType());
                  DDianleSDK.getInstance().setUserInfo(loginModel);
                  // Also adds the account to the saved list that SelectLogin draws from.
                  saveAccountMsg(loginModel.getUserName(),pwmd5,signstr,loginModel.getUserType());
                    // Only type "1" fetches an UpdateToken. The request runs while the dialog
                    // logic below continues.
                    if (loginModel.getUserType().equals("1")){
                        getUpdateToken();
                    }
                    // A guest logging in by hand is asked to bind an account. Confirm sets isbind
                    // true and hands off to the view's guest flow; cancel sets it false and
                    // finishes with the welcome view.
                    if (loginModel.getUserType().equals("50") && !isaulogin) {
                        final CommonDialog dialog = new CommonDialog(mcontext);
                        dialog.setMessage(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"BindAccount")));
                        dialog.setNegtive(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"Cancel")));
                        dialog.setPositive(mcontext.getResources().getString(ResourceUtil.getStringId(mcontext,"Confirm")));
                        dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                dialog.dismiss();
                                DDianleSDK.getInstance().isbind=true;
                                mainView.GuestCallBack();

                            }

                            @Override
                            public void onNegtiveClick() {
                                dialog.dismiss();
                                DDianleSDK.getInstance().isbind=false;
                                mainView.tofinish();
                                LogicUtil.popupWelcomeView(DDianleSDK.getInstance().getContext());
                            }
                        });

                        // The dialog cannot be dismissed by an outside touch or back, so one of
                        // the two buttons must run.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();

                    }else if(loginModel.getBindType().equals("0") && !isaulogin){
                        final CommonDialog dialog = new CommonDialog(mcontext);
                        dialog.setMessage("You have not set any security method, you can't find it back by encryption if you forget password or your account is stolen.");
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
                    }else{
                        // Auto-login, or a user needing neither prompt, closes the popup and shows
                        // the welcome view immediately.
                        mainView.tofinish();
                        LogicUtil.popupWelcomeView(DDianleSDK.getInstance().getContext());
                    }
                }else{
                    // A null model shows a fixed English toast and saves nothing.
                    mainView.showToast("Login fail");
                }
            }
        });
    }
    /**
     * Keeps at most five saved accounts as a JSON list under "uniuAccountList", newest last.
     * Matching names are removed first, then the oldest entry if five remain. Example: [a,b,c,d,e]
     * plus f gives [b,c,d,e,f], while [a,b,c,d,e] plus c gives [a,b,d,e,c].
     */
    private void saveAccountMsg(String accountName,String passwordmd5,String signs,String usertype){
        UniuAccountInfo uniuAccountInfo=new UniuAccountInfo();
        uniuAccountInfo.setAccountName(accountName);
        uniuAccountInfo.setPasswordmd5(passwordmd5);
        uniuAccountInfo.setSigns(signs);
        uniuAccountInfo.setUsertype(usertype);
        String uniuinfo = SharedPreferencesUtil.getValue(mcontext, "uniuAccountList", "");
        // With no saved list, a new one-element list is written.
        if(uniuinfo.isEmpty()){
            List<UniuAccountInfo>userlist=new ArrayList<>();
            userlist.add(uniuAccountInfo);
            SharedPreferencesUtil.saveValue(mcontext,"uniuAccountList",gson.toJson(userlist));
        }else{
            List<UniuAccountInfo> userlist= gson.fromJson(uniuinfo, new TypeToken<List<UniuAccountInfo>>(){}.getType());
            for (int i = 0; i < userlist.size(); i++) {
               if (accountName.equals(userlist.get(i).getAccountName())){
                    userlist.remove(i);
                }
            }
            // The cap is checked after removing a duplicate, so re-logging into a saved account
            // never evicts another one.
            if (userlist.size()>=5){
                userlist.remove(0);
            }
            userlist.add(uniuAccountInfo);
            SharedPreferencesUtil.saveValue(mcontext,"uniuAccountList",gson.toJson(userlist));
        }
    }
}
