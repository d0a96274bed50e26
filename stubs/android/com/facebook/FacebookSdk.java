// Stand-in for the Facebook SDK's FacebookSdk: records the initialisation flags.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean initialized;
    private static boolean fullyInitialized;
    private static boolean autoInitEnabled;
    private static boolean autoLogAppEventsEnabled;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void fullyInitialize() {
        fullyInitialized = true;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
