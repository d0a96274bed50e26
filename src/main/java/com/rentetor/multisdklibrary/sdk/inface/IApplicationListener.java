/*
 * Hooks a channel component receives from the Application: base context attachment, creation,
 * configuration changes and termination, each given the Application itself.
 */
package com.rentetor.multisdklibrary.sdk.inface;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application生命周期监听，由 ReflectFactory 组件 4 创建
 */
public interface IApplicationListener {
    void onApplicationAttachBaseContext(Application application, Context baseContext);

    void onApplicationCreate(Application application);

    void onApplicationConfigurationChanged(Application application, Configuration newConfig);

    void onTerminate(Application application);
}
