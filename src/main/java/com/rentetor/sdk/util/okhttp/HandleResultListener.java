/*
 * Request callbacks; JSONCallback reports onSuccess or onFailure, then onFinish, on the main
 * thread.
 */
package com.rentetor.sdk.util.okhttp;

public interface HandleResultListener {
    void onStart();

    void onSuccess(String response);

    void onFailure(int statusCode, Object errorResponse);

    void onFinish();
}
