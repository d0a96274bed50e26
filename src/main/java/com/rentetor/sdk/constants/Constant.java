/*
 * Central static configuration: server URLs read from the app's manifest metadata, endpoint path
 * strings, login, message and event type codes, and two Google Pay maps filled outside this class.
 * The URL fields are evaluated once, when the class is first loaded, through
 * DDianleSDK.getInstance().getContext(), so the SDK instance must hold its context before Constant
 * is first touched. The map getters call getSDKApi when a map is still null and then return the
 * field as it stands right after that call, so a null result is still possible unless getSDKApi
 * sets the map before returning.
 */
package com.rentetor.sdk.constants;

import com.rentetor.multisdklibrary.sdk.utils.SDKUtils;
import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;
import com.rentetor.sdk.DDianleSDK;

import java.util.Map;

public class Constant {

	public static final int ACCOUNT_HISTORY_MAX = 6;

	/*
	login api
	 */
	public static String ForeignSdkServerUrl = SDKUtils.getMetaData(DDianleSDK.getInstance().getContext(), "uniusdkapi");
	/**
	 * Both metadata reads happen during static initialization. GETSDKAPI is final and fixed for
	 * the process, while ForeignSdkServerUrl can be reassigned, though an already-built SDK
	 * Retrofit keeps the old value.
	 */
	public final static String GETSDKAPI = SDKUtils.getMetaData(DDianleSDK.getInstance().getContext(), "uniupayurl");

	/**
	 * Both maps start null; nothing in this class assigns them.
	 */
	public static Map<String, String> googlePayMap = null;
	public static Map<String, String> googleAmountMap = null;

	public static Map<String, String> getgooglePayMap(){
		if(googlePayMap==null){
			UniuSDkLoger.e("GooglePay", "googlePayMap is null ");
			DDianleSDK.getInstance().getSDKApi();
		}
		return googlePayMap;
	}

	public static Map<String, String> getgoogleAmountMap(){
		if(googleAmountMap==null){
			UniuSDkLoger.e("GooglePay", "googleAmountMap is null ");
			DDianleSDK.getInstance().getSDKApi();
		}
		return googleAmountMap;
	}


	/**
	 * Relative endpoint path strings for the account, login and security calls.
	 */
	public static final String UNIU_GUEST = "Guest/GuestLogin";
	public static final String UNIU_LOGIN = "Login";
	public static final String UNIU_OTHER = "thirdlogin";
	public static final String UNIU_REGISTER = "registration";
	public static final String UNIU_BINDACCOUNT = "Guest/bindaccount";
	public static final String UNIU_QUESTION = "question";
	public static final String UNIU_VER_QUESTION = "verification/question";
	public static final String UNIU_BACK_ACCOUNT = "security/checkusername";
	public static final String UNIU_CHANGE_PASSWORD = "security/password";
	public static final String UNIU_VER_PASSWORD = "verification/password";
	public static final String UNIU_REMOVE = "Security/removeuser";
	public class THRIDCONST{
		public static final String FB = "FACKBOOK";
		public static final String GG = "GOOGLE";
	}

	/**
	 * LOGIN_TYPE_GG and LOGIN_TYPE_WX share the value 5, so a switch over these codes cannot list
	 * both as cases, and a code of 5 alone does not tell them apart.
	 */
	public class LoginType {
		/**
		 * 用户本地uniu帐号注册登录
		 */
		public static final int LOGIN_TYPE_UNIU = 1;
		/**
		 * 用户新浪微博帐号登录
		 */
		public static final int LOGIN_TYPE_SINA = 3;
		/**
		 * FaceBook帐号登录
		 */
		public static final int LOGIN_TYPE_FB = 4;
		/**
		 * google帐号登录
		 */
		public static final int LOGIN_TYPE_GG = 5;
		/**
		 * 游客登录
		 */
		public static final int LOGIN_TYPE_GUEST = 50;
		/**
		 * 用户微信帐号登录
		 */
		public static final int LOGIN_TYPE_WX = 5;
		/**
		 * QQ帐号登录
		 */
		public static final int LOGIN_TYPE_QQ = 6;


	}
	/**
	 * String tags naming the provider used for automatic login.
	 */
	public class AutoLoginType{
		public static final String LOGIN_WX ="wxlogin";
		public static final String LOGIN_QQ = "qqlogin";
		public static final String LOGIN_SDK = "sdklogin";
		public static final String LOGIN_FB = "fblogin";
		public static final String LOGIN_GG = "gglogin";
	}

	/**
	 * Message type codes run from 0 to 3 in the order QQ, WX, FB, GG.
	 */
	public class MessageType {
		public static final int MSG_QQ = 0;
		public static final int MSG_WX = 1;
		public static final int MSG_FB = 2;
		public static final int MSG_GG = 3;

	}

	/*
	 * FB事件日志ENUM
	 */
	public class FBEVENTENUM {
		// 打开游戏
		public static final int OPEN_GAME=  1;
		// 开始下载
		public static final int BEGIN_DOWNLOAD = 2;
		// 下载成功
		public static final int DOWNLOAD_SUCCESS=3;
		// 帐号注册成功
		public static final int ACCOUNT_REGIST_SUCCESS=4;
		// 点击登录游戏
		public static final int CLICK_LOGIN_BUTTON=5;
		// 点击创建角色
		public static final int CLICK_CREATE_ROLE=6;
		// 登录成功
		public static final int LOGIN_SUCCESS=7;
		// 完成新手教程
		public static final int COMPLETE_NOVICE_TUTORIAL=8;
		// 支付成功
		public static final int PAYMENT_SUCCESS=9;
	}
	
	public class GgPayConstants {

		public static final String SECRETKEY = "YOUR_SECRET_KEY";

	}

	public class SGMYPayConstants{
		// 开发者后台查看的 Licence Key
		public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	}


}
