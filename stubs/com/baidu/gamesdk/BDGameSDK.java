/*
 * Stand-in for the Baidu game SDK (sign-in, billing, float window, announcements), which no
 * registry serves. A local account signs in; payment always answers unpaid (-31); the rest logs.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {
	private static final String TAG = "BDGameSDK";
	private static String sUid = null;
	private static String sToken = null;
	/** What the game registered and handed over, kept as the service would. */
	public static IResponse<Void> sessionInvalidListener = null;
	public static IResponse<Void> changeAccountListener = null;
	public static PayOrderInfo lastOrder = null;
	public static String extData = null;

	public static void initApplication(Application application) {
		Log.d(TAG, "initApplication");
	}

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		Log.d(TAG, "init");
		activity.setRequestedOrientation(setting.getOrientation() == BDGameSDKSetting.Orientation.LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		response.onResponse(0, "初始化成功", null);
	}

	public static void login(IResponse<Void> response) {
		sUid = UUID.randomUUID().toString();
		sToken = UUID.randomUUID().toString();
		response.onResponse(0, "登录成功", null);
	}

	public static String getLoginUid() {
		return sUid;
	}

	public static String getLoginAccessToken() {
		return sToken;
	}

	public static void logout() {
		sUid = null;
		sToken = null;
		if (sessionInvalidListener != null) {
			sessionInvalidListener.onResponse(0, "已注销", null);
		}
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
		lastOrder = order;
		response.onResponse(-31, "支付服务不可用", order);
	}

	public static void setExtData(String data) {
		extData = data;
	}

	public static void showFloatView(Activity activity) {
		Log.d(TAG, "showFloatView");
	}

	public static void closeFloatView(Activity activity) {
		Log.d(TAG, "closeFloatView");
	}

	public static void getAnnouncementInfo(Activity activity) {
		Log.d(TAG, "getAnnouncementInfo");
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	/** Stands for the exit confirmation; the player confirms. */
	public static void gameExit(Activity activity, OnGameExitListener listener) {
		listener.onGameExit();
	}
}
