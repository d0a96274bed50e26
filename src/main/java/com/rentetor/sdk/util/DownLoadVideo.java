/*
 * Fetches a video URL with OkHttp on a new thread, streams it into the app's external cache and
 * posts the saved path as a String event on the default EventBus. A failed response or an
 * exception posts nothing and is only logged.
 */
package com.rentetor.sdk.util;

import android.app.Activity;

import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 在子线程下载视频到本地，完成后通过EventBus发出本地路径
 */
public class DownLoadVideo {

    public static void download(final Activity activity, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name comes from the URL's MD5, so the same URL always maps to the same
                // file and a repeat download overwrites it.
                File file = new File(activity.getExternalCacheDir(), "share_video_" + StringUtil.getMD5(url) + ".mp4");
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        UniuSDkLoger.e("DownLoadVideo", "download fail:" + response.code());
                        return;
                    }
                    try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // Posted from this download thread, so subscribers using EventBus's default
                    // posting mode run here, off the UI thread.
                    EventBus.getDefault().post(file.getAbsolutePath());
                } catch (Exception e) {
                    UniuSDkLoger.e("DownLoadVideo", "download fail:" + e);
                }
            }
        }).start();
    }
}
