package com.zenvivia.gat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.facebook.AccessToken;
import com.facebook.share.widget.ShareDialog;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.constants.Constant;
import com.rentetor.sdk.util.ResourceUtil;
import com.unity3d.player.UnityPlayer;

import im.zego.zegoexpress.ZegoExpressEngine;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * Starts the stand-in server and gives each test a fresh install: Robolectric keeps the static
 * fields of the app's singletons from one test to the next, so they are cleared here. Constant is
 * touched only after an SDK init: it reads the meta-data through the SDK's context when it loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;

    @Before
    public void freshInstall() throws Exception {
        server = StandInServer.start();
        server.reset();
        Object share = get("com.rentetor.sdk.thrid.facebook.FacebookShare", "mInstance");
        if (share != null && EventBus.getDefault().isRegistered(share)) {
            EventBus.getDefault().unregister(share);
        }
        DDianleSDK sdk = DDianleSDK.mInstance;
        if (sdk != null && sdk.getContext() != null) {
            Constant.googlePayMap = null;
            Constant.googleAmountMap = null;
        }
        clear("com.rentetor.bridge.SDKManager", "sdkManager", "mContext", "mActivity", "mVibrator", "activityListener");
        clear("com.rentetor.multisdklibrary.sdk.MultiSdkFunction", "account");
        clear("com.rentetor.multisdklibrary.sdk.MultiSDK", "instance");
        DDianleSDK.mInstance = null;
        clear("com.rentetor.sdk.thrid.google.GooglePay", "mInstance");
        clear("com.rentetor.sdk.thrid.google.GoogleSupplementPay", "mInstance");
        clear("com.rentetor.sdk.thrid.facebook.FacebookShare", "mInstance");
        clear("com.rentetor.sdk.zego.ZegoSDK", "mInstance");
        clear("com.rentetor.sdk.application.UniuApplication", "billRetrofit");
        clear("com.rentetor.sdk.util.LoadingDialog", "mDialog");
        clear("com.rentetor.sdk.activity.pop.UniuUseListWindow", "instance");
        clear("com.rentetor.sdk.activity.pop.UniuQuestionListWindow", "instance");
        ((List<?>) get("com.android.billingclient.api.BillingClient", "unconsumed")).clear();
        BillingClient.setNextPurchasePaid(false);
        AccessToken.setCurrentAccessToken(null);
        ShareDialog.setNextAction("post");
        ZegoExpressEngine.destroyEngine(null);
        UnityPlayer.currentActivity = null;
    }

    private static Object get(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void clear(String className, String... fields) throws Exception {
        for (String field : fields) {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; answers come from other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Unity received, as "object.method: message". */
    protected static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static void click(Activity activity, String idName) {
        activity.findViewById(ResourceUtil.getId(activity, idName)).performClick();
    }
}
