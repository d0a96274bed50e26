/*
 * Plain EditText subclass; its only constructor is the one layout XML inflation uses.
 */
package com.rentetor.sdk.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 布局中使用的输入框
 */
public class UniuClearEditText extends EditText {

    public UniuClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
