/*
 * Shared drop-down listing saved accounts under an anchor view. Each ShowUseListWindow call either
 * closes the open popup or builds a fresh PopupWindow. In the second case it reverses the given
 * accounts in place and binds them to a UniuAccountListAdapter. Picking a row sends its
 * UniuAccountInfo to the callback and closes the popup, and any close reports ItemDissMiss. The
 * adapter deletes from this same list, so rows and click positions stay in step after a deletion.
 */
package com.rentetor.sdk.activity.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rentetor.sdk.util.ResourceUtil;

import java.util.Collections;
import java.util.List;

public class UniuUseListWindow {

    PopupWindow listPopwindow;
    Button ds_auto_login_switch;

    UniuListCallBack dsCallBack;
    Activity mActivity;

    private static UniuUseListWindow instance;
    UniuAccountListAdapter listAdapter;

    /**
     * One instance for the process, created on first use.
     */
    public static UniuUseListWindow getInstance() {
        if (instance == null) {
            instance = new UniuUseListWindow();
        }
        return instance;
    }

    public void ShowUseListWindow(final Activity activity, View view, final List<UniuAccountInfo> accounts, UniuListCallBack dsCallBack) {
        mActivity = activity;
        // Replaced even when this call only closes the popup, so ItemDissMiss reaches this
        // callback.
        this.dsCallBack = dsCallBack;

        //隐藏弹窗列表
        if (listPopwindow != null && listPopwindow.isShowing()) {
            listPopwindow.dismiss();
        } else {
            //加载popupWindow列表视图
            View contentView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "uniu_layout_list_window"), null, false);
            //设置PopupWindow布局
            listPopwindow = new PopupWindow();
            listPopwindow.setContentView(contentView);
            //设置PopupWindow样式
            listPopwindow.setAnimationStyle(ResourceUtil.getStyleId(mActivity, "pop_anim"));//动画
            // Takes the anchor's width at this moment.
            listPopwindow.setWidth(view.getWidth());//宽度
            listPopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//高度
            listPopwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 设置好参数之后再show
            listPopwindow.setFocusable(true);//获取PopupWindow的焦点
            // Being focusable and outside-touchable lets a tap outside or a back press dismiss the
            // list.
            listPopwindow.setOutsideTouchable(true);//点击外部可以取消显示

            //PopupWindow消失时执行
            listPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    UniuUseListWindow.this.dsCallBack.ItemDissMiss();
                }
            });

            //初始化PopupWindow列表
            ListView listView = (ListView) contentView.findViewById(ResourceUtil.getId(mActivity, "ds_window_list"));
            // Reverses the caller's list in place; the adapter later saves a re-reversed copy, so
            // the stored order is kept.
            Collections.reverse(accounts); //将集合顺序颠倒过来
            listAdapter = new UniuAccountListAdapter(mActivity,accounts,this.dsCallBack);
            listView.setAdapter(listAdapter);
            //给PopupWindow列表添加点击事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // accounts is the adapter's own list, so a position still maps to the right
                    // entry after rows are deleted.
                    UniuUseListWindow.this.dsCallBack.ItemClick(accounts.get(position));
                    listPopwindow.dismiss();
                }
            });

            // Shown 5 pixels below the anchor.
            listPopwindow.showAsDropDown(view,0,5);
        }
    }

    public void ListPopWindowDissMiss() {

        // Does nothing when the popup was never shown or is already closed.
        if (listPopwindow != null && listPopwindow.isShowing()) {
            listPopwindow.dismiss();
        }
    }
}
