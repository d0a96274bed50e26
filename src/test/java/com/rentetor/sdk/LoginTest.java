/*
 * Drives the SDK's login flows through the app's own views: guest sign-in with the bind prompt,
 * binding a guest to a new account, signing in again from a saved session, the popup's guest,
 * email and Facebook buttons, the language argument of login, and logout. Each step clicks views
 * found by resource name, then waits for or reads what the SDK reports: toasts, the login result
 * JSON, and messages recorded under names such as LoginCallback and OnClickLoginButton.
 */
package com.rentetor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.rentetor.bridge.SDKManager;
import com.rentetor.sdk.activity.UniuMainActivity;
import com.rentetor.sdk.util.ResourceUtil;
import com.rentetor.sdk.util.SharedPreferencesUtil;
import com.zenvivia.gat.AppTestBase;

import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class LoginTest extends AppTestBase {

    /**
     * Popup views are looked up inside the popup's own view tree, with the id name resolved
     * against the main activity's resources.
     */
    private void clickInPopup(View popup, String idName) {
        popup.findViewById(ResourceUtil.getId(main, idName)).performClick();
    }

    @Test
    public void guestSignsInAndCancelsTheBindPrompt() throws Exception {
        click(initApp(), "login");
        // Declining the BindAccount prompt with the negative button continues as a guest, and the
        // main screen then greets the guest by name.
        press(alert(string("BindAccount")), AlertDialog.BUTTON_NEGATIVE);
        waitUntil(() -> textView(main.getWindow().getDecorView(), "Welcome back, guest10001") != null);
        // The test expects the LoginCallback message to be unset at this point, so the result is
        // read through loginResult instead.
        assertNull(unityMessage("LoginCallback"));
        JSONObject result = loginResult();
        assertEquals("10001", result.getString("cuid"));
        assertEquals("guest10001", result.getString("cuname"));
        assertEquals("18", result.getString("channelid"));
        // Only the token's 32-character length is checked, because its value differs with each
        // sign-in, as the saved sign-in test shows.
        assertEquals(32, result.getString("token").length());
        assertEquals("0", result.getString("adult"));
        assertEquals("6", unityMessage("OnClickLoginButton"));
    }

    @Test
    public void loginLanguageSetsTheAppLocale() {
        initApp();
        // The argument of SDKManager.login selects the language: "0" must switch the main
        // activity's configuration to simplified Chinese and "4" to traditional Chinese.
        SDKManager.login("0");
        waitUntil(() -> Locale.SIMPLIFIED_CHINESE.equals(main.getResources().getConfiguration().locale));
        SDKManager.login("4");
        waitUntil(() -> Locale.TRADITIONAL_CHINESE.equals(main.getResources().getConfiguration().locale));
    }

    @Test
    public void guestBindsAnAccountAndSignsInWithIt() throws Exception {
        click(initApp(), "login");
        // Accepting the prompt opens UniuMainActivity with the "bindAccount" extra, which shows
        // the register form with its button relabelled to the bind text.
        press(alert(string("BindAccount")), AlertDialog.BUTTON_POSITIVE);
        UniuMainActivity screen = next(main, UniuMainActivity.class);
        assertEquals("bindAccount", screen.getIntent().getStringExtra("uniumain"));
        waitUntil(() -> view(screen, "uniu_lv_register").isShown());
        assertEquals(string("un_BindAccound"), ((TextView) view(screen, "uniu_text_toregister")).getText().toString());
        type(screen, "uniu_et_register_account", "player01");
        type(screen, "uniu_et_register_passwpord", "secret88");
        type(screen, "uniu_et_register_passwpord_two", "secret88");
        click(screen, "uniu_text_toregister");
        // After the BindProblm prompt is declined, the cuid stays 10001 while the name becomes
        // player01, so binding renames the existing user rather than creating a new one.
        press(alert(string("BindProblm")), AlertDialog.BUTTON_NEGATIVE);
        JSONObject result = loginResult();
        assertEquals("10001", result.getString("cuid"));
        assertEquals("player01", result.getString("cuname"));
        assertTrue(server.accounts().hasAccount("player01"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savedSignInSignsInAgainFromThePopup() throws Exception {
        signInAsGuest();
        String firstToken = loginResult().getString("token");
        // Clears logged output before the restart so that the result read below comes from the
        // second sign-in.
        ShadowLog.clear();
        restartApp();
        click(initApp(), "login");
        JSONObject result = loginResult();
        // With a saved sign-in, pressing login signs straight in without leaving a popup open, and
        // the server issues a token different from the first.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("guest10001", result.getString("cuname"));
        assertTrue(!firstToken.equals(result.getString("token")));
    }

    @Test
    public void popupGuestAndEmailButtons() throws Exception {
        View popup = popupAfterLogout();
        clickInPopup(popup, "uniu_lv_guest");
        assertNotNull(alert(string("BindAccount")));
        assertEquals("2", unityMessage("OnClickLoginButton"));

        press(alert(string("BindAccount")), AlertDialog.BUTTON_NEGATIVE);
        waitUntil(() -> unityMessage("LoginCallback") != null);
        click(main, "logout");
        click(main, "login");
        // After logout, login shows the popup again, and its email button opens UniuMainActivity
        // with the "regist" extra.
        clickInPopup(shownPopup(), "uniu_lv_email");
        waitUntil(() -> "3".equals(unityMessage("OnClickLoginButton")));
        assertEquals("regist", next(main, UniuMainActivity.class).getIntent().getStringExtra("uniumain"));
    }

    @Test
    public void facebookSignsInWithTheDeviceSessionOnly() throws Exception {
        View popup = popupAfterLogout();
        clickInPopup(popup, "uniu_lv_facebook");
        // No Facebook access token is set yet, so the button ends in the authorization failure
        // toast.
        waitUntil(() -> "Authorization failed".equals(toast()));
        assertEquals("1", unityMessage("OnClickLoginButton"));

        ShadowLog.clear();
        // Once a current token exists, the same popup is clicked again after a pause of just over
        // two seconds; the signed-in name is built from the token's user id.
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken1", "4242", new Date(System.currentTimeMillis() + 3600000)));
        waitSeconds(2.1);
        clickInPopup(popup, "uniu_lv_facebook");
        assertEquals("facebook_4242", loginResult().getString("cuname"));
    }

    @Test
    public void logoutClearsTheSignInAndASecondLogoutStartsLogin() throws Exception {
        signInAsGuest();
        click(main, "logout");
        waitUntil(() -> "logoutSucc".equals(unityMessage("LogoutCallback")));
        // Logout empties both the username and userType preferences, and a further logout press
        // with nobody signed in brings up the login popup.
        assertEquals("", SharedPreferencesUtil.getValue(main, "username", ""));
        assertEquals("", SharedPreferencesUtil.getValue(main, "userType", ""));
        click(main, "logout");
        assertNotNull(shownPopup());
    }
}
