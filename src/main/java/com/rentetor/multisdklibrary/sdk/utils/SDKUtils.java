/*
 * Reads app meta-data and text files from assets, logging failures and returning null or an empty
 * string instead of throwing. Tools.doGET also uses readText to turn a response body into a
 * String.
 */
package com.rentetor.multisdklibrary.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SDKUtils {

    /**
     * Application meta-data as a String, numbers too; null when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.get returns the raw value, so an integer entry such as 5 comes back as "5".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            UniuSDkLoger.e("SDKUtils", "getMetaData " + key + " fail:" + e);
            return null;
        }
    }

    /**
     * 读取assets下的配置文件，不存在时返回 ""
     */
    public static String getAssetConfigs(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return readText(in);
        } catch (Exception e) {
            UniuSDkLoger.e("SDKUtils", "getAssetConfigs " + fileName + " fail:" + e);
            return "";
        }
    }

    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads 4096-byte chunks until read returns -1 and decodes only at the end, so a
        // multi-byte UTF-8 character split across two chunks stays intact.
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
