/*
 * Declares the actions a login screen's presenter can run: password, security-question and account
 * checks, choosing an account, submitting questions, guest, password, automatic and other login,
 * and registration. No implementation appears here, so what each one does depends on the
 * implementing class.
 */
package com.rentetor.sdk.presenter;

import com.rentetor.sdk.activity.pop.UniuAccountInfo;
import com.rentetor.sdk.bean.BindQuestionInfoBean;

import java.util.List;

public interface UniuMainPresenter {
    // 验证密码
    void ValidationPassword(String password, String confirmPassword);

    // 验证安全问题
    void ValidationQuestion(List<BindQuestionInfoBean> list);

    // 选择账号
    void SelectLogin(UniuAccountInfo uniuAccountInfo);

    // 提交问题
    void QuestionSubmit(List<BindQuestionInfoBean> list);

    // 验证账号
    void ValidationAccount(String account);

    // 游客登录
    void GuestLogin();

    // 登录
    void Login(String username, String password);

    // 自动登录
    void AutoLogin();

    // 其它登录
    void OtherLogin();

    void Register(String username, String password, String pwd2,boolean Blogin);
}
