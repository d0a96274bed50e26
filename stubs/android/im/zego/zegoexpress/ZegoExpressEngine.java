// Stand-in for Zego Express ZegoExpressEngine: keeps the room, publish and play state it is told
// and reports room state changes to the event handler on the main looper.
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoRoomLoginCallback;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoUser;

public class ZegoExpressEngine {
    private static final int LOGIN_FAILED_CODE = 1002001;
    private static ZegoExpressEngine engine;

    private final IZegoEventHandler handler;
    private String roomID;
    private ZegoUser roomUser;
    private String roomToken;
    private String publishingStreamID;
    private final Set<String> playingStreamIDs = new HashSet<>();
    private boolean destroyed;

    private ZegoExpressEngine(IZegoEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler handler) {
        if (profile == null || profile.appID <= 0) {
            return null;
        }
        if (engine == null) {
            engine = new ZegoExpressEngine(handler);
        }
        return engine;
    }

    public static synchronized ZegoExpressEngine getEngine() {
        return engine;
    }

    public static void destroyEngine(IZegoDestroyCompletionCallback callback) {
        synchronized (ZegoExpressEngine.class) {
            if (engine != null) {
                engine.destroyed = true;
                engine = null;
            }
        }
        if (callback != null) {
            callback.onDestroyCompletion();
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * onRoomStateChanged is the only event this stub raises; Zego Express also reports user,
     * stream, publisher and player events.
     */
    private void reportRoomState(String roomID, ZegoRoomStateChangedReason reason, int errorCode) {
        if (handler != null) {
            handler.onRoomStateChanged(roomID, reason, errorCode, new JSONObject());
        }
    }

    public synchronized void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config,
            IZegoRoomLoginCallback callback) {
        this.roomID = roomID;
        this.roomUser = user;
        this.roomToken = config == null ? null : config.token;
        boolean ok = roomID != null && !roomID.isEmpty()
                && user != null && user.userID != null && !user.userID.isEmpty();
        int code = ok ? 0 : LOGIN_FAILED_CODE;
        post(() -> {
            reportRoomState(roomID, ZegoRoomStateChangedReason.LOGINING, 0);
            reportRoomState(roomID, ok ? ZegoRoomStateChangedReason.LOGINED
                    : ZegoRoomStateChangedReason.LOGIN_FAILED, code);
            if (callback != null) {
                callback.onRoomLoginResult(code, new JSONObject());
            }
        });
    }

    public synchronized void logoutRoom(String roomID) {
        if (roomID == null || !roomID.equals(this.roomID)) {
            return;
        }
        this.roomID = null;
        this.roomUser = null;
        this.roomToken = null;
        this.publishingStreamID = null;
        playingStreamIDs.clear();
        post(() -> reportRoomState(roomID, ZegoRoomStateChangedReason.LOGOUT, 0));
    }

    public synchronized void renewToken(String roomID, String token) {
        if (roomID != null && roomID.equals(this.roomID)) {
            this.roomToken = token;
        }
    }

    /**
     * Only records the id; no audio or video is sent, unlike Zego Express, which starts pushing
     * the stream.
     */
    public synchronized void startPublishingStream(String streamID) {
        publishingStreamID = streamID;
    }

    public synchronized void stopPublishingStream() {
        publishingStreamID = null;
    }

    /**
     * Only records the id; nothing is received or rendered, unlike Zego Express, which starts
     * pulling and playing the stream.
     */
    public synchronized void startPlayingStream(String streamID) {
        playingStreamIDs.add(streamID);
    }

    public synchronized void stopPlayingStream(String streamID) {
        playingStreamIDs.remove(streamID);
    }

    public synchronized String getRoomID() {
        return roomID;
    }

    public synchronized ZegoUser getRoomUser() {
        return roomUser;
    }

    public synchronized String getRoomToken() {
        return roomToken;
    }

    public synchronized String getPublishingStreamID() {
        return publishingStreamID;
    }

    public synchronized Set<String> getPlayingStreamIDs() {
        return new HashSet<>(playingStreamIDs);
    }

    public synchronized boolean isDestroyed() {
        return destroyed;
    }
}
