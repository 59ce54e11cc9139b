package com.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-looper Handler that hands each message to its callback, held weakly so that a finished
 * activity waiting on a delayed message is not kept alive.
 */
public class SafeHandler extends Handler {
	private final WeakReference<Handler.Callback> mCallback;

	public SafeHandler(Handler.Callback callback) {
		super(Looper.getMainLooper());
		mCallback = new WeakReference<Handler.Callback>(callback);
	}

	@Override
	public void handleMessage(Message msg) {
		Handler.Callback callback = mCallback.get();
		if (callback != null) {
			callback.handleMessage(msg);
		}
	}
}
