/*
 * String helpers: MD5 hex digests, device ids built from ANDROID_ID, logging the hashes of the
 * signing certificates, and a null-or-empty test.
 */
package com.rentetor.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.util.Base64;

import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;

import java.security.MessageDigest;

public class StringUtil {

    /**
     * 32位小写MD5
     */
    public static String getMD5(String str) {
        try {
            // MD5 and UTF-8 are mandatory in every Java runtime, so the checked exceptions are
            // rethrown unchecked rather than declared.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff stops a negative byte from sign-extending, so byte -1 prints as "ff"
                // and byte 10 as "0a"; 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 设备id：ANDROID_ID的MD5
     */
    public static String getDeviceId(Context context) {
        // getOldDeviceId returns "" in place of null, so getMD5 always has input.
        return getMD5(getOldDeviceId(context));
    }

    /**
     * 旧版本使用的设备id：ANDROID_ID原值
     */
    public static String getOldDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * 打印应用签名的KeyHash（Facebook后台需要）
     */
    public static void getLogKeyHash(Context context) {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null) {
                return;
            }
            for (Signature signature : signatures) {
                // A new digest is made for each signature; "SHA" means SHA-1, and Base64 without
                // line breaks gives one log line per certificate.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                UniuSDkLoger.e("KeyHash", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            UniuSDkLoger.e("KeyHash", "getLogKeyHash fail:" + e);
        }
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
