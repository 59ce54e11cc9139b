/*
 * Stand-in for the game's C++ side (a native library and engine on a device): it prints each
 * message that Java sends it and keeps them in order.
 */
package com.game;

import java.util.ArrayList;
import java.util.List;

public class GameCPP {
	public static final List<String> received = new ArrayList<String>();

	public static void onEventFromJava(String msg) {
		System.out.println("C++ received: " + msg);
		received.add(msg);
	}
}
