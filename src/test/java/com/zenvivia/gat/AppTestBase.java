package com.zenvivia.gat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.facebook.AccessToken;
import com.facebook.share.widget.ShareDialog;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.activity.UniuMainActivity;
import com.rentetor.sdk.constants.Constant;
import com.rentetor.sdk.util.ResourceUtil;
import com.unity3d.player.UnityPlayer;
import com.zenvivia.sea.MainActivity;

import im.zego.zegoexpress.ZegoExpressEngine;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Starts the stand-in server and gives each test a fresh install: Robolectric keeps the static
 * fields of the app's singletons from one test to the next, so they are cleared here. Constant is
 * touched only after an SDK init: it reads the meta-data through the SDK's context when it loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    protected MainActivity main;

    @Before
    public void freshInstall() throws Exception {
        server = StandInServer.start();
        server.reset();
        restartApp();
    }

    /** The app's process starts again: saved preferences stay, the singletons go. */
    protected static void restartApp() throws Exception {
        // The EventBus default is never reset, so the old share instance must be unregistered
        // before it is dropped. Otherwise it keeps getting events.
        Object share = get("com.rentetor.sdk.thrid.facebook.FacebookShare", "mInstance");
        if (share != null && EventBus.getDefault().isRegistered(share)) {
            EventBus.getDefault().unregister(share);
        }
        DDianleSDK sdk = DDianleSDK.mInstance;
        // Constant is touched only once an SDK with a context exists, since loading it reads
        // meta-data through that context. This must come before mInstance is nulled.
        if (sdk != null && sdk.getContext() != null) {
            Constant.googlePayMap = null;
            Constant.googleAmountMap = null;
        }
        clear("com.rentetor.bridge.SDKManager", "sdkManager", "mContext", "mActivity", "mVibrator", "activityListener");
        clear("com.rentetor.multisdklibrary.sdk.MultiSdkFunction", "instance");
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
        clear("com.rentetor.sdk.util.KeyBoardListener", "keyBoardListener");
        ((List<?>) get("com.android.billingclient.api.BillingClient", "unconsumed")).clear();
        clear("com.android.billingclient.api.BillingClient", "lastFlowSku");
        clear("com.facebook.share.widget.ShareDialog", "lastShown");
        // Back to the stub defaults: store flows cancelled, shares posted, no content type
        // refused.
        BillingClient.setNextPurchasePaid(false);
        AccessToken.setCurrentAccessToken(null);
        ShareDialog.setNextAction("post");
        ShareDialog.setCannotShow();
        ZegoExpressEngine.destroyEngine(null);
        // The app sets this static on start; a leftover activity from an earlier test would
        // otherwise receive Unity calls.
        UnityPlayer.currentActivity = null;
    }

    private static Object get(String className, String field) throws Exception {
        // Class.forName also runs the class's static initializer if it has not run yet. A renamed
        // field fails every test here.
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void clear(String className, String... fields) throws Exception {
        for (String field : fields) {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            // Only fields that are static and not primitive: null on a primitive throws
            // IllegalArgumentException.
            f.set(null, null);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; answers come from other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        // A 15-second wall-clock limit, because the answers come from real threads.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round moves the looper clock on 100 ms, so delayed posts run. The 5 ms sleep
            // lets the other threads progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs what the task that met the condition posted after itself.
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

    /** MainActivity started and its init button pressed. */
    protected MainActivity initApp() {
        main = Robolectric.setupActivity(MainActivity.class);
        click(main, "init");
        return main;
    }

    /** Login on a fresh install: the guest is signed in and the bind prompt cancelled. */
    protected void signInAsGuest() {
        click(initApp(), "login");
        press(alert(string("BindAccount")), AlertDialog.BUTTON_NEGATIVE);
        waitUntil(() -> unityMessage("LoginCallback") != null);
    }

    /** The login popup, shown by login after a guest signed in and logged out. */
    protected View popupAfterLogout() {
        signInAsGuest();
        click(main, "logout");
        waitUntil(() -> "logoutSucc".equals(unityMessage("LogoutCallback")));
        click(main, "login");
        return shownPopup();
    }

    protected static View shownPopup() {
        waitUntil(() -> latestPopup() != null && latestPopup().isShowing());
        return latestPopup().getContentView();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** UniuMainActivity on its login view, opened from the popup. */
    protected UniuMainActivity loginScreen(View popup) {
        popup.findViewById(ResourceUtil.getId(main, "uniu_tx_tologin")).performClick();
        UniuMainActivity screen = next(main, UniuMainActivity.class);
        waitUntil(() -> view(screen, "uniu_lv_login").isShown());
        return screen;
    }

    protected static void logIn(UniuMainActivity screen, String name, String password) throws InterruptedException {
        // 2.1 seconds clears the two-second window in which the screens ignore a second click.
        waitSeconds(2.1);
        type(screen, "uniu_et_account", name);
        type(screen, "uniu_et_password", password);
        click(screen, "uniu_text_login");
    }

    /** Starts the activity that the given one started last. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the recorded intent; with none started, the lookup below throws
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets real time pass too: the screens ignore a second click within two seconds of the wall clock. */
    protected static void waitSeconds(double seconds) throws InterruptedException {
        // Real sleep first for the wall-clock checks, then the looper clock is moved on by the
        // same amount.
        Thread.sleep((long) (seconds * 1000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    protected static String toast() {
        // Toasts are posted to the main looper, so it is idled before the latest is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the shown alert with that message. */
    protected static AlertDialog alert(String message) {
        // String.valueOf, because getMessage gives a CharSequence that may be null.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button of the alert; its listener runs from the main looper. */
    protected static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends View> T view(Activity activity, String idName) {
        return activity.findViewById(ResourceUtil.getId(activity, idName));
    }

    protected static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
    }

    protected static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    /** The shown view whose text is exactly the given one, or null. */
    protected static TextView textView(View root, String text) {
        // Hidden views with the same text are skipped; the first match in depth-first order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String string(String name) {
        Context context = RuntimeEnvironment.getApplication();
        return context.getString(ResourceUtil.getStringId(context, name));
    }

    /** Waits for Unity's LoginCallback and reads it. */
    protected static JSONObject loginResult() throws Exception {
        waitUntil(() -> unityMessage("LoginCallback") != null);
        return new JSONObject(unityMessage("LoginCallback"));
    }

    /** The last message Unity got through the callback, or null. */
    protected static String unityMessage(String callback) {
        String found = null;
        for (String message : unityMessages()) {
            // Later messages overwrite earlier ones, so the last wins. The offset skips "UniuSDK."
            // (8), the callback name and ": " (2): for LoginCallback (13) the message starts at
            // 23.
            if (message.startsWith("UniuSDK." + callback + ": ")) {
                found = message.substring(callback.length() + 10);
            }
        }
        return found;
    }
}
