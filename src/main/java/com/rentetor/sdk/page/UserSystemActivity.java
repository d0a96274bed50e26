/*
 * Runs the web-view login and account pages and keeps the SDK's shared user record and saved login
 * data in step with them. When the page finishes loading, launch extras choose the user-center
 * page, the bind-account page or the login form, and each is driven through nativeInvokeJS. Script
 * calls back into the @CalledByJS methods to report a login, a binding, a user-info change or a
 * deleted saved account; these update DDianleSDK's UserInfoModel and the preferences that
 * setLastAccess and logout also use. Facebook and Google logins collect an id, token, app id, user
 * type and email into a map for LoginMgr.thirdLogin; Google goes through EmptyGgActivity under
 * request code 3 when no cached token exists. The system-dialog receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.rentetor.sdk.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.rentetor.multisdklibrary.sdk.utils.SDKUtils;
import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.bean.LanguageBean;
import com.rentetor.sdk.bean.UserInfoModel;
import com.rentetor.sdk.callback.ThirdCallback;
import com.rentetor.sdk.constants.Constant;
import com.rentetor.sdk.mgr.LoginMgr;
import com.rentetor.sdk.thrid.facebook.FacebookSDK;
import com.rentetor.sdk.util.CalledByJS;
import com.rentetor.sdk.util.KeyBoardListener;
import com.rentetor.sdk.util.LogicUtil;
import com.rentetor.sdk.util.SharedPreferencesUtil;
import com.rentetor.sdk.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSystemActivity extends BaseWebViewActivity {
    private static final String TAG = "UserSystemActivity";
    public static final String USERTYPE_VISITOR = "50";//普通登录
    private final String USERTYPE_DDIANLE = "1";//多点乐账号
    private final String USERTYPE_PHONE = "2";//手机账号

    /**
     * Built when the field is initialised, so it is non-null by the time onCreate registers it and
     * onDestroy unregisters it.
     */
    private BroadcastReceiver homePressReceiver = buildReceiver();
    private String apiUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyBoardListener.getInstance(this).init();
        // Read once here and passed to every later modalInit call, so it must be set before
        // pageFinished opens any page.
        apiUrl = DDianleSDK.getInstance().getConfig().getApiUrl();
        UniuSDkLoger.e("UserSystemActivity", "android version:" + Build.VERSION.SDK_INT);
        registerHomeKeyReceiver(this);
        // A third-party login starts right away only when auto_login_planform names the platform
        // ("fblogin" or "gglogin") and thirdLoginTags is "otherthird"; otherwise the activity
        // waits for the script.
        if (auto_login_planform.equals("fblogin") && "otherthird".equals(thirdLoginTags))
            ThirdFacebookLogin();
        else if (auto_login_planform.equals("gglogin") && "otherthird".equals(thirdLoginTags))
            ThirdGoogleLogin();

    }

    @Override
    public void pageFinished() {
        // The launch extras are checked in order: showUserInfo wins over showBindAccount, and with
        // neither set the login form is shown.
        if (getIntent().getBooleanExtra("showUserInfo", false)) {//是否进入用户中心
            showUserCenter();
            UniuSDkLoger.e(TAG, "onCreate showUserCenter");
        } else if (getIntent().getBooleanExtra("showBindAccount", false)) {
            showBindAccount();
        } else {
            UniuSDkLoger.e(TAG, "onCreate setLastAccess");
            setLastAccess();
        }
    }

    //直达ddl登录
    private void setLastAccess() {
        // Opens the login form first, passing both account-type codes, the device id, 0 and the
        // locale, and only then runs modalInit.
        nativeInvokeJS("showLoginView", USERTYPE_DDIANLE, USERTYPE_PHONE, StringUtil.getDeviceId(this), 0, DDianleSDK.getInstance().localeLanguage);
        UniuSDkLoger.e(TAG, "setLastAccess start");
        nativeInvokeJS("modalInit", apiUrl);
        String username = SharedPreferencesUtil.getValue(this, "username", "");
        String pw = SharedPreferencesUtil.getValue(this, "pwMD5", "");
        // A missing preference comes back as "", so saved credentials go to the page only when
        // both the username and the stored pwMD5 exist; after logout both are gone and nothing is
        // sent.
        if (!"".equals(username) && !"".equals(pw)) {
            nativeInvokeJS("setLastAccessCallback", username, pw);
        }
        UniuSDkLoger.e(TAG, "setLastAccess end");
    }

    //打开用户中心
    private void showUserCenter() {
        // The current user is serialised once and passed as a string, along with the device id and
        // locale.
        JSONObject userInfJson = userInfoToJSON();
        nativeInvokeJS("modalInit", apiUrl);
        nativeInvokeJS("showUserCenter", userInfJson.toString(), StringUtil.getDeviceId(this), "1", DDianleSDK.getInstance().localeLanguage);
    }

    //打开绑定账号
    private void showBindAccount() {
        JSONObject userInfJson = userInfoToJSON();
        nativeInvokeJS("modalInit", apiUrl);
        nativeInvokeJS("showBindAccount", userInfJson.toString(), StringUtil.getDeviceId(this), "1", DDianleSDK.getInstance().localeLanguage);
    }

    //绑定账号回调
    @CalledByJS
    public void bindSuccessCallback(String result, String userType) {
        if (DDianleSDK.getInstance().mLoginCallback != null) {
            // When a login callback is registered and both arguments are "1", the game is told to
            // log out and the method returns before touching user info or history.
            if ("1".equals(result) && "1".equals(userType)) {
                DDianleSDK.getInstance().mLoginCallback.logout();
                return;
            }
        }
        UniuSDkLoger.e(TAG, "----bindSuccessCallback-------");
        UserInfoModel userInfo = DDianleSDK.getInstance().getUserInfo();
        // Otherwise result is stored as the user name, the type is replaced and the account
        // history is saved again.
        if (userInfo != null) {
            userInfo.setUserName(result);
            userInfo.setUserType(userType);
        }
        saveAccountHistory();
    }

    @CalledByJS
    public void updateUserInfo(String userInfo) {
        try {
            // The argument is URI-decoded before parsing and uses lower-case keys. Setters run in
            // order, so if a later key such as "token" is missing, the earlier fields are already
            // changed when the JSONException toast appears.
            JSONObject jsonData = new JSONObject(Uri.decode(userInfo));
            UniuSDkLoger.e(TAG, userInfo);
            UserInfoModel userInfoModel = DDianleSDK.getInstance().getUserInfo();
            if (userInfoModel != null) {
                userInfoModel.setUserName(jsonData.getString("username"));
                userInfoModel.setUserType(jsonData.getString("userType"));
                userInfoModel.setUId(jsonData.getString("uid"));
                userInfoModel.setToken(jsonData.getString("token"));
                userInfoModel.setChangedPassword(jsonData.getString("changedPassword"));
                userInfoModel.setBindType(jsonData.getString("bindType"));
                // The page closes only when an SDK user record exists to update.
                close();
            }
        } catch (JSONException e) {
            Toast.makeText(this, LanguageBean.getLanguage("usersys_json_error"), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Only logs and reports the registration event; the user name is not read.
     */
    public void registerSuc(String userName) {
        UniuSDkLoger.e(TAG, "创建账号成功 create account success");
        DDianleSDK.getInstance().fbEvent(Constant.FBEVENTENUM.ACCOUNT_REGIST_SUCCESS);
    }


    @CalledByJS
    public void loginCallBack(String user) {
        try {
            // The payload is URL-decoded as UTF-8 and uses capitalised keys, unlike
            // updateUserInfo.
            JSONObject jsonData = new JSONObject(URLDecoder.decode(user, "utf-8"));
            // The presence of "UId" alone decides success; without it the game's loginFailed is
            // called if a callback is set.
            if (jsonData.has("UId")) {//是否conosble收到用户信息
                UniuSDkLoger.e(TAG, jsonData.toString());
                UserInfoModel userInfo = new UserInfoModel();
                userInfo.setUId(jsonData.getString("UId"));
                userInfo.setUserName(jsonData.getString("UserName"));
                userInfo.setToken(jsonData.getString("Token"));
                userInfo.setChangedPassword(jsonData.getString("ChangedPassword"));
                userInfo.setBindType(jsonData.getString("BindType"));
                userInfo.setUserType(jsonData.getString("UserType"));
                // A new record replaces the SDK's user instead of updating the existing one.
                DDianleSDK.getInstance().setUserInfo(userInfo);
                // For the "50" account type the fresh user info is sent back to the page through
                // thirdLoginCallback.
                if (userInfo.getUserType().equals(UserSystemActivity.USERTYPE_VISITOR)) {
                    nativeInvokeJS("thirdLoginCallback", userInfoToJSON().toString());
                }
                saveAccountHistory();
                // The page stays open when ChangedPassword or BindType is "0"; in every other case
                // it closes. The welcome popup is shown either way.
                if ("0".equals(userInfo.getChangedPassword()) || "0".equals(userInfo.getBindType()))
                    ;
                else
                    close();
                LogicUtil.popupWelcomeView(DDianleSDK.getInstance().getContext());//弹窗
            } else if (DDianleSDK.getInstance().mLoginCallback != null) {
                DDianleSDK.getInstance().mLoginCallback.loginFailed();
            }
        } catch (JSONException e) {
            // A bad payload sends the user back to the login view; an unsupported encoding does
            // the same without a toast.
            LogicUtil.viewLogin(this);
            e.printStackTrace();
            Toast.makeText(this, LanguageBean.getLanguage("usersys_json_error"), Toast.LENGTH_SHORT).show();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogicUtil.viewLogin(this);
        }
    }

    //退出登录
    public void logout() {
        // Clearing these keys means the next setLastAccess has no credentials to prefill and the
        // auto-login box reads "false".
        SharedPreferencesUtil.saveValue(this, "autoLoginChecked", "false");
        SharedPreferencesUtil.removeValue(this, "username");
        SharedPreferencesUtil.removeValue(this, "pwMD5");
        SharedPreferencesUtil.removeValue(this, "signstr");
        DDianleSDK.getInstance().logout();
        finish();
    }

// 注册监听Home事件广播接收器
    private void registerHomeKeyReceiver(Context context) {
        UniuSDkLoger.e(TAG, "registerHomeKeyReceiver");
        // This broadcast is sent when system dialogs close, for example when the home key is
        // pressed.
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(homePressReceiver, homeFilter);
    }

    // 取消监听Home事件广播接收器
    private void unregisterHomeKeyReceiver(Context context) {
        UniuSDkLoger.e(TAG, "unregisterHomeKeyReceiver");
        // The null guard protects only against a missing receiver; it is still unregistered with
        // the same context used in onCreate.
        if (null != homePressReceiver) {
            context.unregisterReceiver(homePressReceiver);
        }
    }

    private BroadcastReceiver buildReceiver() {
        return new BroadcastReceiver() {
            final String SYSTEM_DIALOG_REASON_KEY = "reason";
            final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
            private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
            private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
            private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only logs the reason extra; no other action follows from it.
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    System.out.println("reason : " + reason);
                    if (reason != null) {
                        reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY);
                    }

                }
            }
        };
    }

    //读取自动登录勾选状态
    @CalledByJS
    public void setAutoLoginCheckbox() {
        // Returns "" when nothing is stored, and "false" after logout.
        String autoCheck = getValue("autoLoginChecked", "");
        nativeInvokeJS("setAutoLoginCheckboxCallback", autoCheck);
    }

    /***************Facebook Start***************/
    //facebook登陆
    @CalledByJS
    public void ThirdFacebookLogin() {
        StringUtil.getLogKeyHash(this);
        FacebookSDK.login(this, DDianleSDK.getInstance().fbUserWantCheck, new ThirdCallback() {
            @Override
            public void onThirdLoginCallback(int flag, String uid, String name, String email, String token) {
                // A flag of 1 is success. The Facebook path sends user type "4" and takes its app
                // id from the "uniufacebookid" manifest meta-data; any other flag shows the
                // auth-failure toast.
                if (flag == 1) {
                    Map<String, String> map = new HashMap<>();
                    map.put("UId", uid);
                    map.put("AccessToken", token);
                    map.put("UserType", "4");
                    map.put("AppId", SDKUtils.getMetaData(DDianleSDK.getInstance().getContext(),
                            "uniufacebookid"));
                    map.put("Email", email);
                    LoginMgr.getInstance().thirdLogin(UserSystemActivity.this, map);
                } else {
                    String msg = LanguageBean.getLanguage("usersys_auth_fail");
                    Toast.makeText(UserSystemActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    //google登录
    @CalledByJS
    public void ThirdGoogleLogin() {
        // Cached Google credentials are reused only when auto login is allowed and both the token
        // and id are non-empty. The email may be empty. In every other case the sign-in screen is
        // launched.
        if (LogicUtil.checkAutoLogin(this)) {
            String userEmail = SharedPreferencesUtil.getValue(this, "gg_email", "");
            String accessToken = SharedPreferencesUtil.getValue(this, "gg_token", "");
            String id = SharedPreferencesUtil.getValue(this, "gg_id", "");
            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(id)) {
                startActivityForResult(new Intent(this, EmptyGgActivity.class), 3);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("UId", id);
                map.put("AccessToken", accessToken);
                map.put("AppId", DDianleSDK.getInstance().getConfig().getAppId());
                map.put("UserType", "5");
                map.put("Email", userEmail);
                ggResult(map);
            }
        } else {
            startActivityForResult(new Intent(this, EmptyGgActivity.class), 3);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 belongs to the Google screen; every other result is forwarded to the
        // Facebook SDK.
        if (requestCode == 3) {
            String msg = LanguageBean.getLanguage("usersys_auth_fail");
            if (null != data) {
                // Success is read from the "isSuc" extra, and the map is built like the
                // cached-login one in ThirdGoogleLogin, with user type "5" and the config app id.
                // Null data or a false flag both show the failure toast.
                if (data.getExtras().getBoolean("isSuc")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("UId", data.getExtras().getString("id"));
                    map.put("AccessToken", data.getExtras().getString("accessToken"));
                    map.put("AppId", DDianleSDK.getInstance().getConfig().getAppId());
                    map.put("UserType", "5");
                    map.put("Email", data.getExtras().getString("userEmail"));
                    ggResult(map);
                } else {
                    Toast.makeText(UserSystemActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

            } else {

                Toast.makeText(UserSystemActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

        } else {
            FacebookSDK.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 获取Google登录回调
     */
    private void ggResult(Map<String, String> map) {
        // Unlike the Facebook path, the Google path shows the loading view before handing the map
        // to LoginMgr.
        showLoading();
        LoginMgr.getInstance().thirdLogin(UserSystemActivity.this, map);


    }



    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterHomeKeyReceiver(this);
    }

    @CalledByJS
    public void deleteUserForUsername(String username) {
        // History is a JSON array of objects, each with a "username" key. With nothing stored, the
        // page still gets an empty callback.
        String deleteStr = SharedPreferencesUtil.getValue(this, "accountsHistory", "");
        if (deleteStr.isEmpty()) {
            nativeInvokeJS("setAllUsernameCallBack", "");
            return;
        }
        try {
            // Two copies are parsed: the first has its matches removed and is saved, and the
            // second feeds the list sent to the page.
            JSONArray allUser = new JSONArray(deleteStr);
            JSONArray allUser1 = new JSONArray(deleteStr);
            // Example: with history [{"username":"a"},{"username":"b"},{"username":"a"}] and "a"
            // to delete, removals happen at i=0 and i=1, and [{"username":"b"}] is saved.
            for (int i = 0; i < allUser.length(); i++) {
                JSONObject jsono = allUser.getJSONObject(i);
                String user = jsono.getString("username");
                if (user.equals(username)) {
                    // The next entry moves into this index, so it is read again.
                    allUser.remove(i);
                    i--;
                }
            }
            // The old key is removed before the trimmed array is written back.
            SharedPreferencesUtil.removeValue(this, "accountsHistory");
            SharedPreferencesUtil.saveValue(this, "accountsHistory", allUser.toString());

            JSONArray allUser2 = new JSONArray();
            // Skips the deleted name and Base64-encodes each other name without line breaks. In
            // the example above the page receives [{"username":"Yg=="}].
            for (int i = 0; i < allUser1.length(); i++) {
                JSONObject jsono = allUser1.getJSONObject(i);
                String name = jsono.getString("username");
                String encodedName = Base64.encodeToString(name.getBytes(), Base64.NO_WRAP);
                if (!jsono.getString("username").equals(username)) {
                    jsono.put("username", encodedName);
                    allUser2.put(jsono);
                }
            }
            nativeInvokeJS("setAllUsernameCallBack", allUser2.toString());
        } catch (JSONException e) {
            // On a parse failure the page gets no callback, and the history may already have been
            // rewritten if the failure came during the second loop.
            e.printStackTrace();
        }


    }

}
