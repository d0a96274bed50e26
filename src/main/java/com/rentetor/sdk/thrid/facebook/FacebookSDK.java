/*
 * Wraps the Facebook Android SDK for login and app-event logging through static state shared by
 * every caller. init must run first: it creates the CallbackManager, the AppEventsLogger and the
 * one login callback on the shared LoginManager. login records the activity and ThirdCallback,
 * then either reuses a valid cached token or opens the login flow. The host activity must pass its
 * results to onActivityResult so they reach that callback. A successful login ends in getUserInfo,
 * which reports status 1 with the id, email and token, or status 0 with empty strings.
 */
package com.rentetor.sdk.thrid.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;
import com.rentetor.sdk.callback.ThirdCallback;
import com.rentetor.sdk.constants.Constant;
import com.rentetor.sdk.util.StringUtil;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSDK {
    private static final String TAG = "FacebookSDK";

    /**
     * Set false by the first login error and not set back anywhere in this class, so only the
     * first error in the process triggers the retry.
     */
    private static boolean isFirstError = true;
    /**
     * mActivity and mCallback are written by login and read by the callback registered in init, so
     * that callback always reports to the most recent login caller.
     */
    private static Activity mActivity;
    private Application icontext;
    private static ThirdCallback mCallback;
    /**
     * Stays null until init runs; onActivityResult drops results while it is null.
     */
    private static CallbackManager manager;

    private static AppEventsLogger logger;


    /**
     * The cast requires an Application instance; any other Context throws ClassCastException.
     * Calling init again creates a new CallbackManager and registers a new login callback.
     */
    public static void init(Context context) {
        Application app = (Application)context;
        FacebookSdk.sdkInitialize(app);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();

        logger = AppEventsLogger.newLogger(app);
        FacebookSdk.setAutoLogAppEventsEnabled(true);

        manager = CallbackManager.Factory.create();
        // Failure is reported as status 0 with an empty id, email and token and the provider name
        // "FACEBOOK", the same shape getUserInfo uses.
        LoginManager.getInstance().registerCallback(manager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        UniuSDkLoger.e(TAG, "onSuccess");
                        getUserInfo(loginResult.getAccessToken(), mCallback);
                    }

                    @Override
                    public void onCancel() {
                        //取消登陆
                        UniuSDkLoger.e(TAG, "onCancel");
                        mCallback.onThirdLoginCallback(0, "", "FACEBOOK", "", "");
                    }

                    @Override
                    public void onError(FacebookException e) {
                        UniuSDkLoger.e(TAG, "onError, error = " + e.toString());
                        // The retry logs out to drop the current token, then asks again with
                        // user_friends added, using the activity from the last login call.
                        if(isFirstError) {
                            // retry only once after the first error
                            isFirstError = false;
                            LoginManager.getInstance().logOut();
                            LoginManager.getInstance().logInWithReadPermissions(mActivity,
                                    Arrays.asList("gaming_profile", "user_friends"));
                        }
                        else {
                            mCallback.onThirdLoginCallback(0, "", "FACEBOOK", "", "");
                        }
                    }
                });
    }

    /**
     * forceLogin skips the cached token and always opens the login flow. Otherwise an unexpired
     * cached token goes straight to getUserInfo with no UI. The login flow's result comes back
     * through onActivityResult and the callback registered in init.
     */
    public static void login(Activity activity, boolean forceLogin, ThirdCallback callback) {
        UniuSDkLoger.e(TAG, "login ");
        mActivity = activity;
        mCallback = callback;

        if(forceLogin) {
            LoginManager.getInstance().logInWithReadPermissions(activity,
                    Arrays.asList("gaming_profile"));
        }
        else {
            if(AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {
                // auto login
                UniuSDkLoger.e(TAG, "access token is exist, auto login");
                getUserInfo(AccessToken.getCurrentAccessToken(), callback);
            }
            else {
                if(AccessToken.getCurrentAccessToken() != null)
                    UniuSDkLoger.e(TAG, "access token is expire, go to first login");
                else
                    UniuSDkLoger.e(TAG, "access token is null, go to first login");

                // first time login
                LoginManager.getInstance().logInWithReadPermissions(activity,
                        Arrays.asList("gaming_profile"));
            }
        }
    }

    /**
     * Runs an asynchronous Graph "me" request. Success needs a non-empty id, because name falls
     * back to id. Example: {"id":"42"} gives name "42" and status 1 with email "". {"name":"Ann"}
     * makes getString("id") throw, so id stays "" and status 0 is sent.
     */
    private static void getUserInfo(AccessToken accessToken, ThirdCallback callback) {
        UniuSDkLoger.e(TAG, "begin get user info");
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object,GraphResponse response) {
                        // A null object is reported as failure before the response is examined, so
                        // response is only read when an object came back.
                        if(object == null) {
                            UniuSDkLoger.e(TAG, "onCompleted, object = null");
                            if(callback != null) {
                                callback.onThirdLoginCallback(0, "", "FACEBOOK", "", "");
                            }
                            return;
                        }

                        UniuSDkLoger.e(TAG, "onCompleted, object = " + object.toString());
                        // A Graph error in the response also ends in status 0, without reading the
                        // object's fields.
                        if(response.getError() == null) {
                            String id = "";
                            String name = "";
                            String email = "";

                            try {
                                id = object.getString("id");
                                name = object.optString("name", "");
                                email = object.optString("email", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if(StringUtil.isEmpty(name))
                                name = id;

                            UniuSDkLoger.e(TAG, "onCompleted, id = " + id + ", name = " + name + ", email = " + email);
                            if(callback != null) {
                                UniuSDkLoger.e(TAG, "callback != null");
                                // callback can be null here because login passes its argument
                                // straight through; in that case nothing is reported and only a
                                // log line is written.
                                if (!StringUtil.isEmpty(id) && !StringUtil.isEmpty(name)) {
                                    UniuSDkLoger.e(TAG,"info success");
                                    // The access token string is passed as the fifth argument, so
                                    // the receiver gets both the user id and the token.
                                    callback.onThirdLoginCallback(1, id, "FACEBOOK", email, accessToken.getToken());
                                } else {
                                    callback.onThirdLoginCallback(0, "", "FACEBOOK", "", "");
                                    UniuSDkLoger.e(TAG,"info error");
                                }
                            }
                            else {
                                UniuSDkLoger.e(TAG, "callback == null");
                            }
                        }
                    else{
                        if(callback != null) {
                            callback.onThirdLoginCallback(0, "", "FACEBOOK", "", "");
                        }
                    }
                }
        }
        );
        Bundle parameters = new Bundle();
        // Limits the "me" request to the three fields read in onCompleted.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public static void logout() {
        UniuSDkLoger.e(TAG, "logout");
        LoginManager.getInstance().logOut();
    }

    /**
     * Must be called from the host activity's onActivityResult for the login flow to finish;
     * before init it does nothing.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        UniuSDkLoger.e(TAG, "onActivityResult");
        if(manager != null) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only PAYMENT_SUCCESS is handled; any other code is ignored.
     */
    public static void fbEventDouble(int eventName,double param) {
        UniuSDkLoger.e(TAG, "fbEvent");
        UniuSDkLoger.e(TAG, "------eventName="+eventName+"-----param="+param);
        switch (eventName) {
            case Constant.FBEVENTENUM.PAYMENT_SUCCESS:
                // The 9.0 goes into startTime, which logPAYMENT_SUCCESSEvent does not read, so
                // only param reaches the event, as "amount".
                logPAYMENT_SUCCESSEvent(9.0, param);
        }
    }

    /**
     * Maps the FBEVENTENUM codes OPEN_GAME to COMPLETE_NOVICE_TUTORIAL to named events; unknown
     * codes are ignored. init must have run first, or logger is null.
     */
    public static void fbEvent(int eventName) {
        switch (eventName) {
            case Constant.FBEVENTENUM.OPEN_GAME:
                logOPEN_GAMEEvent();
                break;
            case Constant.FBEVENTENUM.BEGIN_DOWNLOAD:
                logBEGIN_DOWNLOADEvent();
                break;
            case Constant.FBEVENTENUM.DOWNLOAD_SUCCESS:
                logDOWNLOAD_SUCCESSEvent();
                break;
            case Constant.FBEVENTENUM.ACCOUNT_REGIST_SUCCESS:
                logACCOUNT_REGIST_SUCCESSEvent();
                break;
            case Constant.FBEVENTENUM.CLICK_LOGIN_BUTTON:
                logCLICK_LOGIN_BUTTONEvent();
                break;
            case Constant.FBEVENTENUM.CLICK_CREATE_ROLE:
                logCLICK_CREATE_ROLEEvent();
                break;
            case Constant.FBEVENTENUM.LOGIN_SUCCESS:
                logLOGIN_SUCCESSEvent();
                break;
            case Constant.FBEVENTENUM.COMPLETE_NOVICE_TUTORIAL:
                logCOMPLETE_NOVICE_TUTORIALEvent();
                break;
        }
    }

    /**
     * Each of these public loggers sends one named event with no parameters through the logger
     * from init, and throws NullPointerException if init has not run.
     */
    public static void logOPEN_GAMEEvent() {
        logger.logEvent("OPEN_GAME");
    }
    public static void logBEGIN_DOWNLOADEvent() {
        logger.logEvent("BEGIN_DOWNLOAD");
    }
    public static void logDOWNLOAD_SUCCESSEvent() {
        logger.logEvent("DOWNLOAD_SUCCESS");
    }
    public static void logACCOUNT_REGIST_SUCCESSEvent() {
        logger.logEvent("ACCOUNT_REGIST_SUCCESS");
    }
    public static void logCLICK_LOGIN_BUTTONEvent() {
        logger.logEvent("CLICK_LOGIN_BUTTON");
    }
    public static void logCLICK_CREATE_ROLEEvent() {
        logger.logEvent("CLICK_CREATE_ROLE");
    }
    public static void logLOGIN_SUCCESSEvent() {
        logger.logEvent("LOGIN_SUCCESS");
    }
    public static void logCOMPLETE_NOVICE_TUTORIALEvent() {
        logger.logEvent("COMPLETE_NOVICE_TUTORIAL");
    }

    public static void logPAYMENT_SUCCESSEvent(double startTime,double param) {
        // The amount is sent in the "amount" key of a plain custom event named PAYMENT_SUCCESS.
        Bundle params = new Bundle();
        params.putDouble("amount", param);
        logger.logEvent("PAYMENT_SUCCESS", params);
    }
}
