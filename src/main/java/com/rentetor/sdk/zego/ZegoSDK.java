/*
 * Wraps the ZEGO Express engine in a singleton. ZegoSDKInit creates the engine and registers an
 * event handler, and LoginRoom joins a room with a token from ZegoGetToken. The remaining methods
 * publish a stream named by the user ID, play, stop streams, leave the room and destroy the
 * engine. ZegoSDKInit must run first, because every other method uses engine and LoginRoom reads
 * mContext. LoginRoom also records the room and user IDs, which the token-expiry callback reuses
 * to fetch and renew a token.
 */
package com.rentetor.sdk.zego;

import android.content.Context;

import com.rentetor.multisdklibrary.sdk.MultiApplication;
import com.rentetor.multisdklibrary.sdk.utils.SDKUtils;
import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.constants.ZegoScenario;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality;
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

import java.util.ArrayList;

import org.json.JSONObject;

public class ZegoSDK {
    /**
     * Null until ZegoSDKInit runs. It is not cleared by Ondestroy.
     */
    ZegoExpressEngine engine;

    Context mContext;

    /**
     * Set by LoginRoom and read by the token-expiry callback to regenerate and renew the token for
     * the same room and user.
     */
    String mRoomid, mUserid;

    public static synchronized ZegoSDK getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new ZegoSDK();
        }
        return mInstance;
    }

    public static ZegoSDK mInstance;


    public void ZegoSDKInit(Context context) {
        mContext = context;

        ZegoEngineProfile profile = new ZegoEngineProfile();
        // Uses the same meta-data key as ZegoGetToken, so the engine and its tokens refer to one
        // app ID. A non-numeric value throws NumberFormatException.
        profile.appID = Long.valueOf(SDKUtils.getMetaData(context,"zegoAppid"));
        profile.scenario = ZegoScenario.GENERAL;// use ZegoScenario.GENERAL for general scenario
        // The engine gets the application from MultiApplication.getInstance(), not from the
        // context passed in, which is only stored for token generation.
        profile.application = MultiApplication.getInstance();
        engine = ZegoExpressEngine.createEngine(profile, new IZegoEventHandler() {

            // 房间状态改变回调。
            @Override
            public void onRoomStateChanged(String roomID, ZegoRoomStateChangedReason reason, int errorCode, JSONObject extendedData) {
                // Logs a message for each listed state reason and ignores errorCode and
                // extendedData. Any reason not listed logs nothing.
                if (reason == ZegoRoomStateChangedReason.LOGINING) {
                    UniuSDkLoger.e("ZegoSDK","登录中");
                } else if (reason == ZegoRoomStateChangedReason.LOGINED) {
                    UniuSDkLoger.e("ZegoSDK","登录成功");
                }else if (reason == ZegoRoomStateChangedReason.LOGIN_FAILED) {
                    UniuSDkLoger.e("ZegoSDK","登录失败");
                }else if (reason == ZegoRoomStateChangedReason.RECONNECTING) {
                    UniuSDkLoger.e("ZegoSDK","重连中");
                }else if (reason == ZegoRoomStateChangedReason.RECONNECTED) {
                    UniuSDkLoger.e("ZegoSDK","重连成功");
                }else if (reason == ZegoRoomStateChangedReason.RECONNECT_FAILED) {
                    UniuSDkLoger.e("ZegoSDK","重连失败");
                }else if (reason == ZegoRoomStateChangedReason.KICK_OUT) {
                    UniuSDkLoger.e("ZegoSDK","被踢出房间");
                }else if (reason == ZegoRoomStateChangedReason.LOGOUT) {
                    UniuSDkLoger.e("ZegoSDK","登出成功");
                }else if (reason == ZegoRoomStateChangedReason.LOGOUT_FAILED) {
                    UniuSDkLoger.e("ZegoSDK","登出失败");
                }
            }
            // 房间用户状态更新回调。
            @Override
            public void onRoomUserUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoUser> userList) {
                // Only logs. Neither the update type nor the user list is inspected.
                UniuSDkLoger.e("ZegoSDK","用户增加/减少");
            }
            // 房间音视频流变更通知回调。
            @Override
            public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject extendedData) {
                UniuSDkLoger.e("ZegoSDK","用户推送或删除音频流");
            }

            //token失效回调
            @Override
            public void onRoomTokenWillExpire(String roomID, int remainTimeInSecond) {
                // A new token is generated for the user saved at login. If getToken returns an
                // empty string, renewToken is skipped and the engine keeps its current token.
                super.onRoomTokenWillExpire(roomID, remainTimeInSecond);
                UniuSDkLoger.e("ZegoSDK","token失效或者过期");
                String roomToken = ZegoGetToken.getInstance().getToken(mContext,mUserid);
                if (!roomToken.isEmpty()){
                    // Enter the updated Token
                    // 传入更新后的 Token
                    engine.renewToken(mRoomid, roomToken);
                }

            }

            //推流质量回调
            @Override
            public void onPublisherQualityUpdate(String streamID, ZegoPublishStreamQuality quality) {
                super.onPublisherQualityUpdate(streamID, quality);

                // The label is passed as the log tag and the value as the message.
                UniuSDkLoger.e("onPublisherQualityUpdate: streamID=", streamID);
                UniuSDkLoger.e("onPublisherQualityUpdate: level=", quality.level.toString());
            }

            //拉流质量回调
            @Override
            public void onPlayerQualityUpdate(String streamID, ZegoPlayStreamQuality quality) {
                // Logs the stream ID and quality level and takes no other action.
                super.onPlayerQualityUpdate(streamID, quality);

                UniuSDkLoger.e("onPlayerQualityUpdate: streamID=", streamID);
                UniuSDkLoger.e("onPlayerQualityUpdate: level=", quality.level.toString());


            }

        });
    }


    //登录房间
    public void LoginRoom(String roomid,String userid){
        // Saved before logging in so that a later token-expiry callback can renew for this room
        // and user.
        mRoomid = roomid;
        mUserid = userid;
        ZegoUser zegouser = new ZegoUser(userid);
        ZegoRoomConfig roomConfig = new ZegoRoomConfig();
        //生成roomtoken
        String roomToken = ZegoGetToken.getInstance().getToken(mContext,userid);

        // The token can be an empty string if generation or its check failed, and login is
        // attempted anyway. The login result callback ignores errorCode, so failures show up only
        // through onRoomStateChanged.
        roomConfig.token = roomToken;
        roomConfig.isUserStatusNotify = true;
        engine.loginRoom(roomid, zegouser, roomConfig, (errorCode, extendedData) -> {});
    }


    //开始推流
    public void StartSteeam(String userid){
        //进行推流
        engine.startPublishingStream(userid);
    }


    //拉流
    public void GetSteeam(String streamID){
        //进行拉流
        engine.startPlayingStream(streamID);
    }


    //停止推流
    public void StopStartSteeam(){
        // Stops whichever stream this engine is publishing, so no stream ID is needed.
        engine.stopPublishingStream();
    }

    //停止拉流
    public void StopGetSteeam(String streamID){
        // streamID must be the same ID that was passed to GetSteeam for that stream.
        engine.stopPlayingStream(streamID);
    }

    //离开房间
    public void LogoutRoom(String roomid){
        // Leaves the given room but does not clear mRoomid or mUserid.
        engine.logoutRoom(roomid);
    }


    /**
     * Destroys the engine while the engine field and singleton keep their references. ZegoSDKInit
     * must run again before any other method is used.
     */
    public void Ondestroy(){
        //销毁
        ZegoExpressEngine.destroyEngine(null);
    }


}
