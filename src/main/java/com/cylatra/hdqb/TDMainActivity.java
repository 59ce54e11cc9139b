/*
 * Hosts the game on TQFramework and bridges messages from native code to the Baidu game SDK,
 * reporting login, logout and failures back through mEventSender. onCreate passes through the
 * splash gate, the SD card check and resource extraction before initSDK, which registers the SDK
 * and its listeners once per process. When onActivityResult sees the 8080 pair, it enters the game
 * and creates the shared handler, and 200 ms later it posts MSG_SDK_INIT_SUCCESS. That message
 * sets mSDKInitSuccess, the flag that lets native SDK calls and lifecycle forwarding through. A
 * login requested earlier is remembered in mAutoLogin and replayed then.
 */
package com.cylatra.hdqb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.TQFramework.TQFrameworkActivity;
import com.baidu.android.pushservice.PushAdapter;
import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.utils.EventFromCPP;
import com.utils.EventSender;
import com.utils.SafeHandler;
import com.utils.WebManage;

import java.util.UUID;

import org.json.JSONObject;

public class TDMainActivity extends TQFrameworkActivity implements Handler.Callback{
	/**
	 * Public and static so EventFromCPP can be given it. It stays null until onActivityResult sees
	 * the 8080 request and result codes.
	 */
	public static Handler mHandler = null;
	private static final int MSG_SDK_INIT_SUCCESS = 9000;

    /** 初始化SDK是否成功 */
    public boolean mSDKInitSuccess = false;
    /** 自动登录标记. */
    private boolean mAutoLogin = false;
    /**
     * Static, so initSDK registers the SDK and its listeners at most once per process, even across
     * new instances of this activity.
     */
    private static boolean mInitSDK = false;
    private ActivityAnalytics mActivityAnalytics;
    private ActivityAdPage mActivityAdPage;

    
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// On the first launch in a process, this starts the splash and finishes this instance. The
		// splash later starts a fresh TDMainActivity, where showSplash returns false and setup
		// continues.
		if(SplashActivity.showSplash(this)){return;}
		if(!checkSDCardStatus()){return;}
		// initSDK is reached only when the SD card check passes and ExtractRes returns false.
		if(ExtractRes()){return;};
		initSDK();
	}
	
	@Override
	protected void onSetSDK(){
		useSDK("SDK_BDGAMESDK");
	}


    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the 8080 request/result pair enters the game. The handler is created and handed to
		// EventFromCPP before any message is posted. MSG_SDK_INIT_SUCCESS follows 200 ms later,
		// and that is when mSDKInitSuccess turns true.
		if(requestCode == 8080&&resultCode==8080){
			EnterGame();
			WebManage.mcontext = this;
            mHandler = new SafeHandler(this);
            EventFromCPP.mHandler =mHandler;
            PushAdapter.openPush(getApplicationContext());
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SDK_INIT_SUCCESS), 200);
		}
	}	
	
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
        // mSDKInitSuccess becomes true only in onSDKInitSuccess, so the lifecycle forwarding below
        // waits for that message.
        if (mSDKInitSuccess) {
            mActivityAdPage.onDestroy();
        }
	}

	@Override
	protected void onResume() {
	    super.onResume();
        if (mSDKInitSuccess) {
            mActivityAdPage.onResume();
            mActivityAnalytics.onResume();
            BDGameSDK.onResume(this);
        }
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    if(mSDKInitSuccess) {
            mActivityAdPage.onPause();
            mActivityAnalytics.onPause();
            BDGameSDK.onPause(this);
	    }
	}

	@Override
	public void finish() {
	    super.finish();
	    // Closes the float view that onSDKLoginSuccess shows; onExit also reaches this through its
	    // finish call.
	    if(mSDKInitSuccess) {
	        BDGameSDK.closeFloatView(this);
	    }
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    if(mSDKInitSuccess) {
	        mActivityAdPage.onStop();
        }
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			// 来自C++层的消息
			case 2000:
				// The message object must be a JSONObject; HandleCPPMsg does nothing with a null
				// one.
				HandleCPPMsg((JSONObject) msg.obj);
				break;
			case MSG_SDK_INIT_SUCCESS:
				onSDKInitSuccess();
				break;
		}
		// Every message counts as handled, including unknown codes.
		return true;
	}
	
    @Override
    protected void handleSDKMessage(String func, JSONObject params){
        // A null params drops the call whether or not the SDK is ready, so a login request without
        // params is not remembered for later.
        if (params == null){
            return;
        }
        // Until the SDK is ready, a login request is only remembered and is replayed by
        // onSDKInitSuccess. Every other call is dropped.
        if(!mSDKInitSuccess){
            switch (func){
                case "BDGameSDK::login":
                    mAutoLogin = true;
                    break;
            }
            return;
        }

        // Function names not listed here are ignored.
        switch (func){
            case "BDGameSDK::logout":
                doSDKLogout(params);
                break;
            case "BDGameSDK::login":
                doSDKLogin(params);
                break;
            case "BDGameSDK::pay":
                doSDKPay(params);
                break;
            case "BDGameSDK::setExtData":
                doSDKSetExtData(params);
                break;
        }
    }

	private void doSDKSetExtData(JSONObject params){
		BDGameSDK.setExtData(params.toString());
	}
	
	private void doSDKPay(JSONObject params){
		if (params == null) return;
		
		// 创建支付订单信息
		PayOrderInfo payOrderInfo = buildOrderInfo(params);
		// 发起支付请求
		if (payOrderInfo != null) {
		    // An order is placed only when buildOrderInfo returns non-null, that is, when total is
		    // non-empty. Otherwise the call ends with no toast.
		    BDGameSDK.pay(payOrderInfo, params.optString("callBackUrl"), new IResponse<PayOrderInfo>() {
		        @Override
		        public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
		            String text = "";
		            // Codes 0, -31, -30 and -32 map to success, failure, cancel and
		            // submitted-but-unknown. Any other code leaves text empty, and the toast is
		            // still shown.
		            switch (resultCode) {
		            case 0:
		                text = "支付成功:" + resultDesc;
		                break;
		            case -31:
		                text = "支付失败：" + resultDesc;
		                break;
		            case -30:
		                text = "取消支付";
		                break;
	                case -32:
	                    text = "订单已经提交，支付结果未知";
	                    break;
		            default:
		                break;
		            }
		            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
		        }
		    });
		}
	}
	
	
	private void doSDKLogout(JSONObject params){
		BDGameSDK.logout();
	}

	private void doSDKLogin(JSONObject params){
		// Clearing the flag first makes a remembered login replay only once. params is never read,
		// which lets onSDKInitSuccess pass null.
		mAutoLogin = false;
		BDGameSDK.login(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				Log.d("login", "this resultCode is "+resultCode);
				switch (resultCode) {
				case 0: {
					onSDKLoginSuccess(resultDesc);
				}
					break;
				// -20 reports failure with an empty reason, while any other nonzero code forwards
				// resultDesc as the reason.
				case -20:
					// 用户取消登录
					onSDKLoginFailed("");
					break;
				default: // 登录失败
					onSDKLoginFailed(resultDesc);
					break;
				}
			}
		});
	}
	
    public void HandleCPPMsg(JSONObject jObj)
    {
        if(jObj!=null)
        {
            // Missing keys yield empty strings from optString and null from optJSONObject; for
            // BDGameSDK, a null params then stops handleSDKMessage.
            String cls = jObj.optString(EventFromCPP.KEY_CLASS);
            String func = jObj.optString(EventFromCPP.KEY_FUNCTION);
            JSONObject params = jObj.optJSONObject(EventFromCPP.KEY_PARAMS);
            switch (cls) {
            case "Push":PushAdapter.handleMsgFromCPP(this, mEventSender, func, params);return;
            case "BDGameSDK":handleSDKMessage(func, params);return;
            }
            // Classes other than Push and BDGameSDK fall through to the framework's
            // HandleMsgFromCPP.
            HandleMsgFromCPP(cls, func, params);
        }
    }
    
	private void initSDK(){
	    if(!mInitSDK) {
	    	mInitSDK = true;
	    	BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
	    	// 百度游戏平台分配的appId,必选
	    	mBDGameSDKSetting.setAppID(0);
	    	
	    	// 百度游戏平台分配的appKey,必选
	    	mBDGameSDKSetting.setAppKey("YOUR_APP_KEY");
	    	
	    	mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
	    	
	    	//  设置SDK的Orientation,SDK会为游戏设置好横竖屏方向,可选
	    	mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
	    	//初始化SDK
	    	
	        BDGameSDK.init(TDMainActivity.this, mBDGameSDKSetting, new IResponse<Void>() {
	
	            @Override
	            public void onResponse(int resultCode, String resultDesc, Void extraData) {
	                /**
	                 * 注意此处的resultCode只有两种状态，BDGAMESDK_INIT_SUCCESS和BDGAMESDK_INIT_FAIL，
	                 * 分别表示初始化成功和初始化失败; 其他的错误码不会被返回。
	                 * */
	                switch (resultCode) {
	                case 0:
	                	// Code 0 only triggers the version check; mSDKInitSuccess is set by
	                	// onSDKInitSuccess, not in this callback.
	                	if(CheckNewVersion(mUpdateUrl,false))
	                	{
	                	}
	                    break;
	                case -10:
	                	mSDKInitSuccess = false;
	                    break;
	                default:
	                    break;
	                }
	            }         
	        });
	        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
	            @Override
	            public void onResponse(int resultCode, String resultDesc, Void extraData) {
	                if (resultCode == 0) {
	                    // 此时游戏需要重新登录
	                    onSDKLogoutSuccess("");
	                }
	            }
	        });
	        // Both objects are created only inside this once-per-process block. The lifecycle
	        // methods touch them only after mSDKInitSuccess is true.
	        mActivityAnalytics = new ActivityAnalytics(this);
	        mActivityAdPage = new ActivityAdPage(this, new ActivityAdPage.Listener() {
	            @Override
	            public void onClose() {
	                // 广告页被关闭的时候的回调。
	            }
	        });
	        // 设置悬浮按钮结果的监听器
	        BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
	            @Override
	            public void onResponse(int resultCode, String resultDesc, Void extraData) {
	                switch (resultCode) {
	                // On a successful switch, native code gets onLogout first and then
	                // onLoginSuccess for the new account. -21 sends onLogout then onLoginFailed,
	                // and -20 sends only onLoginFailed with an empty reason.
	                case 0: {
	                    // 注销成功
	                    onSDKLogoutSuccess("");

	                    // 登录成功
	                    onSDKLoginSuccess(resultDesc);

	                }
	                    break;
	                case -21:
	                    // 切换账号时登录失败
	                    onSDKLogoutSuccess("");
	                    onSDKLoginFailed(resultDesc);

	                    break;
	                case -20:
	                    // 切换账号时用户取消登录
	                    onSDKLoginFailed("");
	                    break;
	                }
	            }
	        });
	    }
	}
		
	private void onSDKLoginFailed(String resultDesc)
	{
		// Each key/value pair is formatted by EventSender and joined with a comma. String.valueOf
		// turns a null reason into the text "null", and customParams is always sent empty.
		String Params = String.format("%s,%s",
				EventSender.formatKeyVal("reason", String.valueOf(resultDesc)),
				EventSender.formatKeyVal("customParams", ""));

		String val = EventSender.formatMsg("BDGameSDK::onLoginFailed",Params);
		mEventSender.sendEventToCPP(val);
	}

	private void onSDKLoginSuccess(String resultDesc)
	{
		// 显示浮标
		BDGameSDK.showFloatView(this);
		// Uid and token are read from the SDK after login has succeeded; channelLabel is the fixed
		// tag bdgame.
		String channelUserId = BDGameSDK.getLoginUid();
		String channelLabel = "bdgame";
		String token = BDGameSDK.getLoginAccessToken();
		
		String Params = String.format("%s,%s,%s",
				EventSender.formatKeyVal("channelUserId", channelUserId),
				EventSender.formatKeyVal("channelLabel", channelLabel),
				EventSender.formatKeyVal("token", token));
		
		String val = EventSender.formatMsg("BDGameSDK::onLoginSuccess",Params);
		mEventSender.sendEventToCPP(val);
	}
	
    protected void onSDKLogoutSuccess(String msg){
    	
		String Params = EventSender.formatKeyVal("customParams", "");  //自定义参数
		
		String val = EventSender.formatMsg("BDGameSDK::onLogout",Params);
		mEventSender.sendEventToCPP(val);
    }
	
	private PayOrderInfo buildOrderInfo(JSONObject params){
		if (params == null) return null;
		PayOrderInfo payOrderInfo = null;
	    // A new random UUID on every call gives each pay request its own order serial.
	    String cpOrderId = UUID.randomUUID().toString();
        String goodsName = params.optString("unitName");
        String totalAmount = params.optString("total");// 以分为单位
        int ratio = 1;
        String extInfo = params.optString("callBackInfo");
        // An empty or missing total leaves payOrderInfo null, which doSDKPay treats as no order.
        if(!TextUtils.isEmpty(totalAmount)){
            payOrderInfo = new PayOrderInfo();
            payOrderInfo.setCooperatorOrderSerial(cpOrderId);
            payOrderInfo.setProductName(goodsName);
            // total is parsed as a long count of cents, so "600" becomes 600. Text that is not a
            // whole number makes Long.parseLong throw NumberFormatException, which is not caught
            // here.
            payOrderInfo.setTotalPriceCent(Long.parseLong(totalAmount));
            payOrderInfo.setRatio(ratio);
            payOrderInfo.setExtInfo(extInfo);
            payOrderInfo.setCpUid(BDGameSDK.getLoginUid());
        }
        
        return payOrderInfo;
	}
	
    private void onSDKInitSuccess() {
        // From here on, handleSDKMessage forwards calls and the lifecycle methods forward to the
        // ad page, analytics and SDK.
        mSDKInitSuccess = true;
        // 请求公告, 该方法调用时要求SDK已经初始化成功
        BDGameSDK.getAnnouncementInfo(this);
        // Replays a login that native code asked for before the SDK was ready.
        if(mAutoLogin){
        	doSDKLogin(null);
        }
    }

    @Override
    public void onExit() {
        // finish closes the float view if the SDK is ready. Killing the process then resets the
        // static flags, so the next launch shows the splash and runs initSDK again.
        finish();  
        android.os.Process.killProcess(android.os.Process.myPid());
    	super.onExit();
    }
    
    
    @Override
    public void onBackPressed() {
    	// super.onBackPressed is not called, so Back does nothing until the SDK is ready. After
    	// that, the SDK's exit flow takes over, and onExit runs from its onGameExit callback.
    	if(mSDKInitSuccess){
			BDGameSDK.gameExit(this, new OnGameExitListener() {
				
				@Override
				public void onGameExit() {
			        // 游戏的退出逻辑
			    	onExit();
	            }
			});
		}
    }
}
