/*
 * Resizes an Activity's root content view to the visible window height, so the soft keyboard does
 * not cover it. init hooks a global layout listener on the first child of the content frame. On
 * each layout pass, possiblyResizeChildOfContent compares the visible height with the last
 * recorded one and with a cutoff of six sevenths of the screen height to decide whether the
 * keyboard is open. It then writes the new height into the cached layout params and requests
 * layout. getInstance keeps one shared instance and replaces it when a different Activity asks.
 */
package com.rentetor.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.rentetor.sdk.DDianleSDK;

public class KeyBoardListener {

    /**
     * Shared instance; it holds a strong reference to its Activity until it is replaced.
     */
    private static KeyBoardListener keyBoardListener;
    private Activity activity;
    /**
     * True while the last resize treated the keyboard as open.
     */
    private boolean isshow = false;
    private FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Cached cutoff height in pixels; 0 means it has not been computed yet.
     */
    private int phoneheight = 0;
    private View mChildOfContent;
    /**
     * Visible height seen at the last change; 0 until the first layout pass.
     */
    private int usableHeightPrevious;

    /**
     * Returns the instance for this Activity; another Activity gets a new one.
     */
    public static KeyBoardListener getInstance(Activity activity) {
        if (keyBoardListener == null || keyBoardListener.activity != activity) {
            keyBoardListener = new KeyBoardListener(activity);
        }
        return keyBoardListener;
    }

    public KeyBoardListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * 入口函数
     * 注册监听
     */
    public void init() {
        // Needs the Activity's content view to be set already; otherwise child 0 is null.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        getphoneHeight();
    }


    private void possiblyResizeChildOfContent() {
        // 获取当前页面的显示高度
        int usableHeightNow = computeUsableHeight();
        // The first layout pass only records a baseline and resizes nothing.
        if (usableHeightPrevious == 0) {
            usableHeightPrevious = usableHeightNow;
            return;
        }

        int usableHeightSansKeyboard = getphoneHeight();
        if (usableHeightNow != usableHeightPrevious) {
            Log.d("Unity", "-----usableHeightNow-show------>" + usableHeightNow + "----usableHeightPrevious---" + usableHeightPrevious + "---usableHeightSansKeyboard----" + usableHeightSansKeyboard);

            // Worked example: with heightPixels 2340 the cutoff is 2340/7*6 = 2004. A visible
            // height of 1300 after the keyboard opens is below it, so the view shrinks to 1300. A
            // later 2200 is not below it and isshow is true, so the view returns to 2200. A change
            // that stays above the cutoff with isshow false keeps the previous height.
            if (usableHeightNow < usableHeightSansKeyboard) {
                // 软键盘显示了，占用了屏幕一部分的位置来显示
                frameLayoutParams.height = usableHeightNow;
                isshow = true;
            } else if (isshow) {
                // 软键盘隐藏了，键盘现在占用0的位置
                isshow = false;
                // Restores the visible height when the keyboard goes away.
                frameLayoutParams.height = usableHeightNow;

            } else {
                // 软键盘还是隐藏，但是键盘的高度和之前前往的时候不一样底部的virtual bar升起来了 这个时候高度下次去之前的差值就行，把多出来的高度去掉就行了
                frameLayoutParams.height = usableHeightPrevious;
            }
            mChildOfContent.setLayoutParams(frameLayoutParams);
            mChildOfContent.requestLayout();
            // Updated only when the height changed, so the next pass compares against the latest
            // changed height.
            usableHeightPrevious = usableHeightNow;
            Log.d("Unity", "-----usableHeightPrevious------>" + usableHeightPrevious + "iashow:" + isshow + "frameLayoutParams:" + frameLayoutParams.height);
        }
    }

    private int computeUsableHeight() {
        // 获取当前页面的显示高度
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The visible frame height excludes the status bar and any area covered by the keyboard.
        return (r.bottom - r.top);// 全屏模式下： return r.bottom
    }

    private int getphoneHeight() {
        if (phoneheight == 0) {
            // Metrics come from the SDK's context cast to Activity, not from the stored activity,
            // so the cast fails if that context is not an Activity. The division runs first and
            // rounds down before the multiply.
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) DDianleSDK.getInstance().getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
            phoneheight = dm.heightPixels / 7 * 6;
        }
        return phoneheight;
    }

}
