/*
 * Hooks a channel component receives from the game Activity: each lifecycle step, new intents,
 * activity and permission results, configuration changes and key presses, plus three onLaunch
 * calls, one of which gets a plain Context rather than an Activity.
 */
package com.rentetor.multisdklibrary.sdk.inface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 游戏Activity生命周期监听，由 ReflectFactory 组件 2 创建
 */
public interface IActivityListener {
    void onLaunchCreate(Bundle bundle, Context context);

    void onLaunchNewIntent(Intent intent);

    void onCreate(Bundle bundle, Activity activity);

    void onLaunchResume(Activity activity);

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent, Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    boolean onKeyDown(int keyCode, KeyEvent event);
}
