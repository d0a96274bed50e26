/*
 * Shared drop-down of questions anchored under a view. ShowUseListWindow toggles: if the popup is
 * showing it is closed. Otherwise a new PopupWindow is built, the given list is reversed in place
 * and bound to a UniuQuestiontListAdapter, and the popup is shown. A pick reports the QuestionBean
 * to the callback and closes the popup. Every close, whether by pick, outside tap or
 * ListPopWindowDissMiss, reports ItemDissMiss.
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
import com.rentetor.sdk.bean.QuestionBean;

import java.util.Collections;
import java.util.List;

public class UniuQuestionListWindow {

    PopupWindow listPopwindow;
    Button ds_auto_login_switch;

    QuestionListCallBack dsCallBack;
    Activity mActivity;

    private static UniuQuestionListWindow instance;
    UniuQuestiontListAdapter listAdapter;

    /**
     * Created lazily on the first call and then reused, so popup state carries over between
     * callers.
     */
    public static UniuQuestionListWindow getInstance() {
        if (instance == null) {
            instance = new UniuQuestionListWindow();
        }
        return instance;
    }

    public void ShowUseListWindow(final Activity activity, View view, final List<QuestionBean> accounts, QuestionListCallBack dsCallBack) {
        mActivity = activity;
        // Stored before the showing check, so a toggle-close reports ItemDissMiss to this call's
        // callback, not the earlier one.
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
            // Matches the anchor's current width; an anchor not yet laid out measures 0.
            listPopwindow.setWidth(view.getWidth());//宽度
            listPopwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//高度
            listPopwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 设置好参数之后再show
            listPopwindow.setFocusable(true);//获取PopupWindow的焦点
            // With focus, a transparent background and outside touch enabled, a tap outside the
            // list closes it.
            listPopwindow.setOutsideTouchable(true);//点击外部可以取消显示

            //PopupWindow消失时执行
            listPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    UniuQuestionListWindow.this.dsCallBack.ItemDissMiss();
                }
            });

            //初始化PopupWindow列表
            ListView listView = (ListView) contentView.findViewById(ResourceUtil.getId(mActivity, "ds_window_list"));
            // Mutates the caller's list; calling again with the same list flips it back.
            Collections.reverse(accounts); //将集合顺序颠倒过来
            listAdapter = new UniuQuestiontListAdapter(mActivity,accounts,this.dsCallBack);
            listView.setAdapter(listAdapter);
            //给PopupWindow列表添加点击事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the reversed list, the same object the adapter shows,
                    // so the clicked row and the reported item match. ItemClick runs before the
                    // dismiss, so ItemDissMiss follows it.
                    UniuQuestionListWindow.this.dsCallBack.ItemClick(accounts.get(position));
                    listPopwindow.dismiss();
                }
            });

            // Opens 5 pixels below the anchor.
            listPopwindow.showAsDropDown(view,0,5);
        }
    }

    public void ListPopWindowDissMiss() {

        // Does nothing if no popup was built or it is already closed.
        if (listPopwindow != null && listPopwindow.isShowing()) {
            listPopwindow.dismiss();
        }
    }
}
