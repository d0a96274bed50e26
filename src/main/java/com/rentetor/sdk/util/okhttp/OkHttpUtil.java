/*
 * Sends asynchronous HTTP requests through one shared OkHttpClient held by a lazily created
 * singleton. Each request method first checks that the URL is non-empty and that the device has a
 * network connection. If either check fails, it reports a failure code straight to the listener
 * and returns. Otherwise it wraps the listener in a JSONCallback, calls its onStart, and builds
 * one of three requests: a GET with a query string, a JSON POST or a form POST. It then enqueues
 * the request, so the outcome arrives later through that callback.
 */
package com.rentetor.sdk.util.okhttp;

import android.content.Context;

import com.rentetor.bridge.view.CommonUtils;
import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class OkHttpUtil {

    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed instance, not a partly built one.
     */
    private static volatile OkHttpUtil okHttpUtil;

    /**
     * Built once in the constructor and reused by every request, so all calls share its connection
     * pool and timeout settings.
     */
    private OkHttpClient okHttpClient;

    /**
     * Timeouts in seconds, applied by the constructor: each request gets 10 s to connect, 10 s per
     * write and 10 s per read.
     */
    private final long HTTP_TIMEOUT = 10L;
    private final long HTTP_READ_TIMEOUT = 10L;
    private final long HTTP_WRITE_TIMEOUT = 10L;

    private OkHttpUtil() {
        okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(HTTP_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(HTTP_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(HTTP_READ_TIMEOUT, TimeUnit.SECONDS)
                .followRedirects(true)
                .build();
    }

    /**
     * The outer null check avoids taking the lock once the instance exists. The inner check stops
     * two threads that both saw null from each building a client.
     */
    public static OkHttpUtil getInstance() {
        if (okHttpUtil == null) {
            synchronized (OkHttpUtil.class) {
                if (okHttpUtil == null) {
                    okHttpUtil = new OkHttpUtil();
                }
            }
        }
        return okHttpUtil;
    }

    public void doGet(final Context context, String url, Map<String, String> map, HandleResultListener handleResultListener) {
        // The empty-URL and offline checks return before a JSONCallback exists, so onStart is not
        // called on these paths. onFailure then runs synchronously on the caller's thread, with
        // code 100000 for an empty URL and 10012 for no network.
        if (url.isEmpty()) {
            UniuSDkLoger.e("HttpUtils", "url is empty url_:" + url);
            handleResultListener.onFailure(100000,"pay url is empty");
            return;
        }
        boolean IsConnectedToNetwork = CommonUtils.connectedToNetwork(context);
        if (!IsConnectedToNetwork) {
            handleResultListener.onFailure(10012,"Network connection unavailable");
            return;
        }
        // onStart runs on the caller's thread before the request is queued. The response or error
        // comes later through this callback on an OkHttp worker thread.
        JSONCallback jsonCallback = new JSONCallback(handleResultListener);
        jsonCallback.onStart();
        // 添加传递的参数
        if ((map != null) && (map.size() > 0)) {
            StringBuffer stringBuffer = new StringBuffer(url);
            stringBuffer.append("?");
            for (String key : map.keySet()) {
                stringBuffer.append(key);
                stringBuffer.append("=");
                stringBuffer.append(URLEncoder.encode(map.get(key)));
                stringBuffer.append("&");
            }
            url = stringBuffer.substring(0, stringBuffer.length() - 1);
        }

        Request request = new Request.Builder()
                .url(url)
                .build();

        // enqueue returns at once, so doGet finishes before any response is received.
        okHttpClient.newCall(request).enqueue(jsonCallback);

    }


    /**
     * Posts jsonObject.toString() as the body, typed application/json with charset utf-8. The URL
     * and network checks and the callback order are the same as in doGet.
     */
    public void doPost(final Context context, String url, JSONObject jsonObject, HandleResultListener handleResultListener) {

        if (url.isEmpty()) {
            UniuSDkLoger.e("HttpUtils", "url is empty url_:" + url);
            handleResultListener.onFailure(100000,"pay url is empty");
            return;
        }
        boolean IsConnectedToNetwork = CommonUtils.connectedToNetwork(context);
        if (!IsConnectedToNetwork) {
            handleResultListener.onFailure(10012,"Network connection unavailable");
            return;
        }
        JSONCallback jsonCallback = new JSONCallback(handleResultListener);
        jsonCallback.onStart();

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(jsonCallback);
    }

    /**
     * Posts the map as a form body. Non-empty values are sent through toString(), while null and
     * empty-string values are still sent as empty fields. Example: {n:5, e:null} encodes as
     * n=5&e=.
     */
    public void doPost(final Context context, String url, Map<String, Object> map, HandleResultListener handleResultListener) {

        if (url.isEmpty()) {
            UniuSDkLoger.e("HttpUtils", "url is empty url_:" + url);
            handleResultListener.onFailure(100000,"pay url is empty");
            return;
        }
        boolean IsConnectedToNetwork = CommonUtils.connectedToNetwork(context);
        if (!IsConnectedToNetwork) {
            handleResultListener.onFailure(10012,"Network connection unavailable");
            return;
        }
        JSONCallback jsonCallback = new JSONCallback(handleResultListener);
        jsonCallback.onStart();

        FormBody.Builder builder = new FormBody.Builder();

        for (String key : map.keySet()) {
            if ((map.get(key) != null) && !"".equals(map.get(key))) {
                builder.add(key, map.get(key).toString());
            } else {
                builder.add(key, "");
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        okHttpClient.newCall(request).enqueue(jsonCallback);
    }

    /**
     * Same form encoding as the Map<String, Object> doPost, but for string maps. It needs its own
     * name because an overload taking Map<String, String> would have the same erasure as that
     * doPost and would not compile.
     */
    public void doPostTwo(final Context context, String url,  Map<String, String> map, HandleResultListener handleResultListener) {

        if (url.isEmpty()) {
            UniuSDkLoger.e("HttpUtils", "url is empty url_:" + url);
            handleResultListener.onFailure(100000,"pay url is empty");
            return;
        }
        boolean IsConnectedToNetwork = CommonUtils.connectedToNetwork(context);
        if (!IsConnectedToNetwork) {
            handleResultListener.onFailure(10012,"Network connection unavailable");
            return;
        }
        JSONCallback jsonCallback = new JSONCallback(handleResultListener);
        jsonCallback.onStart();

        FormBody.Builder builder = new FormBody.Builder();

        for (String key : map.keySet()) {
            if ((map.get(key) != null) && !"".equals(map.get(key))) {
                builder.add(key, map.get(key).toString());
            } else {
                builder.add(key, "");
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        okHttpClient.newCall(request).enqueue(jsonCallback);
    }


}
