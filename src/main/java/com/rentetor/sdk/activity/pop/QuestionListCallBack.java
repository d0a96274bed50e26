/*
 * Callbacks a question drop-down reports to: a picked QuestionBean, the list closing, and the list
 * becoming empty.
 */
package com.rentetor.sdk.activity.pop;

import com.rentetor.sdk.bean.QuestionBean;

public interface QuestionListCallBack {

    /**
     * 列表选项点击事件
     * @param questionBean
     */
    public void ItemClick(QuestionBean questionBean);

    /**
     * 列表消失事件
     */
    public void ItemDissMiss();

    /**
     * 列表为空的事件
     */
    public void ItemIsEmpty();

}
