/*
 * Application subclass holding static fields for an app instance, a base API URL, a Retrofit
 * instance and an OkHttp client. onCreate only runs the base class.
 */
package com.zenvivia.sea;

import android.app.Application;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class MyApplication extends Application {


    public static MyApplication app;
    private static final String BASEURL = "http://sdkserver.example/api/";
    private static Retrofit retrofit;
    private static OkHttpClient okHttpClient;


    @Override
    public void onCreate() {
        super.onCreate();

    }
}
