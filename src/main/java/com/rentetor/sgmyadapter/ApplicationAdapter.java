/*
 * Receives application lifecycle events, and only creation does any work. It keeps the Application
 * and passes it to UniuApplication.onCreate, while attach, configuration-change and terminate are
 * empty.
 */
package com.rentetor.sgmyadapter;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.rentetor.multisdklibrary.sdk.inface.IApplicationListener;
import com.rentetor.sdk.application.UniuApplication;

public class ApplicationAdapter implements IApplicationListener {
    public String kochava_sgmy_key = "YOUR_KOCHAVA_APP_GUID";
    private Application application;

    @Override
    public void onApplicationAttachBaseContext(Application application, Context baseContext) {

    }

    @Override
    public void onApplicationCreate(Application application) {
        this.application = application;
        // Application setup is delegated entirely to UniuApplication, once per onApplicationCreate
        // call.
        UniuApplication.onCreate(application);
    }

    @Override
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {

    }

    @Override
    public void onTerminate(Application application) {

    }

}
