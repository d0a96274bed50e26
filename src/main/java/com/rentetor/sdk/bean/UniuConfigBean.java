/*
 * Holds SDK configuration: app id and key, an API URL, a game PID, and the current game role info.
 * Values are only stored and returned, except that the API URL is filled from Constant when
 * setIsDebug is called.
 */
package com.rentetor.sdk.bean;

import android.content.Context;

import com.rentetor.sdk.constants.Constant;

public class UniuConfigBean {
	/*
	 * metadata 参数区
	 */
	private String appId;
	private String appKey;

	/*
	 * 其他参数
	 */
	private boolean isDebug;
	/**
	 * Stays null until setIsDebug runs.
	 */
	private String apiUrl;// 接口请求路径

	private int mPid = 18;// 游戏在UNIU后台的PID，默认为18
	private int paySwithInt;
	private int isDebugPayServer = 1;
	
	private GameRoleInfo gri ;

	
	public int getmPid() {
		return mPid;
	}

	public void setmPid(int mPid) {
		this.mPid = mPid;
	}

	
	public String getApiUrl() {
		return apiUrl;
	}

	/**
	 * Nothing in this class assigns isDebug, so this returns false, the field's default.
	 */
	public boolean getIsDebug() {
		return isDebug;
	}

	// Always uses the configured SDK server URL; the flag is not stored.
	public void setIsDebug(boolean isDebug,Context context) {
		apiUrl = Constant.ForeignSdkServerUrl;
	}

	public GameRoleInfo getGri() {
		return gri;
	}

	public void setGri(GameRoleInfo gri) {
		this.gri = gri;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	@Override
	public String toString() {
		// Only appId and appKey appear; the URL, PID and role info are left out.
		return " [appId=" + appId + ", appKey=" + appKey +"]";
	}

}
