/*
 * Shows the splash logo while the app gets ready, then opens MainActivity. onCreate loads
 * config.xml into static settings, starts any service whose static checkServiceState flag is
 * false, and runs a one-second logo fade; when the fade starts, a loading dialog appears and
 * TimingUpdateDataToDBService starts. Two paths can open MainActivity: the end of the fade, and a
 * broadcast caught between onStart and onStop. Both paths need Common.SERVICESKIP and
 * Common.ANIMASKIP to equal 2, so whichever event arrives last makes the switch.
 */
package com.privaria.project.gamehall.WaveBlazer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.privaria.project.gamehall.WaveBlazer.activity.MainActivity;
import com.privaria.project.gamehall.WaveBlazer.service.CustomMouseService;
import com.privaria.project.gamehall.WaveBlazer.service.GameMappingService;
import com.privaria.project.gamehall.WaveBlazer.service.MultiTouchService;
import com.privaria.project.gamehall.WaveBlazer.service.TimingUpdateDataToDBService;
import com.privaria.project.gamehall.WaveBlazer.utils.Android_SoapUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.HttpPostUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LogoStartActivity extends Activity {
	private static final String TAG = "LY_17StationGame_"
			+ LogoStartActivity.class.getSimpleName();
	private static final boolean DBG = true;
	private MyReceiver receiver;
	private Context mContext;
	private ProgressDialog loadGameDialog  = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		
		mContext = getApplicationContext();
		
		// Runs first, so the static configuration values are set before any service is started
		// below.
		initConstants(this);
		// 启动计数服务
		HttpPostUtils.startCounts(LogoStartActivity.this, null);

		// 启动 开启自定义鼠标服务
		if (!CustomMouseService.checkServiceState) {
			// The service is started only while its static flag reads false; otherwise this branch
			// just logs.
			Intent customMouseService = new Intent(mContext,
					CustomMouseService.class);
			startService(customMouseService);
			LOG.d(DBG, TAG,
					"在 LogoStartActivity 启动CustomMouseService服务");
		} else {
			LOG.d(DBG, TAG,
					"customMouseService 服务已经启动");
		}

		// 启动 游戏按键映射服务
		if (!GameMappingService.checkServiceState) {
			Intent startGameMappingService = new Intent(mContext,
					GameMappingService.class);
			startService(startGameMappingService);
			LOG.d(DBG, TAG,
					"在 LogoStartActivity 启动 GameMappingService服务");
		} else {
			LOG.d(DBG, TAG,
					"GameMappingService 服务已经启动");
		}
		/**
		 * 启动多点触控模拟服务
		 */
		try {
			// Unlike the other two services, this block also catches Error. An Error shows the
			// notProviderMultiTouch text as a long toast, and start-up goes on either way.
			if (!MultiTouchService.checkServiceState) {
				Intent multiTouchService = new Intent(mContext,
						MultiTouchService.class);
				startService(multiTouchService);
				LOG.d(DBG, TAG,
						"在 LogoStartActivity 启动MultiTouchService服务");
			} else {
				LOG.d(DBG, TAG,
						"MultiTouchService GameMappingService 服务已经启动");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
			Toast.makeText(mContext, mContext.getResources().getString(R.string.notProviderMultiTouch), Toast.LENGTH_LONG).show();
		}
		
		ImageView logo = (ImageView) findViewById(R.id.logoView);

		// Fades the logo from 80% to full opacity over 1000 ms. The listener below drives the
		// loading dialog and the first of the two navigation checks.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 1.0f);
		alphaAnimation.setDuration(1000);
		logo.startAnimation(alphaAnimation);

		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The dialog is built on the activity rather than mContext, because a dialog needs
				// an activity window. It cannot be cancelled, so it stays until a navigation path
				// dismisses it.
				loadGameDialog = new ProgressDialog(
						LogoStartActivity.this);
							loadGameDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							loadGameDialog.setIcon(android.R.drawable.ic_dialog_alert);
							loadGameDialog.setTitle(getResources().getString(R.string.loadTitle));
							loadGameDialog.setMessage(getResources().getString(R.string.loadMsg));
							loadGameDialog.setCancelable(false);
							if(loadGameDialog!=null && !loadGameDialog.isShowing()) {
								loadGameDialog.show();
							}
				Common.needUpdate = false;
				Intent intent = new Intent(LogoStartActivity.this,
						TimingUpdateDataToDBService.class);
				startService(intent);
				LOG.d(DBG, TAG,
						"在 LogoStartActivity 启动 TimingUpdateDataToDBService服务");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				LOG.e(DBG, TAG, "动画执行完毕");
				// Setting ANIMASKIP to 2 lets the receiver navigate if its broadcast comes later.
				// If SERVICESKIP is already 2, this path navigates now; if not, nothing happens
				// until a broadcast with data true arrives.
				Common.ANIMASKIP = 2;
				LOG.e(DBG, TAG, "动画执行完毕: " + Common.ANIMASKIP + " service "
						+ Common.SERVICESKIP);
					if(Common.SERVICESKIP == 2 && Common.ANIMASKIP == 2){
						LOG.e(DBG, TAG, "动画执行完毕,进入跳转");
						if (loadGameDialog!=null && loadGameDialog.isShowing()) {
							loadGameDialog.dismiss();
						}
						Intent i = new Intent(LogoStartActivity.this,
								MainActivity.class);
						startActivity(i);
						finish();
					}
			}
		});
	};

	@Override
	protected void onStart() {
		// A new receiver is registered on every onStart and unregistered in onStop, so broadcasts
		// are heard only while the activity is started.
		receiver = new MyReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.andlisoft.17veegame.famous.runFirst");
		registerReceiver(receiver, filter);
		super.onStart();
	}
	
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LOG.e(DBG, TAG, "接收到广播: " + Common.ANIMASKIP + " service "
					+ Common.SERVICESKIP);
			Bundle bundle = intent.getExtras();
			boolean loadSuccess = bundle.getBoolean("data");
			// A false or missing "data" extra, or either flag not yet 2, leaves the splash screen
			// as it is.
			if(loadSuccess && Common.SERVICESKIP == 2 && Common.ANIMASKIP == 2){
				LOG.e(DBG, TAG, "接收到广播,跳转");
				if (loadGameDialog!=null && loadGameDialog.isShowing()) {
					loadGameDialog.dismiss();
				}
				Intent i = new Intent(LogoStartActivity.this,
						MainActivity.class);
				startActivity(i);
				// Only this path applies the fade/hold transition when leaving.
				overridePendingTransition(R.anim.fade, R.anim.hold);
				finish();
			}
		}
		
	}

	@Override
	protected void onStop() {
		unregisterReceiver(receiver);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// logoView is an ImageView, not a ViewGroup, so only its background callback is cleared.
		unbindDrawables(findViewById(R.id.logoView));
		System.gc();
	}

	/**
	 * Walks the view tree depth-first: it detaches each background's callback, then empties each
	 * group once its children are done.
	 */
	private void unbindDrawables(View view) {// 清除内存

		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
	
	/**
	 * A key missing from the properties XML gives an empty string. The two install entries are
	 * comma lists, so "a.apk,b.apk" becomes two items. If the file can't be opened or parsed, the
	 * exception is printed and the static fields keep their old values.
	 */
	public static void initConstants(Context context){
		//  初始化地址配置信息
			InputStream is;
			try {
				is = context.getResources().getAssets().open("config.xml");
				// Each value comes back at the same index as its key, so this order must match the
				// indexes used below.
				String[] keys = new String[] {"jsondatapath","installApkName","installApkPackageName","gameid","server"};
				String[] values;
				try {
					values = getproFromXML(is, keys);
					Common.JSONDATAPATH = values[0];
					Common.installApkName = values[1].split(",");
					Common.installApkPackageName = values[2].split(",");
					HttpPostUtils.GAMEID = values[3];
					Android_SoapUtils.setServer(values[4]);
					HttpPostUtils.setServer(values[4]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Overwrites each slot of the given key array with its value, or "" when the key is absent,
	 * and returns that same array.
	 */
	public static String[] getproFromXML(InputStream is, String[] key) throws Exception {
		Properties prop = new Properties();
		prop.loadFromXML(is);
		for (int i = 0; i < key.length; i++) {
			key[i] = prop.getProperty(key[i], "");
		}
		is.close();
		return key;
	}

}
