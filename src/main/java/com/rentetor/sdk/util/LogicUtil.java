/*
 * Opens the SDK's user system screen in its different modes and shows the welcome banner after
 * login. Each launch targets UserSystemActivity with uri ddlUserManager.html, and only the added
 * extras pick the mode. Login state is shared through DDianleSDK singleton fields and
 * SharedPreferences keys, which popupWelcomeView clears when the player taps to switch.
 */
package com.rentetor.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.page.UserSystemActivity;
import com.rentetor.sdk.page.WelcomeView;

/**
 * 处理登录逻辑的工具方法
 */
public class LogicUtil {

    public static void viewLogin(Context context) {
        // Cleared before the login screen opens, so the float ball state is rechecked afterwards.
        DDianleSDK.getInstance().dismissFloatCircle = false; //长显闪电球需要判断下
        UniuSDkLoger.e("DDianLeSDK","viewLogin start");
        Intent intent = new Intent();
        intent.setClass(context, UserSystemActivity.class);
        intent.putExtra("uri", "ddlUserManager.html");
        context.startActivity(intent);
    }

    /**
     * The autothirdlogin extra carries the saved platform value, or "" if none was saved.
     * closePageNum is passed through unchanged.
     */
    public static void autoThirdLogin(Context context,String closePageNum) {
        String autoLoginPlanfrom = SharedPreferencesUtil.getValue(context, "auto_login_planform", "");
        Log.d("DDianLeSDK","viewLogin start");
        Intent intent = new Intent();
        intent.setClass(context, UserSystemActivity.class);
        intent.putExtra("uri", "ddlUserManager.html");
        intent.putExtra("autothirdlogin", autoLoginPlanfrom);
        intent.putExtra("thirdLoginTags", "otherthird");
        intent.putExtra("closePageNum",closePageNum);
        context.startActivity(intent);
    }

    /**
     * 返回是否自动登录的标记
     *
     * return boolean
     */
    public static boolean checkAutoLogin(Context context) {
        // The default is "checked", so auto login is on when the key was never saved. Any other
        // stored value turns it off.
        String autoLoginChecked = SharedPreferencesUtil.getValue(context, "autoLoginChecked", "checked");
        return "checked".equals(autoLoginChecked);
    }

    public static void showSwitchAccount(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UserSystemActivity.class);
        intent.putExtra("uri", "ddlUserManager.html");
        // Same page as viewLogin; only this boolean extra marks switch mode.
        intent.putExtra("isSwitchAccount", true);
        context.startActivity(intent);
    }

    public static void popupWelcomeView(final Context ctx) {
        // Without a logged-in user no banner is shown, which also keeps getUserName below from
        // running on null.
        if (DDianleSDK.getInstance().getUserInfo() == null) {
            return;
        }
        WelcomeView welcomeView = new WelcomeView(ctx);
        welcomeView.setPlayerName(DDianleSDK.getInstance().getUserInfo().getUserName()); //显示玩家名字
        welcomeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here. The flag is set and the user cleared before showLogin runs.
                // The stored keys username, pwMD5, signstr and userType are blanked so no saved
                // account remains for the next login.
                DDianleSDK.getInstance().clickSwitch = true;
                DDianleSDK.getInstance().setUserInfo(null);
                    SharedPreferencesUtil.saveValue(ctx, "username", "");
                    SharedPreferencesUtil.saveValue(ctx, "pwMD5", "");
                    SharedPreferencesUtil.saveValue(ctx, "signstr", "");
                    SharedPreferencesUtil.saveValue(ctx,"userType","");
                DDianleSDK.getInstance().showLogin();

            }
        });
        // Reset each time a banner is shown, so only a click on this view sets it to true.
        DDianleSDK.getInstance().clickSwitch = false;
        welcomeView.starAnimation();
    }

}
