/*
 * A lazily created shared holder for the game Activity and the single result listener. onResult
 * posts each result to a Handler on the main looper, and the listener is read only when the post
 * runs, so whichever listener is set at that moment receives it; with none set, the result is
 * dropped.
 */
package com.rentetor.multisdklibrary.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.rentetor.multisdklibrary.sdk.inface.ISdkResultListener;

/**
 * 持有游戏的Activity和结果回调；结果码见 bridge.constants.MultiConst。
 * Results may come from worker threads (the advertising id), so they are handed to the listener
 * on the main looper.
 */
public class MultiSDK {
    private static MultiSDK instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity mContext;
    private ISdkResultListener sdkResultListener;

    public static MultiSDK getInstance() {
        if (instance == null) {
            instance = new MultiSDK();
        }
        return instance;
    }

    public void setContext(Activity context) {
        mContext = context;
    }

    public Activity getContext() {
        return mContext;
    }

    public void setSDKListener(ISdkResultListener listener) {
        sdkResultListener = listener;
    }

    public void onResult(final int flag, final String result) {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                if (sdkResultListener != null) {
                    sdkResultListener.onResult(flag, result);
                }
            }
        });
    }

    public void runMainThread(Runnable runnable) {
        // This always queues, even on the main thread, so the runnable runs later rather than
        // inline.
        mainHandler.post(runnable);
    }
}
