/*
 * Builds a two-button alert whose title is a padded TextView it owns, set up through chained calls
 * that each return the dialog. btnText registers the left text as the negative button and the
 * right as the positive; each handler reads its listener only when clicked, and a null listener
 * leaves the click to the dialog's default dismissal.
 */
package com.rentetor.bridge.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * 两个按钮的提示框，可链式设置内容；按钮监听可在show之后设置
 */
public class MaterialDialog extends AlertDialog {
    private final TextView titleView;
    private OnBtnClickL leftListener, rightListener;

    public MaterialDialog(Context context) {
        super(context);
        titleView = new TextView(context);
        // The values are pixels: 40 left, 30 top, 40 right and 0 bottom.
        titleView.setPadding(40, 30, 40, 0);
        setCustomTitle(titleView);
    }

    public MaterialDialog content(String content) {
        setMessage(content);
        return this;
    }

    public MaterialDialog title(String title) {
        titleView.setText(title);
        return this;
    }

    public MaterialDialog titleTextSize(float size) {
        titleView.setTextSize(size);
        return this;
    }

    /**
     * Calling this again replaces both buttons' texts and handlers, but the stored listeners stay
     * as they were.
     */
    public MaterialDialog btnText(String left, String right) {
        setButton(BUTTON_NEGATIVE, left, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (leftListener != null) {
                    leftListener.onBtnClick();
                }
            }
        });
        setButton(BUTTON_POSITIVE, right, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (rightListener != null) {
                    rightListener.onBtnClick();
                }
            }
        });
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL left, OnBtnClickL right) {
        leftListener = left;
        rightListener = right;
    }
}
