/*
 * A standalone test screen for the bridge. Four buttons, found by resource name through
 * ResourceUtil, call SDKManager's init, login, logout and pay. Init passes this activity to the
 * SDK interface and enables debug logging, while pay builds a fixed sample order as JSON. Audio
 * focus is taken on resume and released on pause as in the Unity activity, and activity results go
 * to DDianleSDK. The back key opens ReConnectActivity, and the result for permission request
 * 0x1001 is sent to Unity as true or false.
 */
package com.zenvivia.sea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.rentetor.bridge.SDKManager;
import com.rentetor.multisdklibrary.sdk.utils.ReConnectActivity;
import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    private Button init,login,logout,pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name at run time through ResourceUtil, so the names
        // activity_main, init, login, logout and pay must exist in the app's resources.
        setContentView(ResourceUtil.getLayoutId(this, "activity_main"));

        initViews();
    }

    private void initViews(){

        //初始化
        init = (Button) findViewById(ResourceUtil.getId(this, "init"));
        init.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Hands this activity to the SDK interface before SDKManager.init runs.
                 // UniuSDkLoger debug output is switched on only afterwards.
                 SDKManager.getSDKInterface().setmContext(MainActivity.this);
                 SDKManager.getSDKInterface();
                 SDKManager.init();

                UniuSDkLoger.setDebug(true);

            }
        });

        //登陆
         login = (Button) findViewById(ResourceUtil.getId(this, "login"));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always requests login method "1".
                SDKManager.login("1");
            }
        });


        //注销
         logout = (Button) findViewById(ResourceUtil.getId(this, "logout"));
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKManager.logout();
            }
        });
        //支付
         pay = (Button) findViewById(ResourceUtil.getId(this, "pay"));
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keys must match the names that SDKInterfaceImpl.pay reads with
                // getString/getInt. A missing key there stops the payment.
                JSONObject jsonObject =new JSONObject();
                try {
                    jsonObject.put("openGooglePay","1");
                    jsonObject.put("openMolPay","1");
                    jsonObject.put("money","99");
                    jsonObject.put("productId","1001");
                    jsonObject.put("productName","30钻石");
                    // The order id is the current time in milliseconds, so each press sends a new
                    // order id.
                    jsonObject.put("orderId","" +System.currentTimeMillis());
                    jsonObject.put("accountId", "114");
                    jsonObject.put("roleId","1101201301");
                    jsonObject.put("roleName", "testplayer");
                    jsonObject.put("roleLevel","15");
                    jsonObject.put("serverId","181");
                    jsonObject.put("serverName", "深圳一区，红树林");
                    jsonObject.put("danceClubName","");
                    // GemsCount and vipLevel are the only numbers. The rest, even money and
                    // roleLevel, are strings, matching the getInt and getString reads in pay.
                    jsonObject.put("GemsCount",60);
                    jsonObject.put("vipLevel",1);
                    jsonObject.put("deviceId", "a6ffacafbed8cad3df679ae64ab443c1");
                    jsonObject.put("extString","");

                }catch (JSONException e){
                    e.printStackTrace();
                }
                SDKManager.pay(jsonObject.toString());
            }
        });

    }

    /**
     * Same audio-focus logic as the Unity activity: true requests transient focus on the music
     * stream and false abandons it. The return value says whether AudioManager granted the call.
     * onResume passes true and onPause passes false.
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
     * Kept in one field so abandonAudioFocus releases the same listener that was registered. It
     * only logs.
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
        super.onStart();
    }
    @Override
    public void onPause()
    {
        super.onPause();
        muteAudio(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        muteAudio(true);
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go straight to DDianleSDK rather than through SDKManager, and nothing is resumed
        // afterwards.
        DDianleSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Here back always opens ReConnectActivity, with no check for an SDK exit function.
        // Returning true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回键

                //自定义返回提示窗口
                startActivity(new Intent(MainActivity.this,ReConnectActivity.class));


            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0x1001 is reported, using the first grant result. An empty result
        // array reports false, and other codes are ignored.
        if(requestCode==0x1001)
            if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
                SDKManager.javaSendMessageToUnity("getPermissionCallBack", "true");
            else
                SDKManager.javaSendMessageToUnity("getPermissionCallBack","false");
    }
}
