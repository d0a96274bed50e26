/*
 * Holds the SDK's shared HTTP setup in static fields. onCreate stores the Application, starts the
 * Facebook SDK and builds one OkHttpClient with 5-second connect, read and write timeouts. Two
 * Retrofit instances are created lazily on top of that client, both using Gson conversion and
 * RxJava call adapters. One targets the SDK server URL from Constant; the other targets a bill
 * server URL read from shared preferences through the stored Application. onCreate must therefore
 * run before either getter, so the client exists and the preference lookup has a context.
 */
package com.rentetor.sdk.application;

import android.app.Application;
import android.content.Context;

import com.rentetor.sdk.constants.Constant;
import com.rentetor.sdk.thrid.facebook.FacebookSDK;
import com.rentetor.sdk.util.SharedPreferencesUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class UniuApplication {
    public static Application app;
    private static Retrofit sdkRetrofit;
    private static Retrofit billRetrofit;
    private static OkHttpClient okHttpClient = null;

    public static void onCreate(Context context){
        FacebookSDK.init(context);
        // The cast needs the application context; passing an Activity or other non-Application
        // Context throws ClassCastException here, after FacebookSDK.init has already run.
        UniuApplication.app = (Application) context;
        OkHttpInstance();
    }

    public static void OkHttpInstance(){
        // Only the first call builds the client, so repeated onCreate calls keep reusing the same
        // connection pool and timeouts.
        if(okHttpClient==null){
            okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(5000, TimeUnit.MILLISECONDS)
                    .readTimeout(5000, TimeUnit.MILLISECONDS)
                    .writeTimeout(5000, TimeUnit.MILLISECONDS)
                    .build();
        }
    }

    public static Retrofit SDKServerRetrofitInstance() {
        // The base URL is read from Constant only on the first call; a later change to
        // ForeignSdkServerUrl does not reach the cached instance.
        if(sdkRetrofit==null){
            sdkRetrofit = new Retrofit.Builder()
                    .baseUrl(Constant.ForeignSdkServerUrl).addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).client(okHttpClient).build();
        }
        return sdkRetrofit;
    }

    public static Retrofit BillServerRetrofitInstance() {
        String AndroidBillServer = SharedPreferencesUtil.getValue(app,"AndroidBillServer","");
        // When no bill server URL has been saved, the preference default "" applies and callers
        // get null instead of a Retrofit, so they must check for it.
        if(AndroidBillServer.isEmpty()){
            return null;
        }
        // Once built, the instance keeps the URL it was built with, even if the stored preference
        // later changes.
        if(billRetrofit==null){
            billRetrofit = new Retrofit.Builder()
                    .baseUrl(AndroidBillServer).addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).client(okHttpClient).build();
        }
        return billRetrofit;
    }
}
