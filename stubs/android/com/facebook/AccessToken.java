// Stand-in for the Facebook SDK's AccessToken: a token plus the device's current session
// (null when nobody is signed in to Facebook).
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return expires != null && expires.before(new Date());
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Kept in memory only; the Facebook SDK also persists the current token.
     */
    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
