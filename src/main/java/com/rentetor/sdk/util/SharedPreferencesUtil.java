/*
 * Reads and writes string values in one private preferences file, "uniu_sdk", shared by every
 * caller in the app.
 */
package com.rentetor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static final String FILE_NAME = "uniu_sdk";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void saveValue(Context context, String key, String value) {
        // commit writes synchronously, blocking the calling thread until the file is saved.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void removeValue(Context context, String key) {
        getPreferences(context).edit().remove(key).commit();
    }
}
