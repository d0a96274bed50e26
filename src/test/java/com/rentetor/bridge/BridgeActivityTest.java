/*
 * Robolectric tests of BridgeActivity and the app's main host. They cover lifecycle callbacks
 * reaching the SDK's activity listener, and the room engine surviving a rotation and ending with
 * the activity. They also cover the back-key exit prompt, and permission checks and requests
 * reported back as messages.
 */
package com.rentetor.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Process;
import android.view.KeyEvent;

import com.rentetor.bridge.constants.U3DPermissionEnum;
import com.rentetor.multisdklibrary.sdk.inface.IActivityListener;
import com.rentetor.multisdklibrary.sdk.utils.ReConnectActivity;
import com.rentetor.sgmyadapter.ActivityAdapter;
import com.zenvivia.gat.AppTestBase;

import im.zego.zegoexpress.ZegoExpressEngine;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

public class BridgeActivityTest extends AppTestBase {

    @Test
    public void lifecycleReachesTheListenerThatTheFactoryBuilt() throws Exception {
        ActivityController<BridgeActivity> controller = Robolectric.buildActivity(BridgeActivity.class).create();
        SDKManager.init();
        // activityListener is a static field, read and written with a null target; setAccessible
        // lets the test reach it whatever its visibility.
        Field field = SDKManager.class.getDeclaredField("activityListener");
        field.setAccessible(true);
        IActivityListener built = (IActivityListener) field.get(null);
        assertTrue(built instanceof ActivityAdapter);
        List<String> calls = new ArrayList<>();
        // The proxy records each method name and then forwards the call to the adapter that init
        // built, so the real adapter still runs.
        field.set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IActivityListener.class}, (proxy, method, args) -> {
            calls.add(method.getName());
            return method.invoke(built, args);
        }));
        ZegoExpressEngine engine = ZegoExpressEngine.getEngine();

        controller.start().resume().pause().stop().restart();
        controller.newIntent(new Intent());
        BridgeActivity bridge = controller.get();
        SDKManager.EnterRoom("user-42", "room-7");
        // Entering a room completes asynchronously, so the test polls for the room id.
        waitUntil(() -> "room-7".equals(engine.getRoomID()));
        Configuration rotated = new Configuration(bridge.getResources().getConfiguration());
        rotated.orientation = rotated.orientation == Configuration.ORIENTATION_PORTRAIT
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(rotated);
        // The same instance means the activity handled the change itself instead of being
        // recreated, and the room stayed joined.
        assertSame(bridge, controller.get());
        assertFalse(engine.isDestroyed());
        assertEquals("room-7", engine.getRoomID());
        // Cleared so that the "resume" log found below can only come from this onActivityResult
        // call.
        ShadowLog.clear();
        controller.get().onActivityResult(3, 1668, null);
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").stream().anyMatch(item -> item.msg.equals("resume")));
        controller.destroy();
        // containsAll checks that each callback was forwarded at least once, not the order in
        // which they came.
        assertTrue(calls.containsAll(List.of("onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent",
                "onConfigurationChanged", "onActivityResult", "onDestroy")));
        assertTrue(engine.isDestroyed());
    }

    @Test
    public void backKeyOpensTheExitPromptInBothHosts() {
        BridgeActivity bridge = Robolectric.setupActivity(BridgeActivity.class);
        SDKManager.init();
        // true means the key was consumed rather than passed on to the default back handling.
        assertTrue(bridge.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ReConnectActivity prompt = next(bridge, ReConnectActivity.class);
        // Cancelling finishes the prompt but must not kill the process.
        press(alert("确定要退出游戏吗？"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(prompt.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        initApp();
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        prompt = next(main, ReConnectActivity.class);
        // Confirming in the main host finishes the prompt and kills the process.
        press(alert("确定要退出游戏吗？"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(prompt.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * For every short code in pM, checkPermission must report the current grant state as "true" or
     * "false". getPermission must request the mapped permission with request code 0x1001 and
     * report the answer fed back through onRequestPermissionsResult.
     */
    private static void checkAndAskEveryPermission(Activity host) {
        for (short n : U3DPermissionEnum.pM.keySet()) {
            String permission = U3DPermissionEnum.pM.get(n);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            SDKManager.checkPermission(n);
            waitUntil(() -> "true".equals(unityMessage("checkPermissionCallBack")));
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
            SDKManager.checkPermission(n);
            waitUntil(() -> "false".equals(unityMessage("checkPermissionCallBack")));

            SDKManager.getPermission(n);
            assertEquals(0x1001, shadowOf(host).getLastRequestedPermission().requestCode);
            assertEquals(permission, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
            host.onRequestPermissionsResult(0x1001, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
            waitUntil(() -> "true".equals(unityMessage("getPermissionCallBack")));
            host.onRequestPermissionsResult(0x1001, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
            waitUntil(() -> "false".equals(unityMessage("getPermissionCallBack")));
        }
        ShadowLog.clear();
        // Code 99 is sent with the log cleared; idling the main looper runs anything the call
        // posted, so the null check below shows whether any reply came.
        SDKManager.checkPermission((short) 99);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, unityMessage("checkPermissionCallBack"));
    }

    @Test
    public void permissionsAreCheckedAndAskedForInBothHosts() {
        BridgeActivity bridge = Robolectric.setupActivity(BridgeActivity.class);
        SDKManager.init();
        checkAndAskEveryPermission(bridge);
        // initApp starts the main host, which must give the same results as BridgeActivity.
        checkAndAskEveryPermission(initApp());
    }
}
