/*
 * Shows one asset image full-screen with a fade-in and fade-out, then opens TDMainActivity after
 * 2000 ms and finishes itself. The static showSplash gate is called by TDMainActivity.onCreate.
 * The first call in a process redirects to this activity, and later calls return false so the
 * caller carries on. onCreate builds the view, starts the animation through setSplash and posts a
 * delayed MSG_STOP_SPLASH. handleMessage turns that message into onSplashStop, which closes the
 * loop by starting the main activity again.
 */
package com.cylatra.hdqb;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.utils.SafeHandler;

import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends Activity implements Handler.Callback{

	private ImageView mImgSplash = null;  	 
	private SafeHandler mHandler = null;
	
	/**
	 * 2000 ms equals the whole fade animation in setSplash: 1000 ms in, then 1000 ms out after a
	 * 1000 ms offset. The switch to the main screen therefore lands as the fade-out ends.
	 */
	private final int SPLASH_DURATION = 2000;
	private final int MSG_STOP_SPLASH = 1000;
	private final int MSG_CHANGE_SPLASH = 1001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new SafeHandler(this);
		initViewContent();
		setSplash("splash_images/0.png",Color.BLACK);
		// If the asset cannot be opened, setSplash only prints the IOException; this stop message
		// is still posted, so the app moves on after 2000 ms anyway.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_STOP_SPLASH), SPLASH_DURATION);
	}
	
	private void initViewContent() {	
		RelativeLayout mainView = new RelativeLayout(this);
		setContentView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mImgSplash = new ImageView(this);
		mainView.addView(mImgSplash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mImgSplash.setScaleType(ImageView.ScaleType.FIT_CENTER);		
	}
	
	//设置闪屏并播放淡入淡出动画
	private void setSplash(String splashName, int bgColor) {
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(splashName);
			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close();
			mImgSplash.setImageBitmap(bm);
			// With FIT_CENTER the image may not fill the view, so the margins are painted with the
			// image's top-left pixel to match its edge.
			mImgSplash.setBackgroundColor(bm.getPixel(0,0));
			AlphaAnimation aniFadeIn = new AlphaAnimation(0.1F, 1.0F);
			aniFadeIn.setDuration(1000);
			
			AlphaAnimation aniFadeOut = new AlphaAnimation(1.0F, 0.1F);		
			aniFadeOut.setDuration(1000);
			aniFadeOut.setStartOffset(1000);
			AnimationSet aniSet = new AnimationSet(true);
			aniSet.addAnimation(aniFadeIn);
			aniSet.addAnimation(aniFadeOut);
			// Keeps the final alpha of 0.1 after the set ends, so the image stays dimmed instead
			// of snapping back to full opacity before the next screen appears.
			aniSet.setFillAfter(true);
			mImgSplash.setAnimation(aniSet);
			aniSet.startNow();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
    public void onSplashStop()
	{
		Intent intent = new Intent(this, TDMainActivity.class);
		startActivity(intent);
		// Finishing drops the splash from the back stack, so Back from the main screen does not
		// return here.
		finish();		
	}

	
	/**
	 * Static, so it lasts for the whole process. The first showSplash call clears it, and every
	 * later call returns false, including the one from the TDMainActivity that onSplashStop
	 * starts. It is true again only in a new process.
	 */
	private static boolean mShowSplashActivity = true;
	//判断是否第一次启动，如果是第一次启动，就显示闪屏，如果不是第一次启动，则直接启动主页面
	public static boolean showSplash(Activity activity)
	{
		boolean res = false;
		if ( mShowSplashActivity ) {
			mShowSplashActivity = false;
			Intent intent = new Intent(activity, SplashActivity.class);
			activity.startActivity(intent);
			activity.finish();
			res = true;
		}
		return res;
	}
	

	
	@Override
	public boolean handleMessage(Message msg) {
		boolean res = true;
		switch ( msg.what )
		{
			case MSG_STOP_SPLASH:
				onSplashStop();
				break;
			case MSG_CHANGE_SPLASH:
				setSplash("splash_images/0.png",Color.BLACK);
				// Shows the image again and restarts the 2000 ms countdown to onSplashStop.
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_STOP_SPLASH), SPLASH_DURATION);
				break;
			default:
				res = false;
				break;
		}
		return res;
	}




}
