/*
 * Runs the main hall screen as a tab host with four child activities: game center, device manager,
 * system settings and a game sub-list. Buttons, D-pad keys and the back key all switch tabs
 * through controlVisibleView, which records the choice in the static nowState. onCreate registers
 * a receiver that starts or stops the mobile connection service, builds the views and tabs, starts
 * UpdateService when the settings ask for it, offers to install bundled games, and starts the
 * connection service. Each onResume re-applies nowState and the theme and queues a delayed message
 * that shows an advertisement popup; onStop and the exit dialog cancel it.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.alipay.station.RechargeActivity;
import com.privaria.project.gamehall.WaveBlazer.bean.ADsAll;
import com.privaria.project.gamehall.WaveBlazer.bean.GameListBeanAll;
import com.privaria.project.gamehall.WaveBlazer.bean.MobileJoysticksBean;
import com.privaria.project.gamehall.WaveBlazer.bean.RightAdvertisementBean;
import com.privaria.project.gamehall.WaveBlazer.connection.ConnectManager;
import com.privaria.project.gamehall.WaveBlazer.connection.ConnectSession;
import com.privaria.project.gamehall.WaveBlazer.download.DownloadActivity;
import com.privaria.project.gamehall.WaveBlazer.model.ADsModel;
import com.privaria.project.gamehall.WaveBlazer.net.Advertisement;
import com.privaria.project.gamehall.WaveBlazer.net.PayInfo;
import com.privaria.project.gamehall.WaveBlazer.net.UserInfo;
import com.privaria.project.gamehall.WaveBlazer.pull.PullDBData;
import com.privaria.project.gamehall.WaveBlazer.service.MobileConnectService;
import com.privaria.project.gamehall.WaveBlazer.theme.Theme;
import com.privaria.project.gamehall.WaveBlazer.theme.ThemeUtils;
import com.privaria.project.gamehall.WaveBlazer.update.UpdateService;
import com.privaria.project.gamehall.WaveBlazer.utils.AppUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.CustomDialog;
import com.privaria.project.gamehall.WaveBlazer.utils.ImageUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;
import com.privaria.project.gamehall.WaveBlazer.utils.MyNetException;
import com.privaria.project.gamehall.WaveBlazer.utils.SystemSettingHelper;
import com.privaria.project.gamehall.WaveBlazer.utils.TopUserControl;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends TabActivity implements View.OnClickListener,
		View.OnFocusChangeListener {
	private static final String TAG = MainActivity.class.getSimpleName();
	private static final boolean DBG = true;
	public static RelativeLayout mainBody;

	// 游戏中心，当前有4个Tab，4个Tab对应四个Activity
	private static final int STATE_GAME_CENTER = 0;
	/**
	 * Tab states 0 to 3 equal the indices of the tabs in the order initTab adds them, and
	 * controlVisibleView passes these same indices to setCurrentTab.
	 */
	public static final int STATE_GAME_CENTER_GAMELIST = 3;
	private static final int STATE_GAME_DEVICES = 1;
	private static final int STATE_GAME_SYSSETTING = 2;

	// 登录注册等状态
	private static final int STATE_LOGIN = 4;
	private static final int STATE_REGIST = 5;
	private static final int STATE_HELP = 6;

	private UserInfo userInfo;

	// 游戏中心容器
	public static RelativeLayout layoutGamecenter;

	private TextView mUserName;
	private Button recharge_button;
	private TextView mBalance;
	private TopUserControl mTopUserControl;

	// 用户登录图标
	private ImageButton bt_regist;
	// 帮助图标
	private ImageButton bt_help;

	/**
	 * Static, so the value outlives this instance and onResume can restore the same tab. It holds
	 * one of the STATE_ values 0 to 6.
	 */
	public static int nowState = STATE_GAME_CENTER;
	private AnimationTabHost mTabHost;

	// 游戏中心
	private ImageButton bt_gamecenter;
	// 设备管理
	private ImageButton bt_devices;
	// 系统设置
	private ImageButton bt_system;

	private ImageView gamecenter_line;
	private ImageView devices_line;
	private ImageView sysset_line;

	private ImageView rightAdsImage;

	private TextView rightAdsText;

	private String adsurl;

	private Intent mobileConnectService;

	private Context mContext;

	/**
	 * installApk sets this to true once any bundled package is missing. Nothing resets it.
	 */
	private boolean showInstallApkDialog = false;
	private Context dialogContext;
	/**
	 * The what code that mHandler turns into a showPopupWindow call.
	 */
	private static final int MSG_SHOWPOPUP = 1;
	private PopupWindow mPopupWindow;
	private View adspopup = null;
	/**
	 * showPopupWindow replaces this value with the image address parsed from the advertisement
	 * before it loads the bitmap.
	 */
	private String imageUrl = "http://www.portal.example/";

	/**
	 * updateTheme refills this map on every call. The two layout keys are the same each time, so
	 * put overwrites the entries and the map does not grow.
	 */
	private Map<RelativeLayout, Theme> themeMap = new HashMap<RelativeLayout, Theme>();

	/**
	 * A missing isStart extra reads as false, so a broadcast without it stops the connection.
	 */
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(TAG, "接收自定义动态注册广播消息");

			if (intent.getBooleanExtra("isStart", false)) {
				startMobileConnect();
			} else {
				stopMobileConnect();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The receiver is registered here and unregistered in onDestroy, so it is live for the
		// activity's whole life.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.privaria.project.gamehall.WaveBlazer.connect");
		registerReceiver(dynamicReceiver, filter);

		mContext = getApplicationContext();

		// Dialogs need a window token, so they are built on the activity. The application context
		// in mContext is used for toasts, services and new-task starts.
		dialogContext = this;

		// init must run first because it assigns mTabHost and the buttons. initTab and
		// controlVisibleView both use them.
		init();

		initTab();

		controlVisibleView(STATE_GAME_CENTER);

		initLeftAds();

		initPopup();

		// 判断是否需要自动自动 更新游戏大厅，如果是，启动UpdateService
		boolean auto = SystemSettingHelper.getAutoUpdate(getApplicationContext());
		if (auto) {
			Intent service = new Intent(MainActivity.this, UpdateService.class);
			// Each started service intent is recorded in Common.service so that stopAppService can
			// stop it at exit.
			Common.service.add(service);
			startService(service);
		}
		
		// RemindUpdateTask may start UpdateService a second time and add a second intent. A second
		// startService only delivers another start command to a running service.
		new RemindUpdateTask().execute();
		installApk();
		startMobileConnectService();
	}
	
	/**
	 * Reads the reminder setting on a background thread and starts UpdateService from
	 * onPostExecute on the main thread.
	 */
	private class RemindUpdateTask extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return SystemSettingHelper.getRemindUpdate(MainActivity.this);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {					// 开启了更新提醒时启动UpdateService
				Intent service = new Intent(MainActivity.this, UpdateService.class);
				Common.service.add(service);
				startService(service);	

			}
		}
		
	}

	/**
	 * Starts MobileConnectService only when its static checkServiceState flag is false. Otherwise
	 * it just logs.
	 */
	private void startMobileConnectService() {

		WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mWifiManager.getWifiState();

		if (!MobileConnectService.checkServiceState) {
			Intent intent = new Intent(mContext, MobileConnectService.class);
			startService(intent);

			LOG.d(DBG, TAG, "在 MainActivity中 启动MobileConnectService服务");
		} else {
			LOG.d(DBG, TAG, "MobileConnectService 服务已经启动");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 安装一些预装游戏
	 */
	private void installApk() {
		// 屏幕弹出安装提示
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				dialogContext);
		customBuilder.setMessage(R.string.install_apk_msg);
		customBuilder.setPositiveButton(R.string.Ensure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// installApkPackageName and installApkName are parallel arrays, so index i
						// links a package to its file. The check runs again at click time, so a
						// game installed while the dialog was open is skipped.
						for (int i = 0; i < Common.installApkPackageName.length; i++) {
							// 若游戏没安装过
							if (false == AppUtils.checkApkExist(mContext,
									Common.installApkPackageName[i])) {
								String filePath = Common.INSTALL_TEMP_PATH;

								// For example, a file name "demo" gives the path INSTALL_TEMP_PATH
								// + "demo.apk".
								filePath += Common.installApkName[i] + ".apk";

								File file = new File(filePath);
								try {
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									// NEW_TASK is required because the install screen is started
									// from the application context, not from an activity.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setDataAndType(Uri.fromFile(file),
											"application/vnd.android.package-archive");
									mContext.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
									LOG.d(DBG, TAG,
											"Install apk fail.  Reason: file no found");
									Toast.makeText(mContext,
											mContext.getString(R.string.apkError),
											Toast.LENGTH_LONG).show();
								}
							}
						}

						if (null != dialog) {
							dialog.dismiss();
						}
					}
				});

		customBuilder.setNegativeButton(R.string.Cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (null != dialog) {
							dialog.dismiss();
						}

					}
				});

		Dialog installApkDialog = customBuilder.create();
		for (int i = 0; i < Common.installApkPackageName.length; i++) {
			// 若游戏没安装过
			if (false == AppUtils.checkApkExist(mContext,
					Common.installApkPackageName[i])) {
				showInstallApkDialog = true;
			}

		}
		if (showInstallApkDialog) {
			installApkDialog.show();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(dynamicReceiver);
		// Forwards the end of the lifecycle to TopUserControl, which init created and onResume
		// also drives.
		mTopUserControl.onDestroy();
	}

	/**
	 * Restores the tab named by nowState, re-applies the theme, refreshes the user bar and queues
	 * the advertisement popup.
	 */
	protected void onResume() {
		super.onResume();
		controlVisibleView(nowState);
		updateTheme();
		mTopUserControl.onResume();
		resumePopup();
	}

	public void resumePopup() {
		// Shows the popup 3.5 seconds after resume. dismissPopup removes this pending message, so
		// a stop within that delay keeps the popup from appearing.
		mHandler.sendEmptyMessageDelayed(MSG_SHOWPOPUP, 3500);
	}

	private void initLeftAds() {	
		ImageView leftImageAds = (ImageView) this.findViewById(R.id.ads);
		ADsModel.getADsByCategory(1, this.mContext);
		
		leftImageAds.setOnClickListener(this);

		
	}

	private void initPopup() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		
		adspopup = inflater.inflate(R.layout.adspopup, null);

		rightAdsImage = (ImageView) adspopup.findViewById(R.id.rightAdsImage);
		rightAdsText = (TextView) adspopup.findViewById(R.id.rightAdsText);
		// The popup is 200 by 200 pixels and focusable at construction. showPopupWindow turns
		// focus off before showing it, so key events stay with the tabs.
		mPopupWindow = new PopupWindow(adspopup, 200, 200, true);

	}

	/**
	 * Loads the category 2 advertisement, parses its JSON into text, a link and an image, and
	 * shows the popup at the bottom of the game center layout. adsurl stored here is the address
	 * that onClick opens when the image is tapped.
	 */
	private void showPopupWindow() {
		ADsAll adsAll = ADsModel.getADsByCategory(2, this);
		if (adsAll != null) {
			String jsondata = adsAll.getContent();		
			Advertisement advertisement = new Advertisement(mContext);
			
			if (jsondata != null) {
				try{
					RightAdvertisementBean rightAdvertisementBean = advertisement
							.parserRightAdvertisement(jsondata);
					
					if (rightAdvertisementBean != null) {
						String adrcontent = rightAdvertisementBean.getAdrcontent();
						adsurl = rightAdvertisementBean.getUrl();
						imageUrl = rightAdvertisementBean.getAdrimg();

						if (adrcontent != null || imageUrl != null) {
							rightAdsText.setText(adrcontent);

							Bitmap bm = ImageUtils.getSDToBitmap(mContext, imageUrl);
							rightAdsImage.setImageBitmap(bm);

							// A non-null background together with outside-touchable lets a touch
							// outside the popup dismiss it.
							mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
							mPopupWindow.setFocusable(false);
							mPopupWindow.setOutsideTouchable(true);

							// Showing a popup needs an active window. When the activity has lost
							// focus the popup is skipped for this round.
							if (this.getWindow().isActive()) {
								// （容器控件，Gravity,x,y）
								mPopupWindow.showAtLocation((View) this
										.findViewById(R.id.layout_gamecenter),
										Gravity.BOTTOM, 500, 20);

							}

						}

				}
				}catch (MyNetException e) {
					e.printStackTrace();
					dismissPopup();
				}
			}
		}

		// Set on every call, even when no advertisement was found, so a tap opens whatever adsurl
		// last held.
		rightAdsImage.setOnClickListener(this);
	}

	/**
	 * 初始化
	 */
	private void init() {
		userInfo = new UserInfo(this);

		// The cast requires the layout's tab host to be an AnimationTabHost. Vertical slide
		// animations match the vertical button column and the up and down key cycling.
		mTabHost = (AnimationTabHost) getTabHost();
		mTabHost.setAnimationOritation(AnimationTabHost.ORITATION_VERTICAL);
		mTabHost.setOpenAnimation(true);
		mTabHost.setTabVerticalAnimation(AnimationUtils.loadAnimation(this,
				R.anim.slide_down_in), AnimationUtils.loadAnimation(this,
				R.anim.slide_down_out), AnimationUtils.loadAnimation(this,
				R.anim.slide_up_in), AnimationUtils.loadAnimation(this,
				R.anim.slide_up_out));

		bt_gamecenter = (ImageButton) findViewById(R.id.bt_gamecenter);
		bt_devices = (ImageButton) findViewById(R.id.bt_devicesmanager);
		bt_system = (ImageButton) findViewById(R.id.bt_systemsetting);
		bt_gamecenter.setOnClickListener(this);
		bt_devices.setOnClickListener(this);
		bt_system.setOnClickListener(this);
		gamecenter_line = (ImageView) findViewById(R.id.gamecenter_line);
		devices_line = (ImageView) findViewById(R.id.devicesmanager_line);
		sysset_line = (ImageView) findViewById(R.id.systemsetting_line);

		layoutGamecenter = (RelativeLayout) findViewById(R.id.img_details_title);
		mainBody = (RelativeLayout) findViewById(R.id.main_body);
		
		bt_regist = (ImageButton) findViewById(R.id.bt_regist);

		bt_help = (ImageButton) findViewById(R.id.bt_help);

		bt_regist.setOnFocusChangeListener(this);

		bt_help.setOnFocusChangeListener(this);

		bt_help.setOnClickListener(this);

		bt_regist.setOnClickListener(this);

		recharge_button = (Button) findViewById(R.id.recharge);
		recharge_button.setVisibility(View.VISIBLE);

		recharge_button.setOnClickListener(this);
		// Underlines the recharge label so it reads as a link.
		recharge_button.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		mBalance = (TextView) findViewById(R.id.balance_tv);
		mBalance.setVisibility(View.VISIBLE);

		mUserName = (TextView) findViewById(R.id.username_tv);
		// TopUserControl fills in the name, balance and recharge views. This activity's onCreate,
		// onResume and onDestroy are forwarded to it.
		mTopUserControl = new TopUserControl(this, mUserName, mBalance, recharge_button);
		mTopUserControl.onCreate();

	}
	
	private void updateTheme() {	
		String themePath = SystemSettingHelper.getTheme(this);
		
		// With the "ZIP" theme setting, nothing is re-applied here and the backgrounds stay as
		// they are.
		if("ZIP".equals(themePath)) {
			return;
		}

		themeMap.put(layoutGamecenter, new Theme("hall_title_bg.9.png",
				R.drawable.hall_title_bg));
		
		themeMap.put(mainBody, new Theme("hall_center_bg.png",
				R.drawable.hall_center_bg));
				
		ThemeUtils.updateTheme(this, themeMap);
	}

	/**
	 * The order of addTab fixes the indices 0 to 3 that controlVisibleView uses. Indicators are
	 * empty because the ImageButtons on the left act as the tab bar.
	 */
	private void initTab() {
		mTabHost.setOnClickListener(this);
		mTabHost.addTab(mTabHost.newTabSpec("gameCenter").setIndicator("")
				.setContent(new Intent().setClass(this, GamesCenterActivity.class)));
				
		mTabHost.addTab(mTabHost
				.newTabSpec("devices")
				.setIndicator("")
				.setContent(
						new Intent().setClass(this,
								DevicesManagerMainActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("syssetting").setIndicator("")
				.setContent(new Intent().setClass(this, SystemsetActivity.class)));

		// 游戏中心子列表界面
		mTabHost.addTab(mTabHost.newTabSpec("gameslist").setIndicator("")
				.setContent(new Intent().setClass(this, GamesChildCenterActivity.class)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightAdsImage:
			Uri rightAds_uri = Uri.parse(adsurl);
			Intent rightAds_intent = new Intent(Intent.ACTION_VIEW,
					rightAds_uri);
			startActivity(rightAds_intent);
			break;

		case R.id.bt_gamecenter:
			if (nowState != STATE_GAME_CENTER) {
				controlVisibleView(STATE_GAME_CENTER);
			}
			break;
		case R.id.bt_devicesmanager:
			if (nowState != STATE_GAME_DEVICES) {
				controlVisibleView(STATE_GAME_DEVICES);
			}
			break;
		case R.id.bt_systemsetting:
			if (nowState != STATE_GAME_SYSSETTING) {
				controlVisibleView(STATE_GAME_SYSSETTING);
			}
			break;
			// 点击左侧广告图片
			
		case R.id.ads:
			// 获取预装游戏数据进行跳转
			GameListBeanAll game = PullDBData.pullPreInstallGame(MainActivity.this);
			// 进入预装游戏详情界面
			Intent preinstallIntent = new Intent(MainActivity.this, GameDetailsActivity.class);
			preinstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putSerializable("gamebean", game);
			preinstallIntent.putExtras(bundle);
			preinstallIntent.putExtra("preinstallgame", true);
			startActivity(preinstallIntent);
			break;
		
		case R.id.recharge:
			// Recharge needs a logged-in user. The user name from Common.USERBEAN is passed to the
			// recharge screen.
			if (PayInfo.checkLogin()) {
				Intent intent = new Intent(mContext,
						RechargeActivity.class);
				intent.putExtra("username", Common.USERBEAN.getUserName());
				startActivity(intent);
			} else {
				Toast.makeText(this, getString(R.string.user_no_login),
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.bt_help:
			startBrowsers(mContext.getString(R.string.help));
			break;
		case R.id.bt_regist:
			startBrowsers(mContext.getString(R.string.registURL));
			break;

		default:
			break;
		}
	}

	/**
	 * Any failure to parse the address or find a browser is caught and shown as a connection-error
	 * toast instead of crashing.
	 */
	private void startBrowsers(String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, R.string.connectError, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Stops every service intent recorded in Common.service. The list is not cleared afterwards.
	 */
	private void stopAppService() {
		List<Intent> services = Common.service;
		if (services != null && services.size() > 0) {
			for (Intent i : services) {
				stopService(i);
			}
		}
	}

	/**
	 * An index at or past the tab count is ignored, so tab 3 works only after initTab has added
	 * all four tabs.
	 */
	public void setCurrentTab(int index) {
		if (index < mTabHost.getTabCount()) {
			mTabHost.setCurrentTab(index);
		}
	}

	/**
	 * 控制界面的变换
	 * 
	 * @param state
	 */
	public void controlVisibleView(int state) {

		// Each tab state stores nowState, lights its own button, switches the tab and hides the
		// separator line next to that button. For example, state 1 lights devices, shows tab 1 and
		// hides devices_line. States 4 to 6 change nothing.
		switch (state) {
		case STATE_GAME_CENTER:
			nowState = STATE_GAME_CENTER;
			bt_gamecenter.setBackgroundResource(R.drawable.gamecenter_on);
			bt_devices.setBackgroundResource(R.drawable.devicesmanager_off);
			bt_system.setBackgroundResource(R.drawable.systemsetting_off);

			setCurrentTab(0);

			gamecenter_line.setVisibility(View.GONE);
			devices_line.setVisibility(View.VISIBLE);
			sysset_line.setVisibility(View.VISIBLE);
			break;

		case STATE_GAME_DEVICES:
			nowState = STATE_GAME_DEVICES;
			bt_gamecenter.setBackgroundResource(R.drawable.gamecenter_off);
			bt_devices.setBackgroundResource(R.drawable.devicesmanager_on);
			bt_system.setBackgroundResource(R.drawable.systemsetting_off);
			setCurrentTab(1);

			gamecenter_line.setVisibility(View.VISIBLE);
			devices_line.setVisibility(View.GONE);
			sysset_line.setVisibility(View.VISIBLE);
			break;

		case STATE_GAME_SYSSETTING:
			nowState = STATE_GAME_SYSSETTING;
			bt_gamecenter.setBackgroundResource(R.drawable.gamecenter_off);
			bt_devices.setBackgroundResource(R.drawable.devicesmanager_off);
			bt_system.setBackgroundResource(R.drawable.systemsetting_on);
			setCurrentTab(2);

			gamecenter_line.setVisibility(View.VISIBLE);
			devices_line.setVisibility(View.VISIBLE);
			sysset_line.setVisibility(View.GONE);

			break;

		// The game list keeps the game center icon lit because it is a sub-page of the game
		// center. The separator lines keep whatever state they already had.
		case STATE_GAME_CENTER_GAMELIST:
			nowState = STATE_GAME_CENTER_GAMELIST;
			// 将图标切换为游戏大厅界面图标
			bt_gamecenter.setBackgroundResource(R.drawable.gamecenter_on);
			bt_devices.setBackgroundResource(R.drawable.devicesmanager_off);
			bt_system.setBackgroundResource(R.drawable.systemsetting_off);
			setCurrentTab(3);

			break;

		default:
			break;
		}

	}

	// 物理按键事件处理，此处处理返回键
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		LOG.e(DBG, TAG, "dispatchKeyEvent: " + event.toString() + "  nowState: "
				+ nowState);
		// Handles only the first key-down of BACK. Repeats fall through to super, and a key-up
		// sets Common.gameBack.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				// From the game list, BACK returns to the game center and sets Common.gameBack
				// instead of leaving.
				if (nowState == STATE_GAME_CENTER_GAMELIST) {
					Common.gameBack = true;
					controlVisibleView(STATE_GAME_CENTER);
					return true;
				}
				// 在游戏中心时弹出退出确认框
				else if (nowState != STATE_GAME_SYSSETTING
						&& nowState != STATE_GAME_DEVICES) {
					CustomDialog.Builder customBuilder = new CustomDialog.Builder(
							dialogContext);
					customBuilder
							.setMessage(R.string.exitMessage)
							.setPositiveButton(
									R.string.Ensure,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Resets both skip counters in Common before finishing
											// the activity.
											Common.SERVICESKIP = 0;
											Common.ANIMASKIP = 0;

											// "确定"按钮退出程序
											finish();
											// Logout runs on a new thread because userInfo.logout
											// can throw MyNetException. The finally block makes
											// sure services stop and the popup closes even when
											// logout fails.
											if (Common.USERBEAN != null) {

												Thread thread = new Thread() {
													public void run() {
														try {
															userInfo.logout();
														} catch (MyNetException e) {	
															e.printStackTrace();
														} finally {
															stopAppService();
															dismissPopup();
														}

													}
												};
												thread.start();
											} else {
												stopAppService();
												dismissPopup();
											}

											if (null != dialog) {
												dialog.dismiss();
											}

										}
									}).setNegativeButton(R.string.Cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (null != dialog) {
												dialog.dismiss();
											}

										}
									});

					Dialog dialog = customBuilder.create();
					dialog.show();

					// Returns without calling super, so the default BACK handling never finishes
					// the activity. Only the dialog's confirm button does.
					return false;
				} else {
					// From settings or devices, BACK returns to the game center tab.
					showGameCenter();
					return true;
				}
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				Common.gameBack = true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Closes the popup and drops any pending show message, so it never appears over another
		// screen.
		dismissPopup();
	}

	private void showGameCenter() {
		controlVisibleView(STATE_GAME_CENTER);
	}

	private void dismissPopup() {
		mHandler.removeMessages(MSG_SHOWPOPUP);
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.bt_login:
			if (hasFocus) {
				LOG.e(DBG, TAG, "Login focus : " + hasFocus);
			}
			break;
		case R.id.bt_regist:
			if (hasFocus) {
				LOG.e(DBG, TAG, "Regist focus : " + hasFocus);
				nowState = STATE_REGIST;
			}
			break;
		case R.id.bt_help:
			if (hasFocus) {
				LOG.e(DBG, TAG, "Help focus : " + hasFocus);
				nowState = STATE_HELP;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LOG.e(DBG, TAG, "onKeyDown event: " + event.toString() + " nowState: "
				+ nowState);
		// 按向下键
		if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (nowState == STATE_GAME_CENTER) {
				controlVisibleView(STATE_GAME_DEVICES);
				LOG.e(DBG, TAG, "切换完成个人中心nowState: " + nowState);
				return true;
			} else if (nowState == STATE_GAME_DEVICES) {
				controlVisibleView(STATE_GAME_SYSSETTING);
				LOG.e(DBG, TAG, "切换完成nowState: " + nowState);

				return true;
			} else if (nowState == STATE_GAME_SYSSETTING) {
				LOG.e(DBG, TAG, "切换到系统设置nowState: " + nowState);

				controlVisibleView(STATE_GAME_CENTER);
				return true;
			} 
			
			else if (nowState == STATE_LOGIN || nowState == STATE_REGIST
							|| nowState == STATE_HELP) {				
				LOG.e(DBG, TAG,"焦点从登陆注册帮助等按钮切换到游戏大厅");       
				bt_gamecenter.setFocusable(true);
				bt_gamecenter.requestFocus();
				bt_gamecenter.setFocusableInTouchMode(true);
				bt_gamecenter.requestFocusFromTouch();

				controlVisibleView(STATE_GAME_CENTER);
				return true;
			}
		}
		// 按向上键
		if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (nowState == STATE_GAME_CENTER) {
				controlVisibleView(STATE_GAME_SYSSETTING);
				LOG.e(DBG, TAG, "nowState: " + nowState);
				return true;
			} else if (nowState == STATE_GAME_DEVICES) {
				controlVisibleView(STATE_GAME_CENTER);
				LOG.e(DBG, TAG, "nowState: " + nowState);
				return true;
			} else if (nowState == STATE_GAME_SYSSETTING) {
				controlVisibleView(STATE_GAME_DEVICES);
				LOG.e(DBG, TAG, "nowState: " + nowState);
				return true;
			}

			else if (nowState == STATE_GAME_CENTER_GAMELIST) {
				controlVisibleView(STATE_GAME_CENTER);
				LOG.e(DBG, TAG, "nowState: " + nowState);
				return true;
			}
		}

		// 按左键
		if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

			// The Common flags mark a return from a child screen. Each flag is used once, moving
			// focus to the matching button and then clearing the flag so later left presses go to
			// super.
			if (Common.gameCenterToMainActivity) {
				bt_gamecenter.setFocusable(true);
				bt_gamecenter.requestFocus();

				Common.gameCenterToMainActivity = false;
			} else if (Common.systemSettingToMainActivity) {
				bt_system.setFocusable(true);
				bt_system.requestFocus();
				Common.systemSettingToMainActivity = false;
			} else {
				return super.onKeyDown(keyCode, event);
			}

		} else {
			// 从游戏列表中返回时按右键
			if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				// A right press from the game list is only logged. The event still goes to super.
				if (Common.gameCenterChildToMainActivity) {
					LOG.e(DBG, TAG, "从游戏列表中返回在按右");
				}
			}

			return super.onKeyDown(keyCode, event);
		}
		// Reached only when one of the left-key flags was handled, so the key is consumed.
		return true;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Add menu items
		menu.add(0, 0, 0, "系统设置");
		menu.add(0, 1, 1, "下载管理");
		menu.add(0, 2, 2, "关于");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 0:
			startActivity(new Intent(this, SystemsetActivity.class));
			break;
		case 1:
			startActivity(new Intent(this, DownloadActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		}
		return true;
	}

	/**
	 * The Handler is created while the activity is built on the main thread, so showPopupWindow
	 * runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOWPOPUP:
				showPopupWindow();
				break;
			}
		}
	};

	/**
	 * When Wi-Fi is disabled, disabling or unknown, only a toast is shown. Otherwise the service
	 * starts if its flag says it is stopped. If it is already running and ConnectManager lists at
	 * least one device in STATE_CONNECTED, a connSuccess broadcast tells listeners that a
	 * connection already exists.
	 */
	private void startMobileConnect() {

		WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		int wifiStatus = mWifiManager.getWifiState();
		switch (wifiStatus) {
		case WifiManager.WIFI_STATE_DISABLED:
		case WifiManager.WIFI_STATE_DISABLING:
		case WifiManager.WIFI_STATE_UNKNOWN:
			Toast.makeText(mContext, mContext.getText(R.string.wifi_disable),
					Toast.LENGTH_LONG).show();
			break;
		default:
			if (!MobileConnectService.checkServiceState) {
				mobileConnectService = new Intent(mContext,
						MobileConnectService.class);

				startService(mobileConnectService);

				LOG.d(DBG, TAG, "在 MainActivity中 启动MobileConnectService服务");
			} else {
				LOG.d(DBG, TAG, "MobileConnectService 服务已经启动");
				// a phone that is already connected counts as the connection
				List<MobileJoysticksBean> connected = ConnectManager.nowDevicesListWithState(ConnectSession.STATE_CONNECTED);
				if (connected != null && connected.size() > 0) {
					sendBroadcast(new Intent("com.privaria.project.gamehall.WaveBlazer.connSuccess"));
				}
			}
		}
	}

	/**
	 * Stops MobileConnectService if its flag says it is running, then clears every device from
	 * ConnectManager whether or not the service was running.
	 */
	private void stopMobileConnect() {

		WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		int wifiStatus = mWifiManager.getWifiState();
		switch (wifiStatus) {
		case WifiManager.WIFI_STATE_DISABLED:
		case WifiManager.WIFI_STATE_DISABLING:
		case WifiManager.WIFI_STATE_UNKNOWN:
			Toast.makeText(mContext, mContext.getText(R.string.wifi_disable),
					Toast.LENGTH_LONG).show();
			// the connection stops whatever the Wi-Fi state
		default:
			if (MobileConnectService.checkServiceState) {
				mobileConnectService = new Intent(mContext,
						MobileConnectService.class);
				if (null != mobileConnectService) {
					stopService(mobileConnectService);
				}

				LOG.d(DBG, TAG, "在 MainActivity中 停止MobileConnectService服务");
			} else {
				LOG.d(DBG, TAG, "MobileConnectService 服务已经是停止状态");
			}

			ConnectManager.removeAllDevices();
			break;
		}
	}

}
