/*
 * Base activity for the game screen: onCreate reads update_url from the manifest meta-data,
 * creates the EventSender, then calls the empty onSetSDK hook, where a subclass may pick its SDK
 * through useSDK. The other steps (SD-card check, ExtractRes, CheckNewVersion, EnterGame) run only
 * when a subclass calls them. EnterGame sends the chosen SDK name and the external files path to
 * the C++ side.
 */
package com.TQFramework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.utils.EventSender;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/** The game's framework activity: SD card check, resource extraction, update check, game start. */
public class TQFrameworkActivity extends Activity {
	private static final String TAG = "TQFramework";
	protected String mUpdateUrl = null;
	protected EventSender mEventSender = null;
	private String mSDKName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			mUpdateUrl = meta.getString("update_url");
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "no update_url", e);
		}
		mEventSender = new EventSender();
		onSetSDK();
	}

	protected void onSetSDK() {
	}

	public void useSDK(String sdkName) {
		mSDKName = sdkName;
	}

	public boolean checkSDCardStatus() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		Toast.makeText(this, "未检测到SD卡，游戏无法运行", Toast.LENGTH_LONG).show();
		// finish only schedules the close, so on false the caller must stop its own setup.
		finish();
		return false;
	}

	/** Starts the resource screen, which answers 8080/8080; false: the caller goes on. */
	public boolean ExtractRes() {
		startActivityForResult(new Intent(this, ExtractResActivity.class), 8080);
		// The outcome arrives later through onActivityResult with request code 8080, so this
		// returns before any file is copied.
		return false;
	}

	public void EnterGame() {
		// Gives e.g. "sdk":"SDK_BDGAMESDK","resPath":"/…/files", which formatMsg wraps as
		// {"function":"TQFramework::EnterGame","params":{…}}.
		String params = String.format("%s,%s", EventSender.formatKeyVal("sdk", mSDKName),
				EventSender.formatKeyVal("resPath", getExternalFilesDir(null).getAbsolutePath()));
		mEventSender.sendEventToCPP(EventSender.formatMsg("TQFramework::EnterGame", params));
	}

	protected void handleSDKMessage(String func, JSONObject params) {
	}

	public void HandleMsgFromCPP(String cls, String func, JSONObject params) {
		Log.w(TAG, "unhandled message " + cls + "::" + func + " " + params);
	}

	/** Asks url for the newest version code; a newer one than ours shows a dialog and gives true. */
	public boolean CheckNewVersion(final String url, boolean force) {
		// A one-element array lets the Runnable write the answer; it stays 0 if the request or
		// parse fails, which counts as not newer for any versionCode of 0 or more.
		final int[] newest = {0};
		// Android forbids network access on the main thread, so the read runs here; join still
		// blocks the caller until it ends.
		Thread request = new Thread(new Runnable() {
			@Override
			public void run() {
				try (Scanner in = new Scanner(new URL(url).openStream())) {
					newest[0] = in.nextInt();
				} catch (Exception e) {
					Log.w(TAG, "update check failed: " + url, e);
				}
			}
		});
		request.start();
		try {
			request.join();
			// Example: the server answers 2 and versionCode is 1, so 2 > 1 goes on to the dialog;
			// an answer of 1 returns false.
			if (newest[0] <= getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
				return false;
			}
		} catch (InterruptedException | PackageManager.NameNotFoundException e) {
			return false;
		}
		new AlertDialog.Builder(this).setTitle("版本更新").setMessage("发现新版本，请下载更新")
				.setCancelable(!force).setPositiveButton("确定", null).show();
		return true;
	}

	public void onExit() {
		finish();
	}
}
