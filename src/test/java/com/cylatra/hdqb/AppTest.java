/*
 * Robolectric tests that start the app through StartApp.launch, which plays each screen up to the
 * main activity against a local update server. They then feed JSON in as the C++ side would
 * through EventFromCPP.onEvent. They check what reached GameCPP.received, the Baidu stub's static
 * fields, toasts, dialogs and the log lines each stub writes. The @Before method resets every
 * process-wide static that the tests touch, so no test sees another's flags, handlers, messages or
 * orders.
 */
package com.cylatra.hdqb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.gamesdk.BDGameSDK;
import com.game.GameCPP;
import com.utils.EventFromCPP;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private ActivityController<? extends Activity> controller;

	@Before
	public void resetProcess() throws Exception {
		// Both flags are private statics, so reflection sets them; true for the splash flag makes
		// the next main activity go through SplashActivity again.
		setStatic(TDMainActivity.class, "mInitSDK", false);
		setStatic(SplashActivity.class, "mShowSplashActivity", true);
		TDMainActivity.mHandler = null;
		EventFromCPP.mHandler = null;
		GameCPP.received.clear();
		BDGameSDK.lastOrder = null;
		BDGameSDK.extData = null;
		// Restores a mounted card after a test that removed it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Works on private fields too; value must fit the field's type, e.g. a Boolean for a boolean
	 * field, or set throws IllegalArgumentException.
	 */
	private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * The cast holds only when the last open screen is TDMainActivity; newestVersion is the number
	 * the update server answers.
	 */
	private TDMainActivity start(int newestVersion) throws Exception {
		controller = StartApp.launch(newestVersion);
		return (TDMainActivity) controller.get();
	}

	/**
	 * params is inserted as raw text, so it must itself be JSON; idling the main looper delivers
	 * message 2000 that onEvent posts to the handler.
	 */
	private static void fromGame(String cls, String func, String params) {
		EventFromCPP.onEvent("{\"class\":\"" + cls + "\",\"function\":\"" + func + "\",\"params\":" + params + "}");
		ShadowLooper.idleMainLooper();
	}

	/** The message the game got, back messages before the last. */
	private static JSONObject toGame(int back) throws Exception {
		// back 0 is the newest message; e.g. with 3 received, back 1 reads index 3 - 1 - 1 = 1. A
		// back past the first message throws IndexOutOfBoundsException.
		return new JSONObject(GameCPP.received.get(GameCPP.received.size() - 1 - back));
	}

	private static String funcToGame(int back) throws Exception {
		return toGame(back).getString(EventFromCPP.KEY_FUNCTION);
	}

	private static long logged(String tag, String msg) {
		// Counts exact-match messages under tag over the whole test; the stubs log once per call,
		// so this counts calls.
		return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(msg)).count();
	}

	@Test
	public void appStartsFromLauncherWithoutUpdateDialog() throws Exception {
		// The server answers 1, which this test expects not to be newer than the app's own
		// version.
		TDMainActivity main = start(1);
		assertEquals(1, logged("BDGameSDK", "initApplication"));
		assertFalse(main.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void splashShowsOncePerProcess() throws Exception {
		// With the splash flag true, the first main activity finishes at once and starts
		// SplashActivity.
		Activity first = Robolectric.buildActivity(TDMainActivity.class).setup().get();
		assertTrue(first.isFinishing());
		Intent splashIntent = shadowOf(first).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
		ImageView image = (ImageView) ((RelativeLayout) shadowOf(splash).getContentView()).getChildAt(0);
		assertTrue(image.getDrawable() != null && image.getAnimation() != null);
		assertEquals(0xFF14285A, ((ColorDrawable) image.getBackground()).getColor());
		// At 1999 ms nothing has started yet; one more millisecond reaches the 2000 ms delay.
		ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertEquals(TDMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// A later main activity stays open because the splash shows once per process.
		assertFalse(Robolectric.buildActivity(TDMainActivity.class).setup().get().isFinishing());
	}

	@Test
	public void noSdCardFinishesWithoutSDKSetup() throws Exception {
		// Skipping the splash lets the card check run in the first main activity.
		setStatic(SplashActivity.class, "mShowSplashActivity", false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertTrue(Robolectric.buildActivity(TDMainActivity.class).setup().get().isFinishing());
		assertEquals("未检测到SD卡，游戏无法运行", ShadowToast.getTextOfLatestToast());
		// No init log shows that SDK setup never began without a card.
		assertEquals(0, logged("BDGameSDK", "init"));
	}

	@Test
	public void assetsAreExtractedToTheGameFolder() throws Exception {
		TDMainActivity main = start(1);
		// Launch let ExtractResActivity copy the assets, including the nested splash_images/0.png.
		assertTrue(new File(main.getExternalFilesDir(null), "splash_images/0.png").isFile());
	}

	@Test
	public void sdkIsSetUpOncePerProcess() throws Exception {
		TDMainActivity main = start(1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
		// A second main activity in the same process must not init the SDK or create the ad page
		// again.
		Robolectric.buildActivity(TDMainActivity.class).setup();
		assertEquals(1, logged("BDGameSDK", "init"));
		assertEquals(1, logged("ActivityAdPage", "created"));
	}

	@Test
	public void newerVersionShowsUpdateDialog() throws Exception {
		// The server answers 2, which the test expects to be newer, so CheckNewVersion shows its
		// dialog.
		start(2);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void enteringTheGameJoinsBridgeAndReadiesSDK() throws Exception {
		TDMainActivity main = start(1);
		JSONObject params = toGame(0).getJSONObject(EventFromCPP.KEY_PARAMS);
		assertEquals("TQFramework::EnterGame", funcToGame(0));
		assertEquals("SDK_BDGAMESDK", params.getString("sdk"));
		assertEquals(main.getExternalFilesDir(null).getPath(), params.getString("resPath"));
		// The same handler object means C++ messages land in TDMainActivity.
		assertEquals(TDMainActivity.mHandler, EventFromCPP.mHandler);
		assertEquals(1, logged("PushAdapter", "openPush"));
		assertEquals(1, logged("BDGameSDK", "getAnnouncementInfo"));
		assertTrue(main.mSDKInitSuccess);
	}

	@Test
	public void messagesFromGameAreRoutedByClass() throws Exception {
		start(1);
		// Push goes to PushAdapter, which logs func and params; an unknown class ends in
		// HandleMsgFromCPP's warning, cls "Shop" + "::" + func "Shop::open".
		fromGame("Push", "Push::setTag", "{\"tag\":\"vip\"}");
		assertEquals(1, logged("PushAdapter", "Push::setTag {\"tag\":\"vip\"}"));
		fromGame("Shop", "Shop::open", "{}");
		assertEquals(1, logged("TQFramework", "unhandled message Shop::Shop::open {}"));
	}

	@Test
	public void loginSendsAccountToGame() throws Exception {
		start(1);
		fromGame("BDGameSDK", "BDGameSDK::login", "{}");
		JSONObject params = toGame(0).getJSONObject(EventFromCPP.KEY_PARAMS);
		assertEquals("BDGameSDK::onLoginSuccess", funcToGame(0));
		// The stub makes a random uid and token on each login, so the test compares with its
		// getters instead of fixed values.
		assertEquals(BDGameSDK.getLoginUid(), params.getString("channelUserId"));
		assertEquals("bdgame", params.getString("channelLabel"));
		assertEquals(BDGameSDK.getLoginAccessToken(), params.getString("token"));
		assertEquals(1, logged("BDGameSDK", "showFloatView"));
	}

	@Test
	public void loginBeforeReadyIsReplayedOnce() throws Exception {
		TDMainActivity main = start(1);
		// Forcing not-ready holds back login and pay, so only the EnterGame message has reached
		// C++.
		main.mSDKInitSuccess = false;
		fromGame("BDGameSDK", "BDGameSDK::login", "{}");
		fromGame("BDGameSDK", "BDGameSDK::pay", "{\"total\":\"600\"}");
		assertEquals(1, GameCPP.received.size());
		assertNull(BDGameSDK.lastOrder);
		// Message 9000 is sent twice, yet exactly one onLoginSuccess arrives (2 received): the
		// held login is replayed once only.
		TDMainActivity.mHandler.sendEmptyMessage(9000);
		TDMainActivity.mHandler.sendEmptyMessage(9000);
		ShadowLooper.idleMainLooper();
		assertEquals(2, GameCPP.received.size());
		assertEquals("BDGameSDK::onLoginSuccess", funcToGame(0));
	}

	@Test
	public void logoutEndsSessionAndTellsGame() throws Exception {
		start(1);
		fromGame("BDGameSDK", "BDGameSDK::login", "{}");
		fromGame("BDGameSDK", "BDGameSDK::logout", "{}");
		// The stub's logout clears uid and token, then calls the session-invalid listener with 0,
		// which the app answers with onLogout.
		assertNull(BDGameSDK.getLoginUid());
		assertEquals("BDGameSDK::onLogout", funcToGame(0));
	}

	@Test
	public void payBuildsOrderFromParamsWithFreshSerial() throws Exception {
		start(1);
		String params = "{\"total\":\"600\",\"unitName\":\"元宝\",\"callBackInfo\":\"role1\",\"callBackUrl\":\"u\"}";
		fromGame("BDGameSDK", "BDGameSDK::pay", params);
		// Kept to show that a second pay with the same params gets a new serial.
		String firstSerial = BDGameSDK.lastOrder.cooperatorOrderSerial;
		// total "600" becomes 600 cents; unitName goes to productName and callBackInfo to extInfo.
		assertEquals(600, BDGameSDK.lastOrder.totalPriceCent);
		assertEquals("元宝", BDGameSDK.lastOrder.productName);
		assertEquals("role1", BDGameSDK.lastOrder.extInfo);
		// The stub always answers -31, and the app's toast ends with the stub's resultDesc.
		assertEquals("支付失败：支付服务不可用", ShadowToast.getTextOfLatestToast());
		fromGame("BDGameSDK", "BDGameSDK::pay", params);
		assertNotEquals(firstSerial, BDGameSDK.lastOrder.cooperatorOrderSerial);
	}

	@Test
	public void payWithEmptyTotalStartsNoPayment() throws Exception {
		start(1);
		// An empty total never reaches BDGameSDK.pay, so lastOrder stays null.
		fromGame("BDGameSDK", "BDGameSDK::pay", "{\"total\":\"\",\"unitName\":\"元宝\"}");
		assertNull(BDGameSDK.lastOrder);
	}

	@Test
	public void extendedDataReachesSDK() throws Exception {
		start(1);
		fromGame("BDGameSDK", "BDGameSDK::setExtData", "{\"roleLevel\":\"12\"}");
		assertEquals("12", new JSONObject(BDGameSDK.extData).getString("roleLevel"));
	}

	@Test
	public void sessionInvalidLogsGameOut() throws Exception {
		start(1);
		// Code 1 leaves the game entered, the last message still being EnterGame; code 0 sends
		// onLogout.
		BDGameSDK.sessionInvalidListener.onResponse(1, "", null);
		assertEquals("TQFramework::EnterGame", funcToGame(0));
		BDGameSDK.sessionInvalidListener.onResponse(0, "", null);
		assertEquals("BDGameSDK::onLogout", funcToGame(0));
	}

	@Test
	public void switchAccountFromFloatWindow() throws Exception {
		start(1);
		// A code-0 switch sends onLogout and then onLoginSuccess, so onLogout is one back.
		BDGameSDK.changeAccountListener.onResponse(0, "", null);
		assertEquals("BDGameSDK::onLogout", funcToGame(1));
		assertEquals("BDGameSDK::onLoginSuccess", funcToGame(0));
		// Quotes and a backslash check that the reason is escaped into the JSON and read back
		// unchanged.
		String reason = "账号\"异常\"\\c";
		// -21 sends onLogout followed by a message carrying the reason; -20 below sends
		// onLoginFailed with an empty reason.
		BDGameSDK.changeAccountListener.onResponse(-21, reason, null);
		assertEquals("BDGameSDK::onLogout", funcToGame(1));
		assertEquals(reason, toGame(0).getJSONObject(EventFromCPP.KEY_PARAMS).getString("reason"));
		BDGameSDK.changeAccountListener.onResponse(-20, reason, null);
		assertEquals("BDGameSDK::onLoginFailed", funcToGame(0));
		assertEquals("", toGame(0).getJSONObject(EventFromCPP.KEY_PARAMS).getString("reason"));
	}

	@Test
	public void lifecycleIsForwardedOnceReady() throws Exception {
		start(1);
		// Pause runs twice in all, here and before stop; resume ran at setup and here.
		controller.pause().resume();
		// finish comes before destroy; the test expects closeFloatView exactly once on the way
		// out.
		controller.get().finish();
		controller.pause().stop().destroy();
		for (String tag : new String[] {"ActivityAdPage", "ActivityAnalytics", "BDGameSDK"}) {
			// onResume is at least 1 because setup already resumed the activity; onPause must be
			// exactly 2.
			assertTrue(logged(tag, "onResume") >= 1 && logged(tag, "onPause") == 2);
		}
		assertEquals(1, logged("ActivityAdPage", "onStop"));
		assertEquals(1, logged("ActivityAdPage", "onDestroy"));
		assertEquals(1, logged("BDGameSDK", "closeFloatView"));
	}

	@Test
	public void backExitsThroughSDKOnlyOnceReady() throws Exception {
		TDMainActivity main = start(1);
		// Back while not ready does nothing; once ready it goes through the stub's gameExit, which
		// confirms at once, so the activity finishes and the process is killed.
		main.mSDKInitSuccess = false;
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.mSDKInitSuccess = true;
		main.onBackPressed();
		assertTrue(main.isFinishing() && ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
