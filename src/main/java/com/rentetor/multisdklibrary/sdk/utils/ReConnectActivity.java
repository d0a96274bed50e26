/*
 * Exists only to put a quit prompt over the game, and the activity finishes whichever of the two
 * buttons is pressed.
 */
package com.rentetor.multisdklibrary.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 自定义返回提示窗口：确定退出游戏，取消只关闭提示
 */
public class ReConnectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCancelable(false) keeps the back key and outside taps from closing the dialog, so one
        // of the two buttons must be chosen.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        // Killing the current process ends every component of the app at once, not
                        // just this screen.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }).show();
    }
}
