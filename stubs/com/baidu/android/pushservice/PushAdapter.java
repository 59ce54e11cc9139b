/* Stand-in for the Baidu push service, which no registry serves: it logs what it gets. */
package com.baidu.android.pushservice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.utils.EventSender;

import org.json.JSONObject;

public class PushAdapter {
	private static final String TAG = "PushAdapter";

	public static void openPush(Context context) {
		Log.d(TAG, "openPush");
	}

	public static void handleMsgFromCPP(Activity activity, EventSender sender, String func, JSONObject params) {
		Log.d(TAG, func + " " + params);
	}
}
