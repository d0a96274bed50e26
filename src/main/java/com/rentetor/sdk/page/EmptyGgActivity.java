/*
 * Reports the account left by an earlier Google sign-in without starting a new one, then closes at
 * once. It always returns RESULT_OK, so callers must read isSuc to tell whether an account was
 * found.
 */
package com.rentetor.sdk.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.rentetor.sdk.util.SharedPreferencesUtil;

/**
 * Google登录（请求码3）：返回 isSuc、id、accessToken、userEmail，并保存到 gg_id、gg_token、gg_email
 */
public class EmptyGgActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        Intent result = new Intent();
        result.putExtra("isSuc", account != null);
        if (account != null) {
            result.putExtra("id", account.getId());
            // The "accessToken" extra and gg_token both carry the account's ID token.
            result.putExtra("accessToken", account.getIdToken());
            result.putExtra("userEmail", account.getEmail());
            SharedPreferencesUtil.saveValue(this, "gg_id", account.getId());
            SharedPreferencesUtil.saveValue(this, "gg_token", account.getIdToken());
            SharedPreferencesUtil.saveValue(this, "gg_email", account.getEmail());
        }
        // With no account, only isSuc=false is set and nothing is saved.
        setResult(RESULT_OK, result);
        finish();
    }
}
