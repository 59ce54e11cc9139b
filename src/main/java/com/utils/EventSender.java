package com.utils;

import com.game.GameCPP;

import org.json.JSONObject;

/** Builds JSON messages and hands them to the game's C++ side. */
public class EventSender {

	/** One JSON member, "key":"val"; callers join several with commas. */
	public static String formatKeyVal(String key, String val) {
		return JSONObject.quote(key) + ":" + JSONObject.quote(val);
	}

	public static String formatMsg(String func, String params) {
		return "{" + formatKeyVal(EventFromCPP.KEY_FUNCTION, func) + ","
				+ JSONObject.quote(EventFromCPP.KEY_PARAMS) + ":{" + params + "}}";
	}

	public void sendEventToCPP(String msg) {
		GameCPP.onEventFromJava(msg);
	}
}
