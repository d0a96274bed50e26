/*
 * Checks SDKManager.DeleteSDKAccount in two states. With a user signed in, the account is removed
 * from the server and a later login with it fails. With nobody signed in, the call only clears the
 * saved username and leaves the server account in place. Each test first signs in through
 * signInAs.
 */
package com.rentetor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.rentetor.bridge.SDKManager;
import com.rentetor.sdk.util.SharedPreferencesUtil;
import com.zenvivia.gat.AppTestBase;

import org.junit.Test;

public class DeleteAccountTest extends AppTestBase {

    /**
     * Registers the account on the server, logs in with the same password through the popup's
     * account screen, and waits until the LoginCallback message names this user, so later steps
     * act on a finished sign-in.
     */
    private void signInAs(String name) throws Exception {
        server.accounts().addAccount(name, "secret88", "red", "paris", "rex");
        logIn(loginScreen(popupAfterLogout()), name, "secret88");
        waitUntil(() -> unityMessage("LoginCallback").contains("\"cuname\":\"" + name + "\""));
    }

    @Test
    public void signedInAccountIsRemovedFromTheServer() throws Exception {
        signInAs("player05");
        SDKManager.DeleteSDKAccount();
        waitUntil(() -> "Success".equals(toast()));
        assertFalse(server.accounts().hasAccount("player05"));

        restartApp();
        click(initApp(), "login");
        waitUntil(() -> "The account does not exist".equals(toast()));
    }

    @Test
    public void withNobodySignedInItLogsOut() throws Exception {
        signInAs("player06");
        click(main, "logout");
        waitUntil(() -> "logoutSucc".equals(unityMessage("LogoutCallback")));
        // Logout already emptied the username, so it is saved again by hand; the assertion below
        // then shows that DeleteSDKAccount itself clears it.
        SharedPreferencesUtil.saveValue(main, "username", "player06");
        SDKManager.DeleteSDKAccount();
        // There is no callback to wait for here, so a fixed pause precedes the checks that no
        // success toast appeared and the server still has the account.
        waitSeconds(0.5);
        assertEquals("", SharedPreferencesUtil.getValue(main, "username", ""));
        assertNotEquals("Success", toast());
        assertTrue(server.accounts().hasAccount("player06"));
    }
}
