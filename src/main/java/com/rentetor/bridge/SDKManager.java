/*
 * Bridges a Unity game to an Android SDK layer through static entry points that Unity can call by
 * name. The host activity must call getSDKInterface, then setmContext, then init, because the
 * static methods read the singleton, the shared context and activity fields, and the sdk field
 * that init fills. Account, payment, share and billing calls are forwarded to the sdk
 * implementation and are silently skipped while it is null. Results go back to Unity as UI-thread
 * UnitySendMessage calls, and activity lifecycle events are forwarded to a listener that init
 * obtains through ReflectFactory.
 */
package com.rentetor.bridge;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;
import com.rentetor.bridge.constants.U3DPermissionEnum;
import com.rentetor.bridge.inface.SDKInterface;
import com.rentetor.multisdklibrary.sdk.MultiSDK;
import com.rentetor.multisdklibrary.sdk.MultiSdkFunction;
import com.rentetor.multisdklibrary.sdk.inface.IActivityListener;
import com.rentetor.multisdklibrary.sdk.utils.PhotoActivity;
import com.rentetor.multisdklibrary.sdk.utils.ReflectFactory;
import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;

public class SDKManager {

    private static SDKManager sdkManager;
    /**
     * Stays null until init runs; every forwarding method checks it and returns early, and the
     * permission methods answer "true" while it is null.
     */
    private SDKInterface sdk;
    /**
     * Static and shared by every static entry point, so the last context passed to setmContext
     * serves all of them.
     */
    public static Context mContext;
    public static Activity mActivity;
    /**
     * Created lazily on the first ScreenShark call and reused after that.
     */
    static Vibrator mVibrator;
    /**
     * Set only by init; until then each lifecycle forward below does nothing.
     */
    private static IActivityListener activityListener;

    /**
     * The context is cast to Activity, so it must be an Activity or a ClassCastException is
     * thrown; both static fields then hold the same object.
     */
    public void setmContext(Context context){
        mContext = context;
        mActivity = (Activity)context;
    }

    private SDKManager() {
    }

    /**
     * Builds the instance on the first call and returns that same one afterwards; init and every
     * static forwarder dereference sdkManager, so this must run first.
     */
    public static SDKManager getSDKInterface() {
        if (sdkManager == null) {
            synchronized (SDKManager.class) {
                sdkManager = new SDKManager();
            }
        }

        return sdkManager;
    }

    public static void init() {
        // The reflection factory and MultiSDK are set up here, before the listener is requested
        // from the factory and before the sdk implementation is created.
        ReflectFactory.getInstance().init(mContext);
        MultiSDK.getInstance().setContext(mActivity);
        // The component returned is cast to IActivityListener and receives every lifecycle
        // callback this class forwards.
        activityListener = (IActivityListener) ReflectFactory.getInstance().initComponent(2);
        MultiSdkFunction.getInstance().init();

        sdkManager.sdk = new SDKInterfaceImpl();
        if (sdkManager.sdk != null) {
            sdkManager.sdk.init();
        }
    }

    /**
     * 登录系列sdk
     *
     * @param info
     */
    public static void login(String info) {
        if (sdkManager.sdk == null) {
            return;
        }
        sdkManager.sdk.login(info);
    }

    public static void pay(String info) {
        if (sdkManager.sdk == null) {
            return;
        }
        sdkManager.sdk.pay(info);
    }

    public static void logout() {
        if (sdkManager.sdk == null) {
            return;
        }
        sdkManager.sdk.logout();
    }

    public static void setUserInfo(int index, String info) {
        if (sdkManager.sdk == null) {
            return;
        }
        sdkManager.sdk.setUserInfo(index, info);
    }

    public static void SettingAvaterFromCamera(String objectName, String funcName, String folderName, String fileName, int photoSize){
        // mContext is the activity set in setmContext, so startActivity works here without adding
        // a new-task flag.
        Intent intent = new Intent(mContext,PhotoActivity.class);
        // Apart from the type value, the extras match those in SettingAvaterFromPhotoLibrary.
        intent.putExtra("type", "TakePhoto");
        intent.putExtra("packageName", mContext.getPackageName());
        intent.putExtra("objectName", objectName);
        intent.putExtra("funcName", funcName);
        intent.putExtra("folderName", folderName);
        intent.putExtra("fileName", fileName);
        intent.putExtra("photoSize", photoSize);
        mContext.startActivity(intent);
    }

    public static void SettingAvaterFromPhotoLibrary(String objectName, String funcName, String folderName, String fileName, int photoSize){
        Intent intent = new Intent(mContext,PhotoActivity.class);
        // "OpenAlbum" here versus "TakePhoto" in the camera method is the only extra that differs
        // between the two flows.
        intent.putExtra("type", "OpenAlbum");
        intent.putExtra("packageName", mContext.getPackageName());
        intent.putExtra("objectName", objectName);
        intent.putExtra("funcName", funcName);
        intent.putExtra("folderName", folderName);
        intent.putExtra("fileName", fileName);
        intent.putExtra("photoSize", photoSize);
        mContext.startActivity(intent);
    }


    public static void share(short shareType, String shareUrl){
        UniuSDkLoger.e("Unity","shareType-->"+shareType+";shareUrl-->"+shareUrl);
        if (sdkManager.sdk == null){
            return;
        }
        sdkManager.sdk.share(shareType,shareUrl);
    }


    /**
     * 拓展方法,key/value数据
     * @param params
     */
    public static void extFunction(String params){
        if (sdkManager.sdk == null){
            return;
        }
        sdkManager.sdk.extFunction(params);
    }

    /**
     *检查是否有系统权限
     * @param enumType
     */
    public static void checkPermission(short enumType){
        UniuSDkLoger.e("Unity","checkPermission-->"+enumType);
        // Without an sdk, "true" is reported and no real permission check happens.
        if(sdkManager.sdk == null){
            javaSendMessageToUnity("checkPermissionCallBack", "true");
            return;
        }
        // A code that fails this containsKey test produces no checkPermissionCallBack at all, so
        // the Unity side gets no reply.
        if (U3DPermissionEnum.pM.containsKey(enumType)){
            String permissonType = U3DPermissionEnum.pM.get(enumType);
            UniuSDkLoger.e("Unity","checkPermission-->"+permissonType);
            int isPermission = ContextCompat.checkSelfPermission(mActivity,permissonType);
            // The answer is sent as the string "true" or "false" on the UI thread via
            // javaSendMessageToUnity.
            if(isPermission == PackageManager.PERMISSION_GRANTED){
                javaSendMessageToUnity("checkPermissionCallBack", "true");
            }else{
                javaSendMessageToUnity("checkPermissionCallBack", "false");
            }
        }
    }

    /**
     * 获取系统权限
     * @param enumType
     */
    public static void getPermission(short enumType){
        UniuSDkLoger.e("Unity","getPermission-->"+enumType);
        if(sdkManager.sdk == null){
            javaSendMessageToUnity("getPermissionCallBack", "true");
            return;
        }
        if (U3DPermissionEnum.pM.containsKey(enumType)){
            String permissionType = U3DPermissionEnum.pM.get(enumType);
            UniuSDkLoger.e("Unity","getPermission-->"+permissionType);
            // No callback is sent from here; the result comes later through
            // onRequestPermissionsResult with request code 0x1001 (4097), if the host activity
            // forwards that callback to this class.
            ActivityCompat.requestPermissions(mActivity,new String[]{permissionType},0x1001);
        }
    }

    /**
     * 拷贝到指定的系统粘贴版
     * @param title
     */
    public static void copyToClipboard(String title){
        // If no activity has been set, the text is dropped without error.
        if (mActivity != null) {
            UniuSDkLoger.e("Unity","copyToClipboard-->"+title);
            final String content = title;
            // The clipboard write is posted to the UI thread, so it runs after this method has
            // returned.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager myClipboard = (ClipboardManager) mContext.getSystemService(Activity.CLIPBOARD_SERVICE);
                    ClipData myClip;
                    // "Au2" is the clip's label; only the content is the text passed in.
                    myClip = ClipData.newPlainText( "Au2", content );
                    myClipboard.setPrimaryClip(myClip);
                }
            });
        }

    }

    /**
     * 屏幕震动方法
     * @param milliseconds
     */
    public static void ScreenShark(long milliseconds){
        if (mVibrator == null){
            // mActivity must already be set before the first call, since the vibrator service is
            // looked up through it.
            mVibrator = (Vibrator)mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // The pattern means no delay, then vibrate for the given time; repeat index -1 plays it
        // once, so 200 gives one 200 ms pulse.
        long[] pattern = {0,milliseconds};
        mVibrator.vibrate(pattern, -1);
        Log.e("SdkManager","###:ScreenShark"+milliseconds);
    }

    /**
     * 删除账号
     */
    public static void DeleteSDKAccount(){
        if (sdkManager.sdk == null) {
            return;
        }
        sdkManager.sdk.DeleteSDKAccount();
    }


    /**
     * 发送消息给unityActivity
     *
     * @param callback
     * @param msg
     */
    public static void javaSendMessageToUnity(final String callback, final String msg) {
        // With no activity set, the message is lost without any error; otherwise it is posted to
        // the UI thread and sent to the Unity object named "UniuSDK".
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UniuSDkLoger.e("SDKManager", "##########callbackName = " + callback + "#########messageContent= " + msg);
                    UnityPlayer.UnitySendMessage("UniuSDK", callback, msg);
                    UniuSDkLoger.e("SDKManager", "SendOver");
                }
            });
        }
    }

    /**
     * 发送消息给unityActivity
     *
     * @param objectName
     * @param callback
     * @param msg
     */
    public static void javaSendMessageToUnity(final String objectName, final String callback, final String msg) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UniuSDkLoger.e("SDKManager", "##ObjectName-->" + objectName + "##callbackName-->" + callback + "##messageContent-->" + msg);
                    // Unlike the two-argument overload, the receiving Unity object is chosen by
                    // the caller instead of being fixed.
                    UnityPlayer.UnitySendMessage(objectName, callback, msg);
                    UniuSDkLoger.e("SDKManager", "SendOver-->FullParam");
                }
            });
        }
    }

    /**
     * 设置充值/绑卡服务器
     * @param projectId 服务器参数
     */
    public static void SetBillServer(String projectId){
        if (sdkManager.sdk == null) {
            return;
        }
        sdkManager.sdk.SetBillServer(projectId);
    }


    public static String GetBillServer(){
        if (sdkManager.sdk == null){
            // An empty string stands for "no server" when the sdk has not been created.
            return "";
        }
        UniuSDkLoger.e("GetBillServer",sdkManager.sdk.GetBillServer());
        // The sdk value is read twice, once for the log line and once for the return value.
        return sdkManager.sdk.GetBillServer();
    }

    /*==============================================Activity生命周期函数===================================================================*/

    /**
     * 生命周期
     */
    public void onStart() {
        // Lifecycle forwards are instance methods, so the host activity calls them on the
        // singleton; each passes the shared mActivity, not a parameter.
        if (null != activityListener) {
            activityListener.onStart(mActivity);
        }
    }

    /**
     * 生命周期
     */
    public void onPause() {
        if (null != activityListener) {
            activityListener.onPause(mActivity);
        }
    }

    /**
     * 生命周期
     */
    public void onResume() {
        if (null != activityListener) {
            activityListener.onResume(mActivity);
        }
    }

    /**
     * 生命周期
     */
    public void onStop() {
        if (null != activityListener) {
            activityListener.onStop(mActivity);
        }
    }

    /**
     * 生命周期
     */
    public void onRestart() {
        if (null != activityListener) {
            activityListener.onRestart(mActivity);
        }
    }

    /**
     * 生命周期
     */
    public void onDestroy() {
        if (null != activityListener) {
            activityListener.onDestroy(mActivity);
        }
    }

    /**
     * 生命周期
     *
     * @param intent
     */
    public void onNewIntent(Intent intent) {
        if (null != activityListener) {
            activityListener.onNewIntent(intent, mActivity);
        }
    }

    /**
     * 生命周期方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != activityListener) {
            activityListener.onActivityResult(requestCode, resultCode, data, mActivity);
        }
    }


    /**
     * 生命周期
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (null != activityListener) {
            // Unlike most forwards here, this one and the permission result pass no activity to
            // the listener.
            activityListener.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 动态权限申请回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != activityListener) {
            // Permission results from getPermission's 0x1001 request reach the listener here, but
            // only if the host activity forwards its callback to this method.
            activityListener.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }



    /**==================================语音房间==================================================================*/

    /**
     * 进入房间
     * @param roomId
     */
    public static void EnterRoom(String OpenId,String roomId) {
        // roomId is passed first and OpenId second, the reverse of this method's own parameter
        // order; these room methods do not check the sdk field.
        MultiSdkFunction.getInstance().EnterRoom(roomId,OpenId);
    }

    /**
     * 开启语音
     * @param roomId
     */
    public static void OpenVoice(String roomId) {
        MultiSdkFunction.getInstance().OpenVoice(roomId);
    }

    /**
     * 开启麦克风
     * @param roomId
     */
    public static void OpenMicrophone(String roomId){
        MultiSdkFunction.getInstance().OpenMicrophone(roomId);
    }

    /**
     * 关闭语音
     * @param roomId
     */
    public static void CloseVoice(String roomId){
        MultiSdkFunction.getInstance().CloseVoice(roomId);
    }

    /**
     * 关闭麦克风
     * @param roomId
     */
    public static void CloseMicrophone(String roomId){
        MultiSdkFunction.getInstance().CloseMicrophone(roomId);
    }

    /**
     * 退出房间
     * @param roomId
     */
    public static void LogoutRoom(String roomId){
        MultiSdkFunction.getInstance().LogoutRoom(roomId);
    }






}
