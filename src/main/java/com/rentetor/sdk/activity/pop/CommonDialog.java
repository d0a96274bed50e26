/*
 * An alert dialog whose negative and positive buttons are added through chained setters. Both
 * buttons forward to one shared listener that is read at click time, so the listener can be set
 * before or after the buttons or show.
 */
package com.rentetor.sdk.activity.pop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 通用确认框：消息加取消、确定两个按钮
 */
public class CommonDialog extends AlertDialog {
    private OnClickBottomListener onClickBottomListener;

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog setNegtive(String negtive) {
        // Calling this again replaces the negative button's text; with no listener set, a click
        // only dismisses the dialog.
        setButton(BUTTON_NEGATIVE, negtive, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
        return this;
    }

    public CommonDialog setPositive(String positive) {
        setButton(BUTTON_POSITIVE, positive, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * One listener covers both buttons, so an implementation must provide both methods even if it
     * needs only one.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
