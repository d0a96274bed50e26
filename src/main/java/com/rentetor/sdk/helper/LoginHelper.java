/*
 * Sends JSON requests to the SDK server through the Retrofit UserMgrService and delivers the
 * parsed reply to a caller-supplied RxJava Subscriber. Every method follows the same path: build a
 * "application/json; charset=utf-8" body, create the service from UniuApplication's Retrofit
 * instance, and call it with the command path and the SDK's current locale language. The login
 * methods use the service's login call and yield a UserInfoModel, while the UniuPoast overloads
 * use ToPostOB and yield an untyped Object. The request runs on a new background thread and the
 * result is observed on the Android main thread.
 */
package com.rentetor.sdk.helper;

import com.google.gson.Gson;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.application.UniuApplication;
import com.rentetor.sdk.bean.UserInfoModel;
import com.rentetor.sdk.service.UserMgrService;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginHelper {

    /**
     * Created on the first getInstance call and never replaced by this class; the helper has no
     * instance fields, so calls do not share state.
     */
    public static LoginHelper mInstance;

    public static synchronized LoginHelper getInstance() {
        if (mInstance == null) {
            mInstance = new LoginHelper();
        }
        return mInstance;
    }

    /**
     * The map is turned into a flat JSON object of string values, and cmd is the endpoint path;
     * LoginMgr passes "Login", "Guest/GuestLogin" or "thirdlogin" here. A new service proxy is
     * created on every call.
     */
    public void login(String cmd, final Map<String, String> map, final Subscriber<UserInfoModel> subscriber) {
        String json = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        UserMgrService service = UniuApplication.SDKServerRetrofitInstance().create(UserMgrService.class);
        // subscribeOn moves the network call off the caller's thread, and observeOn runs onNext
        // and onError on the main thread, so subscribers can hide dialogs and show Toasts
        // directly.
        service.login(cmd, DDianleSDK.getInstance().localeLanguage, requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * Same request as login, but Object values let Gson write numbers, booleans or nested maps as
     * real JSON types instead of strings.
     */
    public void Newlogin(String cmd, final Map<String, Object> map, final Subscriber<UserInfoModel> subscriber) {
        String json = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        UserMgrService service = UniuApplication.SDKServerRetrofitInstance().create(UserMgrService.class);
        service.login(cmd, DDianleSDK.getInstance().localeLanguage, requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }


    /**
     * Map variant of the generic post: it is serialized with Gson like login, but sent through
     * ToPostOB, so the subscriber gets the reply as a plain Object.
     */
    public void UniuPoast(String cmd, final Map<String, Object> map, final Subscriber<Object> subscriber) {
        String json = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        UserMgrService service = UniuApplication.SDKServerRetrofitInstance().create(UserMgrService.class);
        service.ToPostOB(cmd, DDianleSDK.getInstance().localeLanguage, requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The JSONObject is sent as its toString text; a null json throws NullPointerException before
     * any request is made.
     */
    public void UniuPoast(String cmd, JSONObject json, final Subscriber<Object> subscriber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        UserMgrService service = UniuApplication.SDKServerRetrofitInstance().create(UserMgrService.class);
        service.ToPostOB(cmd, DDianleSDK.getInstance().localeLanguage, requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The string is sent as the body exactly as given, with no check that it is valid JSON.
     */
    public void UniuPoast(String cmd, String json, final Subscriber<Object> subscriber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        UserMgrService service = UniuApplication.SDKServerRetrofitInstance().create(UserMgrService.class);
        service.ToPostOB(cmd, DDianleSDK.getInstance().localeLanguage, requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
