package com.utils;

import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** Entry of the messages that the game's C++ side sends to Java. */
public class EventFromCPP {
	public static final String KEY_CLASS = "class";
	public static final String KEY_FUNCTION = "function";
	public static final String KEY_PARAMS = "params";
	/** 接收C++消息的Handler，由主Activity设置 */
	public static Handler mHandler = null;

	/** Called by the C++ side with one JSON message; it reaches mHandler as message 2000. */
	public static void onEvent(String msg) {
		try {
			JSONObject jObj = new JSONObject(msg);
			if (mHandler != null) {
				mHandler.sendMessage(mHandler.obtainMessage(2000, jObj));
			}
		} catch (JSONException e) {
			Log.e("EventFromCPP", "bad message: " + msg, e);
		}
	}
}
