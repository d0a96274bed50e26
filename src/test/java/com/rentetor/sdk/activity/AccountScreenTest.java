/*
 * Exercises the account screens of UniuMainActivity. Covered are username and password login with
 * its field checks, the registration password match, and the saved-accounts drop-down. Also
 * covered are binding three question answers to an account that has none, and password recovery
 * through those questions. Accounts are placed on the server through server.accounts() before each
 * flow. Results are read back from toasts, the login result and the server's records.
 */
package com.rentetor.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentetor.sdk.bean.LanguageBean;
import com.rentetor.sdk.util.ResourceUtil;
import com.rentetor.sdk.util.SharedPreferencesUtil;
import com.zenvivia.gat.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

public class AccountScreenTest extends AppTestBase {

    /**
     * Reads cuname from the latest login result.
     */
    private static String signedInName() throws Exception {
        return loginResult().getString("cuname");
    }

    /**
     * Finds the list inside whichever popup is currently shown; it serves both the saved-accounts
     * drop-down and the question pickers.
     */
    private static ListView shownList() {
        return shownPopup().findViewById(ResourceUtil.getId(shownPopup().getContext(), "ds_window_list"));
    }

    @Test
    public void loginChecksItsFieldsAndTheServerAnswer() throws Exception {
        server.accounts().addAccount("player01", "secret88", "red", "paris", "rex");
        UniuMainActivity screen = loginScreen(popupAfterLogout());
        ShadowLog.clear();
        // The empty name and the five-character name are rejected at once, since their toasts are
        // checked without waiting; the wrong password needs a server answer and so is waited for.
        logIn(screen, "", "secret88");
        assertEquals(string("LoginTipaccount"), toast());
        logIn(screen, "abcde", "secret88");
        assertEquals(string("LoginTiplength"), toast());
        logIn(screen, "player01", "wrongpw1");
        waitUntil(() -> "Wrong password".equals(toast()));
        logIn(screen, "player01", "secret88");
        assertEquals("player01", signedInName());

        click(screen, "uniu_tx_Register");
        waitSeconds(2.1);
        type(screen, "uniu_et_register_account", "player02");
        type(screen, "uniu_et_register_passwpord", "secret88");
        // The second password differs from the first, so registration stops with the mismatch
        // toast right after the click.
        type(screen, "uniu_et_register_passwpord_two", "secret99");
        click(screen, "uniu_text_toregister");
        assertEquals("The two password don't match", toast());
    }

    @Test
    public void savedAccountsListNewestFirstAndCanBeDeletedOrPicked() throws Exception {
        View popup = popupAfterLogout();
        server.accounts().addAccount("player01", "secret88", "red", "paris", "rex");
        logIn(loginScreen(popup), "player01", "secret88");
        // The returned name is not checked here; the login result is read before logging out.
        signedInName();
        click(main, "logout");
        click(main, "login");
        UniuMainActivity screen = loginScreen(shownPopup());
        ShadowLog.clear();

        click(screen, "uniu_account_arrow");
        ListView list = shownList();
        // The list holds guest10001, saved by the earlier guest sign-in, and player01, with the
        // newest sign-in first.
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        View oldest = list.getAdapter().getView(1, null, list);
        assertEquals("player01", ((TextView) newest.findViewById(ResourceUtil.getId(screen, "un_item_accountName"))).getText().toString());
        assertEquals("guest10001", ((TextView) oldest.findViewById(ResourceUtil.getId(screen, "un_item_accountName"))).getText().toString());
        // Deleting a row removes it from the uniuAccountList preference immediately. Clicking the
        // remaining row then signs in with that account.
        oldest.findViewById(ResourceUtil.getId(screen, "un_item_del")).performClick();
        String saved = SharedPreferencesUtil.getValue(screen, "uniuAccountList", "");
        assertTrue(saved.contains("player01") && !saved.contains("guest10001"));

        list.performItemClick(newest, 0, 0);
        assertEquals("player01", signedInName());
    }

    @Test
    public void accountWithoutQuestionsBindsThreeOfThem() throws Exception {
        // Giving only a name and password creates an account without answers, which makes login
        // raise the BindProblm prompt.
        server.accounts().addAccount("player03", "secret88");
        UniuMainActivity screen = loginScreen(popupAfterLogout());
        ShadowLog.clear();
        logIn(screen, "player03", "secret88");
        press(alert(string("BindProblm")), AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> view(screen, "uniu_lv_bindword").isShown());
        String[] words = {"one", "two", "three"};
        // Picker i gets row i of its list, so the three slots receive the first, second and third
        // questions in order, matching the order of the answers typed below.
        for (int i = 0; i < 3; i++) {
            click(screen, "uniu_bind_word_" + words[i]);
            ListView questions = shownList();
            questions.performItemClick(questions.getAdapter().getView(i, null, questions), i, i);
        }
        // Submitting with empty answers is refused with the EnterAnswer toast. Once all three are
        // filled in, the account signs in and the server holds three answers for it.
        click(screen, "uniu_text_toanswer");
        assertEquals(string("EnterAnswer"), toast());
        type(screen, "uniu_answer_text_one", "red");
        type(screen, "uniu_answer_text_two", "paris");
        type(screen, "uniu_answer_text_three", "rex");
        click(screen, "uniu_text_toanswer");
        assertEquals("player03", signedInName());
        assertEquals(3, server.accounts().answerCount("player03"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheAnswers() throws Exception {
        UniuMainActivity screen = loginScreen(popupAfterLogout());
        ShadowLog.clear();
        click(screen, "uniu_forgot_password");
        // With the server stopped, the account lookup fails with the network_error text, and the
        // latest dialog must not be left showing.
        StandInServer.stop();
        type(screen, "uniu_et_back_account", "player04");
        click(screen, "uniu_get_account");
        waitUntil(() -> LanguageBean.getLanguage("network_error").equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Starting the server again returns a new object, so the field is replaced before reset
        // and addAccount set up player04.
        server = StandInServer.start();
        server.reset();
        server.accounts().addAccount("player04", "secret88", "red", "paris", "rex");
        type(screen, "uniu_et_back_account", "nobody01");
        click(screen, "uniu_get_account");
        waitUntil(() -> "The account does not exist".equals(toast()));
        type(screen, "uniu_et_back_account", "player04");
        click(screen, "uniu_get_account");
        waitUntil(() -> view(screen, "lv_un_question").isShown());
        // The first question shown is fixed, while the second may be either of the other two. Its
        // answer is therefore picked from its text: "paris" for the city question, otherwise
        // "rex".
        assertEquals("What is your mother's name?", ((TextView) view(screen, "uniu_questions_one")).getText().toString());
        String second = ((TextView) view(screen, "uniu_questions_two")).getText().toString();
        type(screen, "un_answer_one", "red");
        type(screen, "un_answer_two", second.startsWith("In which city") ? "paris" : "rex");
        // The same uniu_get_account button advances every step: account lookup, answer check, then
        // the new password. The last step also signs the user in.
        click(screen, "uniu_get_account");
        waitUntil(() -> view(screen, "lv_change_pass").isShown());
        type(screen, "uniu_et_change_passwpord", "newpass7");
        type(screen, "uniu_et_change_passwpord_two", "newpass7");
        click(screen, "uniu_get_account");
        assertEquals("player04", signedInName());

        click(main, "logout");
        click(main, "login");
        UniuMainActivity again = loginScreen(shownPopup());
        // The old password is now rejected, showing that the reset reached the server.
        logIn(again, "player04", "secret88");
        waitUntil(() -> "Wrong password".equals(toast()));
    }
}
