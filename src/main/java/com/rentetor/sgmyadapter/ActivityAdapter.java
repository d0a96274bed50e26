/*
 * Connects the host's Activity lifecycle callbacks to the vendor SDKs, but only two callbacks do
 * any work. onDestroy shuts down the ZegoSDK session and onActivityResult hands results to
 * DDianleSDK. All other callbacks are empty.
 */
package com.rentetor.sgmyadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.rentetor.multisdklibrary.sdk.inface.IActivityListener;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.zego.ZegoSDK;

public class ActivityAdapter implements IActivityListener {
    @Override
    public void onLaunchCreate(Bundle bundle, Context context) {

    }

    @Override
    public void onLaunchNewIntent(Intent intent) {

    }

    @Override
    public void onCreate(Bundle bundle, Activity activity) {

    }

    @Override
    public void onLaunchResume(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    /**
     * Releases the Zego voice session when the hosting activity is destroyed.
     */
    @Override
    public void onDestroy(Activity activity) {
        ZegoSDK.getInstance().Ondestroy();
    }

    @Override
    public void onNewIntent(Intent intent, Activity activity) {

    }

    /**
     * Passes every result to DDianleSDK without checking the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        DDianleSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Returning false leaves every key event unconsumed, so the host's normal key handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
