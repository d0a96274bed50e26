/*
 * Runs the SDK's login flows on top of LoginHelper and records the logged-in user on DDianleSDK.
 * autoLogin reads the saved username, password hash, sign, user type and platform from
 * SharedPreferences. It then shows the login view, hands off to third-party auto login, or posts a
 * guest or account login. thirdLogin posts third-party credentials and, on success, saves the
 * account for later auto login and closes the login activity. Both show a LoadingDialog first and
 * hide it on every result path before any other UI is shown.
 */
package com.rentetor.sdk.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.bean.LanguageBean;
import com.rentetor.sdk.bean.UserInfoModel;
import com.rentetor.sdk.constants.Constant;
import com.rentetor.sdk.helper.LoginHelper;
import com.rentetor.sdk.page.UserSystemActivity;
import com.rentetor.sdk.util.LoadingDialog;
import com.rentetor.sdk.util.LogicUtil;
import com.rentetor.sdk.util.SharedPreferencesUtil;
import com.rentetor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

public class LoginMgr {
	private static LoginMgr mInstance;

	public static LoginMgr getInstance() {
		if (mInstance == null) {
			mInstance = new LoginMgr();
		}
		return mInstance;
	}

	private LoginMgr() {

	}

	/**
	 * Missing preference keys read as "", so a fresh install takes the first branch.
	 */
	public void autoLogin(final Context ctx) {
		LoadingDialog.show(ctx);
		String username = SharedPreferencesUtil.getValue(ctx, "username", "");
		String pwMD5 = SharedPreferencesUtil.getValue(ctx, "pwMD5", "");
		String sign = SharedPreferencesUtil.getValue(ctx, "signstr", "");
		String userType = SharedPreferencesUtil.getValue(ctx, "userType", "");
		String auto_login_planform = SharedPreferencesUtil.getValue(ctx, "auto_login_planform", "");
		// Only username and userType must be present; an empty password hash or sign is still sent
		// in the account branch.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(userType)) {
			LoadingDialog.hideLoading();
			LogicUtil.viewLogin(ctx);
		} else {
			// Both saved platforms call autoThirdLogin with an empty string, and no request is
			// made here, so the dialog is hidden first.
			if (auto_login_planform.equals("gglogin")){
				LoadingDialog.hideLoading();
				LogicUtil.autoThirdLogin(ctx,"");
			}else if(auto_login_planform.equals("fblogin")){
				LoadingDialog.hideLoading();
				LogicUtil.autoThirdLogin(ctx,"");
			}else{
				final Map<String, String> data = new HashMap<>();
				String path = "Login";
				// A saved userType of "50" sends the device id to "Guest/GuestLogin" instead of
				// username, password and sign.
				if (userType.equals("50")) {
					data.put("UserType", userType);
					data.put("DeviceId", StringUtil.getDeviceId(ctx));
					path = "Guest/GuestLogin";
				} else {
					data.put("UserName", username);
					data.put("Password", pwMD5);
					data.put("Sign", sign);
					data.put("AppId", DDianleSDK.getInstance().getConfig().getAppId());
				}
				LoginHelper.getInstance().login(path, data, new Subscriber<UserInfoModel>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// Any network or parsing failure falls back to the manual login view.
						LoadingDialog.hideLoading();
						LogicUtil.viewLogin(ctx);
					}

					@Override
					public void onNext(UserInfoModel model) {
						LoadingDialog.hideLoading();
						// A reply without a UId counts as a failed login, not an error.
						if (TextUtils.isEmpty(model.getUId())) {
							LogicUtil.viewLogin(ctx);
						} else {
							DDianleSDK.getInstance().setUserInfo(model);
							// Only the guest branch puts "UserType" in data, so a saved "50"
							// becomes currentUserType 50; every other user type gets the SDK's own
							// login type.
							if (data.containsKey("UserType")) {
								DDianleSDK.getInstance().currentUserType = Integer.parseInt(userType);
							} else {
								DDianleSDK.getInstance().currentUserType = Constant.LoginType.LOGIN_TYPE_UNIU;
							}
							LogicUtil.popupWelcomeView(ctx);
						}
					}
				});
			}

		}
	}

	/**
	 * data must hold a "UserType" that parses as an int, or parseInt throws inside onNext, and ctx
	 * must be a UserSystemActivity because it is cast and finished on success.
	 */
	public void thirdLogin(final Context ctx, final Map<String, String> data) {
		LoadingDialog.show(ctx);
		LoginHelper.getInstance().login("thirdlogin", data, new Subscriber<UserInfoModel>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				LoadingDialog.hideLoading();
				// The error text comes from LanguageBean under "network_error", and the activity
				// stays open so the user can retry.
				String netWorkError = LanguageBean.getLanguage("network_error");
				Toast.makeText(ctx, netWorkError, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNext(UserInfoModel model) {
				LoadingDialog.hideLoading();
				if (TextUtils.isEmpty(model.getUId())) {
					String netWorkError = LanguageBean.getLanguage("network_error");
					Toast.makeText(ctx, netWorkError, Toast.LENGTH_SHORT).show();
				} else {
					// A non-empty Email from the request overrides whatever email the server
					// returned.
					String getemail = data.get("Email");
					if (!TextUtils.isEmpty(getemail)) {
						model.setEmail(getemail);
					}
					DDianleSDK.getInstance().currentUserType = Integer.parseInt(data.get("UserType"));
					DDianleSDK.getInstance().setUserInfo(model);
					// Saves the username and userType that autoLogin needs, and removes any
					// password hash left from an earlier account login.
					SharedPreferencesUtil.saveValue(ctx, "username", model.getUserName());
					SharedPreferencesUtil.removeValue(ctx, "pwMD5");
					SharedPreferencesUtil.saveValue(ctx, "userType", model.getUserType());
					SharedPreferencesUtil.saveValue(ctx,"ChangedPassword",model.getChangedPassword());
					// The welcome view uses the SDK's context because ctx is finished on the next
					// line.
					LogicUtil.popupWelcomeView(DDianleSDK.getInstance().getContext());
				((UserSystemActivity)ctx).finish();
				}
			}
		});
	}
}
