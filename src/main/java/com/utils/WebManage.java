/*
 * One process-wide Context, null until some code assigns it.
 */
package com.utils;

import android.content.Context;

public class WebManage {
	public static Context mcontext = null;
}
