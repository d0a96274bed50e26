/*
 * Checks that the bridge's voice-room calls drive the Zego engine. Entering a room sets its room,
 * user and token. Opening the microphone and a voice publish and play streams named by user id,
 * and closing them and logging out undo this. Destroying the SDK interface destroys the engine. A
 * secret of a length AES cannot use still lets the room be entered, but with an empty token.
 */
package com.rentetor.sdk.zego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.rentetor.bridge.SDKManager;
import com.zenvivia.gat.AppTestBase;

import im.zego.zegoexpress.ZegoExpressEngine;

import java.util.Collections;

import org.junit.Test;

public class VoiceRoomTest extends AppTestBase {

    @Test
    public void roomUserStreamsAndEngineFollowTheCalls() {
        initApp();
        ZegoExpressEngine engine = ZegoExpressEngine.getEngine();
        SDKManager.EnterRoom("user-42", "room-7");
        waitUntil(() -> engine.getRoomID() != null);
        assertEquals("room-7", engine.getRoomID());
        assertEquals("user-42", engine.getRoomUser().userID);
        assertTrue(engine.getRoomToken().startsWith("04"));

        SDKManager.OpenMicrophone("user-42");
        SDKManager.OpenVoice("user-9");
        waitUntil(() -> "user-42".equals(engine.getPublishingStreamID()) && engine.getPlayingStreamIDs().contains("user-9"));
        SDKManager.CloseVoice("user-9");
        SDKManager.CloseMicrophone("user-42");
        waitUntil(() -> engine.getPublishingStreamID() == null && engine.getPlayingStreamIDs().isEmpty());
        SDKManager.LogoutRoom("room-7");
        waitUntil(() -> engine.getRoomID() == null);

        SDKManager.getSDKInterface().onDestroy();
        assertTrue(engine.isDestroyed());
    }

    @Test
    public void secretThatAesCannotTakeGivesAnEmptyToken() throws Exception {
        // The 12-character secret is not an AES key length of 16, 24 or 32 bytes, so token
        // generation reports an illegal secret.
        assertEquals(TokenServerAssistant.ErrorCode.ILLEGAL_SECRET,
                TokenServerAssistant.generateToken04(123456789L, "user-42", "short-secret", 3600, "").error.code);
        initApp();
        // The meta-data is changed after init, and the empty token below shows the secret is read
        // when the room is entered.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName())
                .applicationInfo.metaData.putString("zegoSecretkey", "short-secret");
        ZegoExpressEngine engine = ZegoExpressEngine.getEngine();
        SDKManager.EnterRoom("user-42", "room-7");
        waitUntil(() -> "room-7".equals(engine.getRoomID()));
        assertEquals("", engine.getRoomToken());
    }
}
