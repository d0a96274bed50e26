/*
 * Tests UserSystemActivity, the web view page that shows ddlUserManager.html for login, user
 * center and binding, along with the two-way link between the page's script and the app. A
 * recording WebView shadow collects the scripts the app runs in the page, and the tests compare
 * them in order. Calls from the page are simulated by invoking the "uniu" JavaScript interface
 * with a method name and a JSON array of arguments. Other tests cover keyboard-driven resizing,
 * Facebook and Google sign-in through autoThirdLogin, and LoginMgr.autoLogin.
 */
package com.rentetor.sdk.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.activity.UniuMainActivity;
import com.rentetor.sdk.bean.UserInfoModel;
import com.rentetor.sdk.mgr.LoginMgr;
import com.rentetor.sdk.util.LogicUtil;
import com.rentetor.sdk.util.SharedPreferencesUtil;
import com.rentetor.sdk.util.StringUtil;
import com.zenvivia.gat.AppTestBase;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Registering the recording shadow here makes every WebView in these tests use it.
 */
@Config(shadows = UserSystemActivityTest.ShadowRecordingWebView.class)
public class UserSystemActivityTest extends AppTestBase {

    /** Keeps every script the app runs in its pages, in order; Robolectric's shadow keeps only the last. */
    @Implements(WebView.class)
    public static class ShadowRecordingWebView extends ShadowWebView {
        /**
         * The list is static, so it is shared by all WebViews and tests; noScriptsYet empties it
         * before each test. Each entry has "\/" turned into "/" so that expected scripts can hold
         * plain URLs.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script.replace("\\/", "/"));
            // Calling the parent keeps the shadow's own behaviour, including its record of the
            // last script.
            super.evaluateJavascript(script, callback);
        }
    }

    @Before
    public void noScriptsYet() {
        ShadowRecordingWebView.scripts.clear();
    }

    /** The page, opened by the given start and loaded. */
    private UserSystemActivity loadedPage(Activity from) {
        // The page must have loaded the bundled asset. onPageFinished is then invoked by hand,
        // because the shadow runs no real page load; this is what makes the app send its start-up
        // scripts.
        UserSystemActivity page = next(from, UserSystemActivity.class);
        assertEquals("file:///android_asset/ddlUserManager.html", shadowOf(page.webView).getLastLoadedUrl());
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, shadowOf(page.webView).getLastLoadedUrl());
        return page;
    }

    /** A call from the page's script through the bridge that BaseWebViewActivity offers it. */
    private static void fromPage(UserSystemActivity page, String method, String... args) throws Exception {
        // The bridge is reached by reflection and setAccessible, since its class is not visible
        // here. Arguments travel as one JSON array string. Idling the main looper then runs work
        // the bridge posted to the UI thread before the caller asserts.
        Object bridge = shadowOf(page.webView).getJavascriptInterface("uniu");
        Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, method, new JSONArray(Arrays.asList(args)).toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the URL-encoded JSON the page passes to loginCallBack, with the capitalised keys the
     * app reads. ChangedPassword and BindType decide whether the page closes afterwards.
     */
    private static String userJson(String uid, String name, String changedPassword, String bindType) throws Exception {
        return URLEncoder.encode(new JSONObject().put("UId", uid).put("UserName", name).put("Token", "a1b2c3")
                .put("ChangedPassword", changedPassword).put("BindType", bindType).put("UserType", "1").toString(), "utf-8");
    }

    /** The window's visible height, as a soft keyboard that opens or closes leaves it. */
    private static void visibleHeight(Activity page, int height) {
        // A smaller display height stands for the area an open keyboard leaves. Requesting a
        // layout and idling lets the page react to the new height before the assertion.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height);
        page.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void signedInAsGuestThenCleared() {
        signInAsGuest();
        ShadowLog.clear();
    }

    @Test
    public void viewLoginLoadsThePageWithTheLoginViewAndTheSavedAccount() throws Exception {
        signInAsGuest();
        LogicUtil.viewLogin(main);
        loadedPage(main);
        // Expected order: showLoginView with the device id, then modalInit with the API base URL,
        // then setLastAccessCallback with the saved guest name and the device id.
        String device = StringUtil.getDeviceId(main);
        assertEquals(Arrays.asList("showLoginView(\"1\",\"2\",\"" + device + "\",0,\"1\")",
                "modalInit(\"http://127.0.0.1:18480/api/\")",
                "setLastAccessCallback(\"guest10001\",\"" + device + "\")"), ShadowRecordingWebView.scripts);

        // The bundled page must define every function the app calls and call every app method
        // named here, so the script and the app stay in step.
        String html = new String(main.getAssets().open("ddlUserManager.html").readAllBytes(), StandardCharsets.UTF_8);
        for (String name : Arrays.asList("showLoginView", "modalInit", "setLastAccessCallback", "showUserCenter",
                "showBindAccount", "thirdLoginCallback", "setAutoLoginCheckboxCallback", "setAllUsernameCallBack")) {
            assertTrue(name, html.contains("function " + name + "("));
        }
        for (String name : Arrays.asList("ThirdFacebookLogin", "ThirdGoogleLogin", "setAutoLoginCheckbox", "deleteUserForUsername")) {
            assertTrue(name, html.contains("call('" + name + "'"));
        }
    }

    @Test
    public void pageFitsAboveTheKeyboardAndGetsTheWholeHeightBackWhenItCloses() {
        signInAsGuest();
        LogicUtil.viewLogin(main);
        UserSystemActivity page = loadedPage(main);
        View content = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Half the screen height stands for an open keyboard. The content view's height must
        // follow it, and return to the full height once the keyboard closes.
        int full = page.getResources().getDisplayMetrics().heightPixels;
        visibleHeight(page, full / 2);
        assertEquals(full / 2, content.getLayoutParams().height);
        visibleHeight(page, full);
        assertEquals(full, content.getLayoutParams().height);
    }

    @Test
    public void userCenterAndBindAccountGetTheSignedInUser() throws Exception {
        signInAsGuest();
        Intent intent = new Intent(main, UserSystemActivity.class).putExtra("uri", "ddlUserManager.html");
        // Both intents are copies of one base with a single flag added. Each opening sends
        // modalInit first, then showUserCenter or showBindAccount with the signed-in user's JSON
        // as an escaped string, giving four scripts in all.
        main.startActivity(new Intent(intent).putExtra("showUserInfo", true));
        loadedPage(main);
        main.startActivity(new Intent(intent).putExtra("showBindAccount", true));
        loadedPage(main);
        List<String> scripts = ShadowRecordingWebView.scripts;
        assertEquals(4, scripts.size());
        assertEquals("modalInit(\"http://127.0.0.1:18480/api/\")", scripts.get(0));
        assertEquals(scripts.get(0), scripts.get(2));
        assertTrue(scripts.get(1).startsWith("showUserCenter(\"{"));
        assertTrue(scripts.get(3).startsWith("showBindAccount(\"{"));
        assertTrue(scripts.get(1).contains("\\\"username\\\":\\\"guest10001\\\""));
    }

    @Test
    public void loginCallBackSignsTheUserInAndClosesUnlessThePasswordOrBindingIsNew() throws Exception {
        signedInAsGuestThenCleared();
        LogicUtil.viewLogin(main);
        UserSystemActivity page = loadedPage(main);
        // With ChangedPassword and BindType both "1", the user is signed in and added to
        // accountsHistory, the page finishes, and the main screen greets web01.
        fromPage(page, "loginCallBack", userJson("20001", "web01", "1", "1"));
        assertEquals("20001", DDianleSDK.getInstance().getUserInfo().getUId());
        assertTrue(SharedPreferencesUtil.getValue(main, "accountsHistory", "").contains("\"username\":\"web01\""));
        assertTrue(page.isFinishing());
        waitUntil(() -> textView(main.getWindow().getDecorView(), "Welcome back, web01") != null);
        assertEquals("web01", loginResult().getString("cuname"));

        LogicUtil.viewLogin(main);
        page = loadedPage(main);
        // With ChangedPassword "0", the user is still signed in but the page stays open.
        fromPage(page, "loginCallBack", userJson("20002", "web02", "0", "1"));
        assertEquals("web02", DDianleSDK.getInstance().getUserInfo().getUserName());
        assertFalse(page.isFinishing());
    }

    @Test
    public void loginCallBackWithoutAUserFailsAndWithBadTextShowsTheLoginAgain() throws Exception {
        signedInAsGuestThenCleared();
        LogicUtil.viewLogin(main);
        UserSystemActivity page = loadedPage(main);
        // Valid JSON without user fields reports loginFailed. Text that is not JSON shows a toast
        // and starts the page again with the same uri.
        fromPage(page, "loginCallBack", URLEncoder.encode("{\"Code\":10003}", "utf-8"));
        assertEquals("loginFailed", unityMessage("LoginCallback"));

        fromPage(page, "loginCallBack", "not json");
        assertEquals("Could not read the data", toast());
        assertEquals("ddlUserManager.html", shadowOf(page).getNextStartedActivity().getStringExtra("uri"));
    }

    @Test
    public void updateUserInfoAndBindSuccessChangeTheSignedInUser() throws Exception {
        signedInAsGuestThenCleared();
        LogicUtil.viewLogin(main);
        UserSystemActivity page = loadedPage(main);
        // A name as the first argument renames the current user and adds it to history; a first
        // argument of "1", further down, leads to logout instead.
        fromPage(page, "bindSuccessCallback", "player02", "1");
        UserInfoModel user = DDianleSDK.getInstance().getUserInfo();
        assertEquals("player02", user.getUserName());
        assertTrue(SharedPreferencesUtil.getValue(main, "accountsHistory", "").contains("player02"));

        // updateUserInfo takes Uri-encoded JSON with lowercase keys, unlike loginCallBack. It
        // changes name and token on the same UserInfoModel object read above, then closes the
        // page.
        fromPage(page, "updateUserInfo", Uri.encode(new JSONObject().put("username", "player03").put("userType", "1")
                .put("uid", "30003").put("token", "b2c3d4").put("changedPassword", "1").put("bindType", "1").toString()));
        assertEquals("player03", user.getUserName());
        assertEquals("b2c3d4", user.getToken());
        assertTrue(page.isFinishing());

        fromPage(page, "bindSuccessCallback", "1", "1");
        assertEquals("logoutSucc", unityMessage("LogoutCallback"));
    }

    @Test
    public void deleteUserForUsernameAndAutoLoginCheckboxAnswerThePage() throws Exception {
        signInAsGuest();
        SharedPreferencesUtil.saveValue(main, "accountsHistory", "[{\"username\":\"web01\"},{\"username\":\"web02\"}]");
        SharedPreferencesUtil.saveValue(main, "autoLoginChecked", "checked");
        LogicUtil.viewLogin(main);
        UserSystemActivity page = loadedPage(main);
        // Scripts sent while loading are cleared so only the two answers are compared. Deleting
        // web01 leaves one history entry, which the page receives through setAllUsernameCallBack
        // with its username not in plain text. The saved checkbox value then goes back through
        // setAutoLoginCheckboxCallback.
        ShadowRecordingWebView.scripts.clear();
        fromPage(page, "deleteUserForUsername", "web01");
        fromPage(page, "setAutoLoginCheckbox");
        assertEquals("[{\"username\":\"web02\"}]", SharedPreferencesUtil.getValue(main, "accountsHistory", ""));
        assertEquals(Arrays.asList("setAllUsernameCallBack(\"[{\\\"username\\\":\\\"d2ViMDI=\\\"}]\")",
                "setAutoLoginCheckboxCallback(\"checked\")"), ShadowRecordingWebView.scripts);
    }

    @Test
    public void facebookSignInStartsByItselfWithTheAutoThirdLoginExtras() throws Exception {
        signedInAsGuestThenCleared();
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken1", "4242", new Date(System.currentTimeMillis() + 3600000)));
        // With "fblogin" saved and a current access token, the page signs in with Facebook as soon
        // as it loads, names the user after the token's user id, and closes.
        SharedPreferencesUtil.saveValue(main, "auto_login_planform", "fblogin");
        LogicUtil.autoThirdLogin(main, "");
        UserSystemActivity page = loadedPage(main);
        assertEquals("facebook_4242", loginResult().getString("cuname"));
        assertEquals("4", DDianleSDK.getInstance().getUserInfo().getUserType());
        assertTrue(page.isFinishing());
    }

    @Test
    public void googleSignInGoesThroughEmptyGgActivity() throws Exception {
        signedInAsGuestThenCleared();
        // With "gglogin" saved, the page starts EmptyGgActivity for a result. That activity is
        // built here from the same intent, and its unsuccessful result is fed back, ending in the
        // authorization failure toast.
        SharedPreferencesUtil.saveValue(main, "auto_login_planform", "gglogin");
        LogicUtil.autoThirdLogin(main, "");
        UserSystemActivity page = loadedPage(main);
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(EmptyGgActivity.class.getName(), request.getComponent().getClassName());
        EmptyGgActivity gg = Robolectric.buildActivity(EmptyGgActivity.class, request).setup().get();
        shadowOf(page).receiveResult(request, shadowOf(gg).getResultCode(), shadowOf(gg).getResultIntent());
        assertEquals("Authorization failed", toast());

        // ThirdGoogleLogin from the page starts the same request again. A result carrying isSuc,
        // id, accessToken and userEmail signs in as google_g77, stores the email and closes the
        // page.
        fromPage(page, "ThirdGoogleLogin");
        request = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("isSuc", true)
                .putExtra("id", "g77").putExtra("accessToken", "ggtoken").putExtra("userEmail", "g77@example.com"));
        assertEquals("google_g77", loginResult().getString("cuname"));
        assertEquals("5", DDianleSDK.getInstance().getUserInfo().getUserType());
        assertEquals("g77@example.com", DDianleSDK.getInstance().getUserInfo().getEmail());
        assertTrue(page.isFinishing());
    }

    @Test
    public void autoLoginSignsTheSavedAccountInAgainOrOpensThePage() throws Exception {
        server.accounts().addAccount("player05", "secret88", "red", "paris", "rex");
        UniuMainActivity screen = loginScreen(popupAfterLogout());
        ShadowLog.clear();
        logIn(screen, "player05", "secret88");
        String firstToken = loginResult().getString("token");
        ShadowLog.clear();
        // With a saved sign-in, autoLogin signs the same account in again and receives a new
        // token.
        LoginMgr.getInstance().autoLogin(main);
        JSONObject result = loginResult();
        assertEquals("player05", result.getString("cuname"));
        assertFalse(firstToken.equals(result.getString("token")));

        click(main, "logout");
        waitUntil(() -> "logoutSucc".equals(unityMessage("LogoutCallback")));
        // After logout nothing is saved, so autoLogin opens the page instead and leaves no dialog
        // showing.
        LoginMgr.getInstance().autoLogin(main);
        assertNotNull(loadedPage(main));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
