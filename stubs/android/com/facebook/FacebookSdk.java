// Stand-in for the Facebook SDK's FacebookSdk: the stand-ins need no set-up, so initialising does
// nothing here.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }

    public static void setAutoInitEnabled(boolean enabled) {
    }

    public static void fullyInitialize() {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }
}
