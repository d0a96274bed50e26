/*
 * Adapts an OkHttp Callback to a HandleResultListener and hands each outcome to the main thread
 * through a Handler.
 */
package com.rentetor.sdk.util.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 把OkHttp的回复交给监听器；监听器会操作界面，所以在主线程回调
 */
public class JSONCallback implements Callback {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HandleResultListener listener;

    public JSONCallback(HandleResultListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the caller's thread, and OkHttp never calls it; call it before enqueueing if the
     * listener needs it.
     */
    public void onStart() {
        listener.onStart();
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // -1 marks a failure with no HTTP status; the IOException itself is passed as the
                // error object.
                listener.onFailure(-1, e);
                listener.onFinish();
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final int code = response.code();
        final boolean successful = response.isSuccessful();
        final String body;
        try {
            // The body is read here on OkHttp's thread, because string() does I/O, and the
            // response is closed in finally even if reading fails.
            body = response.body().string();
        } finally {
            response.close();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (successful) {
                    listener.onSuccess(body);
                } else {
                    // Non-2xx replies pass their real status code together with the body text.
                    listener.onFailure(code, body);
                }
                listener.onFinish();
            }
        });
    }
}
