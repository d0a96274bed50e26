// Stand-in for Play services' GoogleSignIn: there is no sign-in service here,
// so no Google account is ever signed in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public class GoogleSignIn {
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }
}
