/*
 * Callbacks a presenter uses to drive the login view: login and guest results, security questions,
 * answer checks, toasts and closing.
 */
package com.rentetor.sdk.presenter;

import com.rentetor.sdk.bean.QuestionBean;

import java.util.List;

public interface UniuMainView {
    void LoginCallBack();

    void GuestCallBack();

    //获取安全问题；
    void GetAccountQuestion(List<QuestionBean> QuestionList);

    void ValidationAnswer(String QuestionStr);
    void showToast(String Msg);
    void tofinish();

}
