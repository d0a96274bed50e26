/*
 * Sends a completed Google Play purchase to the billing server for verification. It merges the
 * Purchase with the game's OrderInfo into one string map and signs every value. PayHelper then
 * sends it, and the reply goes to the caller's Subscriber as a PayModel. The loading dialog is
 * shown here, but this class never hides it.
 */
package com.rentetor.sdk.mgr;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.rentetor.multisdklibrary.sdk.utils.Tools;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.bean.OrderInfo;
import com.rentetor.sdk.bean.PayModel;
import com.rentetor.sdk.helper.PayHelper;
import com.rentetor.sdk.util.LoadingDialog;
import com.rentetor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import rx.Subscriber;

public class PayMgr {
	private static PayMgr mInstance;

	public static PayMgr getInstance() {
		if (mInstance == null) {
			mInstance = new PayMgr();
		}
		return mInstance;
	}

	private PayMgr() {

	}

	public void pay(Context context, Purchase purchase, String ggProductId, OrderInfo info, final Subscriber<PayModel> subscriber) {
		LoadingDialog.show(context);
		Map<String, String> data = new HashMap<>();
		data.put("packageName", purchase.getPackageName());
		data.put("ggProductId", ggProductId);
		data.put("thridOrderId", purchase.getOrderId());
		data.put("token", purchase.getPurchaseToken());
		data.put("cpOrder", info.getCpOrderId());
		data.put("cpProductId", info.getProductId());
		data.put("cpProductName", info.getProductName());
		data.put("accountId",info.getAccountId());
		data.put("amount", info.getAmount());
		data.put("serverId", info.getServerId());
		data.put("serverName", info.getServerName());
		data.put("roleId", info.getRoleId());
		// getPurchaseTime is in milliseconds since the epoch, sent as a decimal string.
		data.put("paymentDate", purchase.getPurchaseTime() + "");
		// The app version is appended directly to the caller's extString, with no separator.
		data.put("extString", info.getExtString()+ Tools.getVersion(context));
		data.put("deviceId", info.getDeviceId());
		data.put("mpid",  DDianleSDK.getInstance().getConfig().getmPid() + "");
		// The signature must be computed last, because only the values already in the map are
		// covered by it.
		data.put("signature", getSignature(data));
		new PayHelper().sendToBill(data, subscriber);
	}

	// MD5 of all values ordered by key (excluding the signature itself) followed by the signing key
	private String getSignature(Map<String, String> parms) {
		// TreeMap sorts keys by case-sensitive string order, so the values start with accountId,
		// amount, cpOrder, cpProductId, and "thridOrderId" comes before "token". Values are joined
		// with no separator, and a null value is appended as the text "null".
		Map<String, String> value = new TreeMap<>(parms);
		StringBuilder sb = new StringBuilder();
		for (String key : value.keySet()) {
			// Called before "signature" is added, so this skip only matters if the map is signed
			// again.
			if (key.equals("signature")) {
				continue;
			}
			sb.append(value.get(key));
		}
		sb.append("YOUR_SIGN_KEY");
		return StringUtil.getMD5(sb.toString()).toLowerCase();
	}
}
