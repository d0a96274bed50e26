/*
 * Callbacks for the saved-account drop-down: a chosen UniuAccountInfo, the list closing, and its
 * last entry deleted.
 */
package com.rentetor.sdk.activity.pop;

public interface UniuListCallBack {

    /**
     * 列表选项点击事件
     * @param accountInfo
     */
    public void ItemClick(UniuAccountInfo accountInfo);

    /**
     * 列表消失事件
     */
    public void ItemDissMiss();

    /**
     * 列表为空的事件
     */
    public void ItemIsEmpty();

}
