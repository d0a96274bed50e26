/*
 * Keeps one non-cancelable spinner dialog in a static field; show always dismisses the previous
 * dialog first.
 */
package com.rentetor.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 全局加载框，同一时间只显示一个
 */
public class LoadingDialog {
    private static Dialog mDialog;

    public static void show(Context context) {
        hideLoading();
        // Showing a dialog over a finishing activity would fail, so in that case the call only
        // clears the old dialog.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        mDialog = new Dialog(context);
        mDialog.setContentView(new ProgressBar(context));
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public static void hideLoading() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }
}
