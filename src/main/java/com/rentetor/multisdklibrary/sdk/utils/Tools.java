/*
 * Small helpers: the app's version name, a blocking HTTP GET, a check that external storage is
 * mounted, and cleanup of update-file text before JSON parsing.
 */
package com.rentetor.multisdklibrary.sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Tools {

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 同步GET，须在子线程调用；失败返回null
     */
    public static String doGET(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 10000 ms, one for connecting and one for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200, such as 204 or 404, gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return SDKUtils.readText(in);
            }
        } catch (Exception e) {
            UniuSDkLoger.e("Tools", "doGET " + url + " fail:" + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 去掉BOM、外层引号和转义引号，使更新文件能按JSON对象解析
     */
    public static String convertStandardJSONString(String data) {
        data = data.replace("\uFEFF", "").trim();
        // Example: "{\"a\":1}" loses its outer quotes, leaving {\"a\":1}, and each backslash-quote
        // then becomes a quote, giving {"a":1}. A lone quote character is kept because the length
        // must exceed one.
        if (data.length() > 1 && data.startsWith("\"") && data.endsWith("\"")) {
            data = data.substring(1, data.length() - 1);
        }
        return data.replace("\\\"", "\"");
    }
}
