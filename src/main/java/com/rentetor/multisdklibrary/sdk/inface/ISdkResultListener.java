package com.rentetor.multisdklibrary.sdk.inface;

/**
 * MultiSDK calls onResult on the main thread, whatever thread produced the result.
 */
public interface ISdkResultListener {
    //flag 见 MultiConst
    void onResult(int flag, String result);
}
