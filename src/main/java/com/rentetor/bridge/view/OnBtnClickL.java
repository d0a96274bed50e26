/*
 * A callback with no arguments that MaterialDialog runs when one of its two buttons is clicked.
 */
package com.rentetor.bridge.view;

public interface OnBtnClickL {
    void onBtnClick();
}
