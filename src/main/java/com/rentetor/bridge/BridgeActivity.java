/*
 * Hosts the Unity player inside a Firebase-messaging Unity activity and links Android lifecycle
 * events to the SDK layer. onCreate sets up a full-screen, always-on window that reaches into
 * display cutouts, then hands this activity to SDKManager's interface. The lifecycle, intent,
 * result, configuration and permission callbacks pass their arguments to
 * SDKManager.getSDKInterface() alongside the base class. Audio focus is requested on resume and
 * released on pause. The back key goes to the SDK's exit flow or to a prompt activity.
 */
package com.rentetor.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.rentetor.multisdklibrary.sdk.MultiSdkFunction;
import com.rentetor.multisdklibrary.sdk.inface.IActivityListener;
import com.rentetor.multisdklibrary.sdk.utils.ReConnectActivity;
import com.rentetor.sdk.DDianleSDK;

public class BridgeActivity extends MessagingUnityPlayerActivity {

    private static final String TAG = "BridgeActivity";

    private IActivityListener activityListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //解除锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        //屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //适配刘海
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // layoutInDisplayCutoutMode only exists from API 28 (P), so older devices skip it.
        // SHORT_EDGES lets the game draw into the notch area along the short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
        }
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lays content out behind the status bar while
        // keeping the reported insets fixed. No hide flag is set, so the bars themselves stay
        // visible.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);


        // Gives the SDK interface this activity as its context once the window is configured.
        SDKManager.getSDKInterface().setmContext(this);
    }

    /**
     * bMute true requests transient audio focus on the music stream, and false abandons it. The
     * result is true only when AudioManager reports AUDIOFOCUS_REQUEST_GRANTED. onResume passes
     * true and onPause passes false.
     */
    public boolean muteAudio(boolean bMute)
    {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean result = false;

        if (bMute) {
            result = audioManager.requestAudioFocus( mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC ,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else{
            result = audioManager.abandonAudioFocus(mOnAudioFocusChangeListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        Log.d(TAG, "pauseMusic bMute=" + bMute + " result=" + result);
        return result;
    }
    /**
     * The same listener instance goes to both requestAudioFocus and abandonAudioFocus, so the
     * release matches the request. It only logs focus changes.
     */
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                    Log.d(TAG, "onAudioFocusChange focusChange = " + focusChange);
                }
            };
    @Override
    protected void onStart()
    {
        SDKManager.getSDKInterface().onStart();
        super.onStart();

        // After forwarding and the base onStart, this resumes the Unity player and calls
        // onWindowFocusChanged(true) directly, so the player is treated as focused without waiting
        // for the system focus event.
        mUnityPlayer.resume();
        onWindowFocusChanged(true);
    }
    @Override
    public void onPause()
    {
        SDKManager.getSDKInterface().onPause();
        super.onPause();
        muteAudio(false);
    }

    @Override
    public void onResume()
    {
        SDKManager.getSDKInterface().onResume();
        super.onResume();
        muteAudio(true);
    }

    @Override
    public void onStop()
    {
        SDKManager.getSDKInterface().onStop();
        super.onStop();
    }

    @Override
    public void onRestart()
    {
        SDKManager.getSDKInterface().onRestart();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        SDKManager.getSDKInterface().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        SDKManager.getSDKInterface().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK interface sees every result first. The Unity resume below applies only to the
        // DDianleSDK.BRIDGE result code.
        SDKManager.getSDKInterface().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // UniuMainActivity's result code brings the Unity player back to the foreground
        if (resultCode == DDianleSDK.BRIDGE) {
            mUnityPlayer.resume();
            onWindowFocusChanged(true);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKManager.getSDKInterface().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回键
            // When the SDK reports an "exit" function, it handles back itself; otherwise
            // ReConnectActivity opens as the prompt.
            if(MultiSdkFunction.getInstance().isFunctionSupport("exit")){
                MultiSdkFunction.getInstance().onKeyBack();
            }else{
                //自定义返回提示窗口
                startActivity(new Intent(BridgeActivity.this, ReConnectActivity.class));
            }
            // Returning true consumes the back key in both branches, so the base class never
            // finishes the activity on back.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0x1001 is reported to Unity, as "true" when the first permission was
        // granted. An empty grantResults array, as for a cancelled request, reports "false". Every
        // other code goes to the SDK interface.
        if(requestCode==0x1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                SDKManager.javaSendMessageToUnity("getPermissionCallBack", "true");
            else
                SDKManager.javaSendMessageToUnity("getPermissionCallBack", "false");
        }else{
            SDKManager.getSDKInterface().onRequestPermissionsResult(requestCode, permissions,grantResults);
        }
    }
}
