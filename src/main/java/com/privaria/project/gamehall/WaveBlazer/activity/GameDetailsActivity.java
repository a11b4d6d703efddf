/*
 * Shows one game's details and lets the user download, install, buy, exchange balance for, or
 * start that game. onCreate reads the serialized game bean and the preinstalled flag from the
 * launching intent, registers two broadcast receivers and builds the views. onResume then
 * refreshes the theme, the image and text, and the enabled state of the start and download
 * buttons, based on whether the game's package is installed. The download button runs a background
 * purchase check that either opens a purchase dialog or records the game in the download database
 * and starts the track. Touch start goes through a connect broadcast, and the success broadcast
 * that comes back launches the game; general start launches it at once.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.bean.GameListBeanAll;
import com.privaria.project.gamehall.WaveBlazer.bean.LoginBean;
import com.privaria.project.gamehall.WaveBlazer.download.DownloadActivity;
import com.privaria.project.gamehall.WaveBlazer.download.GameDB;
import com.privaria.project.gamehall.WaveBlazer.download.GameObject;
import com.privaria.project.gamehall.WaveBlazer.download.Utils;
import com.privaria.project.gamehall.WaveBlazer.model.ADsModel;
import com.privaria.project.gamehall.WaveBlazer.model.GameListModel;
import com.privaria.project.gamehall.WaveBlazer.net.GameMessage;
import com.privaria.project.gamehall.WaveBlazer.net.PayInfo;
import com.privaria.project.gamehall.WaveBlazer.service.TimingUpdateDataToDBUserMsgService;
import com.privaria.project.gamehall.WaveBlazer.theme.Theme;
import com.privaria.project.gamehall.WaveBlazer.utils.AppUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.ImageUtils;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;
import com.privaria.project.gamehall.WaveBlazer.utils.MyNetException;
import com.privaria.project.gamehall.WaveBlazer.utils.SystemSettingHelper;
import com.privaria.project.gamehall.WaveBlazer.utils.TopUserControl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 游戏详情界面
 */

public class GameDetailsActivity extends Activity implements View.OnClickListener {
	/**
	 * Tag passed with DBG to LOG.d for every debug line written here.
	 */
	private static final String TAG = "LY_17StationGame_ GameDetailsActivity";
	private static final boolean DBG = true;
	private ProgressDialog connecting;
	private GameListBeanAll games;
	/**
	 * Holds the Activity itself, because the progress and purchase dialogs need a window-bearing
	 * context, while mContext is the application context used for toasts, strings and starting
	 * activities.
	 */
	private Context dialogContext;
	// 游戏状态， 已购买游戏
	private static final int GAME_PURCHASED = 0;
	// 游戏状态， 未购买游戏
	private static final int NON_PURCHASED_GOODS = 1;
	/**
	 * Further result codes of checkGamePurchase; the background step starts from 3, the same value
	 * as LOAD_GAME_ERROR, and network failure gives 4.
	 */
	private static final int LOAD_GAME_ERROR = 3;
	private static final int OBTAIN_SERVER_GAMEMSG_ERROR = 4;
	private PayInfo payinfo;
	private TextView mBalance;
	private TextView mUserName;
	/**
	 * Created in init; onResume and onDestroy forward to it, so it is non-null in every lifecycle
	 * call after onCreate.
	 */
	private TopUserControl mTopUserControl;

	/**
	 * Handles the connSuccess broadcast that follows a touch start: it dismisses the connecting
	 * dialog, launches the game, and disables the start buttons until judgeStartGameStatus runs
	 * again on the next onResume.
	 */
	private BroadcastReceiver connSuccessReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (connecting != null && connecting.isShowing()) {
				connecting.dismiss();
			}
			Intent alertIntent = new Intent(mContext, OperateGuidActivity.class);
			Bundle bundle = new Bundle();
			// The last play time is stamped on the in-memory bean before updateGameByID, so the
			// database update stores it; preinstalled games skip the update and only launch.
			games.setLastplaytime(System.currentTimeMillis());
			try {
				PackageManager pm = getPackageManager();
				// getLaunchIntentForPackage returns null when the package has no launcher entry,
				// so the fallback builds an explicit component from the stored package and
				// activity names; any launch failure ends in the packageNameError toast.
				Intent gameIntent = pm.getLaunchIntentForPackage(games.getPackagename());
				if (gameIntent != null) {
					if (!isPreinstalled) {
						GameListModel.updateGameByID(games.getId(), games, GameDetailsActivity.this);
					}
					startActivity(gameIntent);
				} else {
					Intent intent1 = new Intent();
					intent1.setComponent(new ComponentName(games.getPackagename(), games.getActivityname()));
					if (!isPreinstalled) {
						GameListModel.updateGameByID(games.getId(), games, GameDetailsActivity.this);
					}
					startActivity(intent1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(GameDetailsActivity.this, R.string.packageNameError, Toast.LENGTH_SHORT).show();
			}
			// Disabling here prevents a second launch from this screen while the game runs;
			// returning to the activity re-enables them through onResume.
			btn_general_start.setEnabled(false);
			btn_touch_start.setEnabled(false);
			btn_general_start.setBackgroundResource(R.drawable.btn_general_unenable);
			btn_touch_start.setBackgroundResource(R.drawable.btn_touch_unenable);
			start_game.setEnabled(false);
			Log.e("GameDetailActivity", "接收自定义动态注册广播消息");
		}

	};
	/**
	 * Shows the connecting dialog when the startconn broadcast arrives; connecting is only created
	 * by startGame(true), so before any touch start the null check turns the broadcast into a
	 * no-op.
	 */
	private BroadcastReceiver startConnectReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (connecting != null) {
				connecting.show();
			}
		}

	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext must be set before the receivers are registered, because both receivers and the
		// click handlers read it.
		mContext = getApplicationContext();
		dialogContext = this;
		// Both receivers are registered here and unregistered in onDestroy; the two calls must
		// stay paired, since unregistering a receiver that was never registered throws.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.privaria.project.gamehall.WaveBlazer.connSuccess");
		registerReceiver(connSuccessReceiver, filter);
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.privaria.project.gamehall.WaveBlazer.startconn");
		registerReceiver(startConnectReceiver, filter1);

		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		// requestWindowFeature has to run before setContentView, otherwise the framework throws
		// when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.game_details);


		payinfo = new PayInfo(this);
		// The launching intent must carry a "gamebean" extra: init, setDetails and
		// judgeStartGameStatus all dereference games without a null check.
		games = (GameListBeanAll)(getIntent().getSerializableExtra("gamebean"));
		// isPreinstalled is static, so this write is seen by every instance; it decides whether
		// launches are persisted and whether the download button installs a local APK.
		isPreinstalled = getIntent().getBooleanExtra("preinstallgame", false);
		init();
		initLeftAds();
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(connSuccessReceiver);
		unregisterReceiver(startConnectReceiver);
		mTopUserControl.onDestroy();
	};

	protected void onResume() {
		super.onResume();
		// The order matters for returning from the installer or a game: the details are refreshed
		// first, then the button state is re-evaluated against the currently installed packages.
		updateTheme();
		setDetails();
		judgeStartGameStatus();
		mTopUserControl.onResume();

		//启动更新用户信息的服务
		startService(new Intent(this, TimingUpdateDataToDBUserMsgService.class));
		LOG.d(DBG, TAG, "在游戏详情  GameDetailsActivity 启动个更新用户信息的服务");
	}

	/**
	 * UI控件初始化
	 */
	public void init() {
		// Looks up every view and wires all click listeners to onClick; it must run after
		// setContentView in onCreate and before onResume, which uses these fields.
		gamedetail_left = findViewById(R.id.gamedetail_left);
		back_gameCenter = (ImageButton) findViewById(R.id.back_gameCenter_but); // 返回游戏中心

		top = findViewById(R.id.img_details_title);
		topBanner = findViewById(R.id.gamedetailtop);
		gamedetail_left.setVisibility(View.VISIBLE);
		top.setVisibility(View.VISIBLE);
		back_gameCenter.setVisibility(View.VISIBLE);
		topBanner.setVisibility(View.VISIBLE);
		game_img = (ImageView) findViewById(R.id.game_details_img);// 游戏图片

		game_introduce = (TextView) findViewById(R.id.game_introduce_msg); // 游戏介绍
		game_operate = (ImageView) findViewById(R.id.game_operate_msg); // 操作说明
		start_game = (ImageButton) findViewById(R.id.start_game_but); // 开始游戏
		btn_touch_start = (Button) findViewById(R.id.btn_touch_start);
		btn_general_start = (Button) findViewById(R.id.btn_general_start);
		bt_regist = (ImageButton) findViewById(R.id.bt_regist);
		bt_help = (ImageButton) findViewById(R.id.bt_help);
		download_game = (ImageButton) findViewById(R.id.game_download_but); // 下载游戏
		gameDetailTitle = (ImageView) findViewById(R.id.img_details_title);

		exchange_bt = (ImageButton) findViewById(R.id.exchange_bt);
		recharge_button = (Button) findViewById(R.id.recharge);
		mBalance = (TextView) findViewById(R.id.balance_tv);
		mBalance.setVisibility(View.VISIBLE);
		mUserName = (TextView) findViewById(R.id.username_tv);
		// TopUserControl receives the username, balance and recharge views and drives their
		// content from here on.
		mTopUserControl = new TopUserControl(this, mUserName, mBalance, recharge_button);
		mTopUserControl.onCreate();
		// Sets the initial button state before the first onResume, which evaluates it again.
		judgeStartGameStatus();

		start_game.setOnClickListener(this);
		btn_touch_start.setOnClickListener(this);
		btn_general_start.setOnClickListener(this);
		bt_regist.setOnClickListener(this);
		bt_help.setOnClickListener(this);
		download_game.setOnClickListener(this);
		back_gameCenter.setOnClickListener(this);
		exchange_bt.setOnClickListener(this);
	}

	private void updateTheme() {
		String themeName = SystemSettingHelper.getTheme(this);
		// Only the "ZIP" theme swaps the title image; any other or missing theme keeps the
		// layout's default.
		if (themeName != null && "ZIP".equals(themeName)) {
			gameDetailTitle.setImageResource(R.drawable.hall_title_bg);
		}
	}

	/**
	 * 设置游戏的图片和简短描述
	 */
	@SuppressWarnings("deprecation")
	private void setDetails() {
		// The bean's resolution1 value is used as the key to load a bitmap already saved on
		// storage; when none loads, the default game picture is set as the background instead.
		String url = games.getResolution1();
		gameBmp = ImageUtils.getSDToBitmap(getApplicationContext(), url);
		if(gameBmp != null){
			game_img.setImageBitmap(gameBmp);
		}else{
			game_img.setBackgroundResource(R.drawable.gamelist_default);
		}
		game_introduce.setText(games.getIntroduction());
		games.getHowtoplay();
		// The operation image is the same drawable for every game.
		game_operate.setImageResource(R.drawable.operateimage);
	}

	private void initLeftAds() {
		ImageView leftImageAds = (ImageView) findViewById(R.id.game_details_advertisement);
		leftImageAds.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ADsModel.getADsByCategory(3, mContext);
		// The advertisement picture is a fixed drawable; tapping it reaches onClick, which opens
		// lAdsUrl in a browser.
		leftImageAds.setImageResource(R.drawable.gamedetails_ads);
		leftImageAds.setOnClickListener(this);
	}

	public static boolean isPreinstalled = false;
	private Context mContext;
	private ImageButton back_gameCenter;
	private boolean BUYGAMESTATUS = false;
	private ImageView game_img;
	private TextView game_introduce;
	private ImageView game_operate;
	private ImageButton start_game;
	private Button btn_touch_start;
	private Button btn_general_start;
	private Button recharge_button;
	private ImageButton bt_regist;
	private ImageButton bt_help;
	private ImageButton download_game;
	private ImageButton exchange_bt;//兑换按钮

	private ImageView gameDetailTitle;

	private ImageButton iosDev;
	private ImageButton androidDev;
	private ImageButton handShankDev;
	/**
	 * Shared with BalanceTask: created in its onPreExecute, then dismissed and set to null in its
	 * onPostExecute.
	 */
	private ProgressDialog exchange_dialog;

	/**
	 * Address opened in a browser when the left advertisement is tapped.
	 */
	private String lAdsUrl = "http://www.adsite.example/";
	private Map<RelativeLayout, Theme> themeMap = new HashMap<RelativeLayout, Theme>();

	private Bitmap gameBmp;

	private View gamedetail_left;
	private View top;
	private View topBanner;

	/**
	 * Dispatches every click listener set in init and initLeftAds by view id; ids not listed do
	 * nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.game_details_advertisement: //左侧广告拉下
			startBrowsers(lAdsUrl);
			break;
		case R.id.back_gameCenter_but:// 返回游戏中心
			finish();
			break;
		case R.id.game_download_but: //游戏下载 
			// A game from the catalogue goes through the background purchase check before
			// downloading; a preinstalled game is instead installed from an APK already in the
			// temporary install directory, named after the first entry of installApkName.
			if(!isPreinstalled){
				LoginBean bean = Common.USERBEAN;	
				new checkGamePurchase().execute();
			}
		  else
		  {
		    //本地安装游戏
            String apkPath = Common.INSTALL_TEMP_PATH + Common.installApkName[0] + ".apk";

            File file = new File(apkPath);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is required because mContext is the application context, and starting
                // an activity from a non-Activity context without it throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The package-archive MIME type on a file URI hands the APK to the system package
                // installer; a failure to start it is caught and reported with the apkError toast.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                LOG.d(DBG, TAG, "Install apk fail.  Reason: file no found");
                Toast.makeText(mContext, mContext.getString(R.string.apkError),Toast.LENGTH_LONG).show();
            }

		  }
			break;	
		case R.id.exchange_bt:
			new BalanceTask(this).execute();
			break;
		case R.id.start_game_but: // 开始游戏
		    // Launches the game the same way as general start, but disables only this button,
		    // leaving the touch and general buttons as they were.
		    Intent alertIntent = new Intent(mContext, OperateGuidActivity.class);
            Bundle bundle = new Bundle();
            games.setLastplaytime(System.currentTimeMillis());
            try {
                PackageManager pm = getPackageManager();
                Intent gameIntent = pm.getLaunchIntentForPackage(games.getPackagename());
                if(gameIntent != null){
                    if (!isPreinstalled) {
                        GameListModel.updateGameByID(games.getId(), games, GameDetailsActivity.this);
                    }
                    startActivity(gameIntent);
                }else {
                    Intent intent1 = new Intent();
                    intent1.setComponent(new ComponentName(games.getPackagename(), games.getActivityname()));
                    if (!isPreinstalled) {
                        GameListModel.updateGameByID(games.getId(), games, GameDetailsActivity.this);
                    }
                    startActivity(intent1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.packageNameError, Toast.LENGTH_SHORT).show();
            }
            start_game.setEnabled(false);
		    break;
			
		// True selects the touch path that first connects the controller; false launches the game
		// directly.
		case R.id.btn_touch_start:
			startGame(true);
			break;
		case R.id.btn_general_start:
			startGame(false);
			break;
		case R.id.bt_regist:
			// Registration and help pages come from string resources and open through
			// startBrowsers.
			startBrowsers(mContext.getString(R.string.registURL));
			break;
		case R.id.bt_help:
			startBrowsers(mContext.getString(R.string.help));
			break;
		}
	}

	/**
	 * Any failure, such as a URL that no installed app can view, shows the connectError toast
	 * instead of crashing the screen.
	 */
	private void startBrowsers(String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, R.string.connectError, Toast.LENGTH_LONG).show();
		}
	}

	// 游戏下载，存入游戏列表和游戏信息到数据库。
	public void download(final GameObject game) {
		// Only a save-path setting of 0 requires the SD card; with that setting and no card,
		// nothing is recorded or downloaded.
		if (SystemSettingHelper.getSavePath(mContext) == 0
				&& !Utils.checkSdcardAvailable()) {
			Toast.makeText(this, R.string.sdcard_disabled, Toast.LENGTH_LONG)
					.show();
		} else {
			final GameDB db = new GameDB(this);
			// isExsitTrack returns a state code for this game id: 1, 3 and 6 map to the
			// downloaded, downloading and paused prompts, and any other value leaves promptStrId
			// at -1, which starts a new download directly.
			int status = db.isExsitTrack(game.getId());
			int promptStrId = -1;
			switch (status) {
			case 1:
				promptStrId = R.string.download_label_downloaded;
				break;
			case 3:
				promptStrId = R.string.download_label_downloading;
				break;
			case 6:
				promptStrId = R.string.download_label_paused;
				break;
			}
			if (-1 != promptStrId) {
				// For an existing track the user must confirm; Cancel does nothing, while
				// Redownload inserts the game again and restarts the track but, unlike the direct
				// path, does not open DownloadActivity.
				new AlertDialog.Builder(this)
						.setTitle(R.string.tips)
						.setMessage(
								game.getName() + " "
										+ getResources().getString(promptStrId)
										+ getResources().getString(R.string.tips_redownload))
						.setNegativeButton(R.string.cancel, null)
						.setPositiveButton(R.string.redownload, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Toast.makeText(
										GameDetailsActivity.this,
										String.format(mContext.getString(R.string.downloading_toast),
												game.getName()), Toast.LENGTH_SHORT).show();
								db.insert(game);
								Utils.downloadTrack(game.getId(), game.getUrl());
							}
						}).create().show();

			} else {
				Toast.makeText(
						this,
						String.format(mContext.getString(R.string.add_downloadList),
								game.getName()), Toast.LENGTH_SHORT).show();
				// The direct path records the game, starts the track, then opens DownloadActivity
				// on its downloading list.
				db.insert(game);
				Utils.downloadTrack(game.getId(), game.getUrl());
				Intent intent = new Intent(mContext, DownloadActivity.class);
				intent.putExtra(DownloadActivity.DOWNLOADSTATUSKEY, DownloadActivity.DOWNLODINGFLAG);
				startActivity(intent);
			}
		}
	}

	/**
	 * Enqueues the APK with the system DownloadManager into the public Downloads directory, naming
	 * the file by the current time in milliseconds so that each request gets its own name, then
	 * shows the system download list.
	 */
	private void downloadGame(String url) {
		try {
			Uri uri = Uri.parse(url); 
			// The directory must exist before the destination is set, since the request cannot
			// write into a missing public directory.
			Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS).mkdirs();
			DownloadManager.Request dwreq = new DownloadManager.Request(uri);
			// With no game bean, the title and description fall back to fixed texts so the request
			// still has both.
			String title = games == null ? "Sample Game" : games.getName();
			dwreq.setTitle(title.trim());
			dwreq.setDescription(games == null ? "unknow" : games
					.getPackagename());
			dwreq.setMimeType("application/vnd.android.package-archive");
			String path = System.currentTimeMillis() + ".apk";
			dwreq.setDestinationInExternalPublicDir(
					Environment.DIRECTORY_DOWNLOADS, path.trim());
			dwreq.setShowRunningNotification(true);
			dwreq.setVisibleInDownloadsUi(true);
			DownloadManager download = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			download.enqueue(dwreq);
			startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
			Toast.makeText(mContext,
					mContext.getString(R.string.downloadGameMsg),
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, R.string.downloadManagerError,
					Toast.LENGTH_LONG).show();
			startBrowsers(url);
		}catch (NoClassDefFoundError e) {
			Toast.makeText(mContext, mContext.getString(R.string.downloadApk),
					Toast.LENGTH_LONG).show();
			startBrowsers(url);
		}
	}

	// 判断是否安装游戏
	private void judgeStartGameStatus() {
		// When the package is missing, all start buttons are disabled and the download button
		// stays enabled with either the download or the install style, chosen by isPreinstalled;
		// when installed, the start buttons are enabled and the download button is disabled with
		// the installed picture.
		if (!AppUtils.checkApkExist(mContext, games.getPackagename())) {
			start_game.setEnabled(false);
			btn_general_start.setEnabled(false);
			btn_touch_start.setEnabled(false);
			btn_general_start
					.setBackgroundResource(R.drawable.btn_general_unenable);
			btn_touch_start.setBackgroundResource(R.drawable.btn_touch_unenable);
			start_game.setBackgroundResource(R.drawable.start_game);
			// start_game is made non-focusable and focus is then requested on the back button, so
			// key navigation starts from the back button.
			start_game.setFocusable(false);
			start_game.setFocusableInTouchMode(false);
			start_game.requestFocus();
			start_game.requestFocusFromTouch();
			back_gameCenter.setFocusable(true);
			back_gameCenter.setFocusableInTouchMode(true);
			back_gameCenter.requestFocus();
			back_gameCenter.requestFocusFromTouch();
			if(!isPreinstalled){		
				download_game.setEnabled(true);
				download_game.setBackgroundResource(R.drawable.download_game_but_style);
			}else{
				download_game.setEnabled(true);
				download_game.setBackgroundResource(R.drawable.install_game_but_style);
			}
		} else {
			btn_general_start.setEnabled(true);
			btn_touch_start.setEnabled(true);
			btn_general_start
					.setBackgroundResource(R.drawable.btn_general_start_style);
			btn_touch_start.setBackgroundResource(R.drawable.btn_touch_start_style);
			start_game.setEnabled(true);
			start_game.setBackgroundResource(R.drawable.start_game_but_style);
			back_gameCenter.setFocusable(true);
			back_gameCenter.setFocusableInTouchMode(true);
			back_gameCenter.requestFocus();
			back_gameCenter.requestFocusFromTouch();
			start_game.setFocusable(false);
			start_game.setFocusableInTouchMode(false);
			start_game.requestFocus();
			start_game.requestFocusFromTouch();
			download_game.setEnabled(false);
			download_game.setFocusable(false);
			download_game.setFocusableInTouchMode(false);
			download_game.requestFocus();
			download_game.requestFocusFromTouch();
			download_game.setBackgroundResource(R.drawable.game_installed);
		}
	}

	/**
	 * Runs the purchase check: a non-cancelable spinner is shown on the UI thread, the server
	 * query runs in the background, and onPostExecute either prompts to buy, reports an error, or
	 * hands the game to download.
	 */
	public class checkGamePurchase extends
			AsyncTask<Void, Void, Integer> {

		ProgressDialog dialog = null;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(dialogContext);// Activity
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(mContext
					.getString(R.string.downloadGameDialogMsg));
			dialog.setCancelable(false);
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			super.onPreExecute();
		}

		// 查看游戏是否购买的返回值。 status = 0: 已购买的游戏或者免费游戏 status = 1: 未购买的游戏
		// 0是已购买，或免费游戏可以下载，1是未购买，不可以下载,应该跳出充值界面
		@Override
		protected Integer doInBackground(Void... params) {
			// Stays 3 when no game bean is present; otherwise it becomes 0 or 1 from the server
			// answer, or 4 when the query throws MyNetException.
			int status = 3;
			if (games == null) {
				status = 3;
			} else {
				LoginBean bean = Common.USERBEAN;
				try {
					// With no logged-in user bean, null is passed as the user name and the null
					// bean goes to GameMessage as well.
					boolean paid = new GameMessage(bean, mContext).checkPaidGoods(games.getId(),
							bean == null ? null : bean.getUserName());
					status = paid ? GAME_PURCHASED : NON_PURCHASED_GOODS;
				} catch (MyNetException e) {
					status = OBTAIN_SERVER_GAMEMSG_ERROR;
				}
			}
			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Downloading goes ahead when the game is purchased or its price is exactly 0.00. For
			// example, price 5.0 with result 1 opens the purchase dialog; price 0 with result 4
			// still downloads; price -1 with result 1 matches no inner branch, so nothing happens.
			if (result != GAME_PURCHASED && games.getGoodsPrice() != 0.00) {
				if (result == NON_PURCHASED_GOODS	&& games.getGoodsPrice() > 0) {
					// This local dialog is a new purchase prompt; it hides the task's progress
					// dialog field, which has already been dismissed above.
					MyDialog dialog = new MyDialog(dialogContext,
							mContext.getString(R.string.non_purchased_goods));
					dialog.show();
				} else if (result == LOAD_GAME_ERROR) {
					Toast.makeText(mContext,
							mContext.getString(R.string.loadGameMsgError),
							Toast.LENGTH_LONG).show();
				} else if (result == OBTAIN_SERVER_GAMEMSG_ERROR) {
					Toast.makeText(mContext,
							mContext.getString(R.string.checkGamepurchaError),
							Toast.LENGTH_LONG).show();
				}

			} else {
				// download only needs the name, download URL and id, so these are copied from the
				// bean into a new GameObject.
				GameObject game = new GameObject();
				game.setName(games.getName());
				game.setUrl(games.getDownloadurl());
				game.setId(games.getId());
				download(game);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Purchase prompt showing the given message; the buy button opens BuyGameActivity with the
	 * game id and price when a game bean exists, and both buttons close the dialog.
	 */
	public class MyDialog extends Dialog {

		private String msg;
		private String browsersURL = null;

		public MyDialog(Context context, String msg) {
			super(context, R.style.UserDialog);
			this.msg = msg;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			View view = getLayoutInflater().inflate(R.layout.buygame_dialog,
					null);
			TextView buyMsg = (TextView) view.findViewById(R.id.buyMsg);
			buyMsg.setText(msg);
			setContentView(view);
			// The buttons are looked up after setContentView, because Dialog.findViewById searches
			// the content view that has been set.
			ImageButton buyBut = (ImageButton) findViewById(R.id.buyBut);
			ImageButton buyCancel = (ImageButton) findViewById(R.id.buyCancel);
			buyBut.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					if (games != null) {
						Intent intent = new Intent(mContext,
								BuyGameActivity.class);
						intent.putExtra("game_id", games.getId());
						intent.putExtra("game_irmb",games.getGoodsPrice());
						startActivity(intent);
					}
					dismiss();
				}
			});
			buyCancel.setOnClickListener(new View.OnClickListener() {

				
				public void onClick(View arg0) {
					dismiss();
				}
			});
		}
	}

	@Override
        protected void onStart() {
            super.onStart();
        }

	/**
	 * In touch mode the connect broadcast with isStart true is sent now with the connecting dialog
	 * shown, unless the operate-guide alert setting is on, in which case the same intent goes to
	 * OperateGuidActivity as the alertOperateGuid extra; the game itself is launched later by
	 * connSuccessReceiver.
	 */
	private void startGame(boolean istouch) {
		if (istouch) {
			Intent alertIntent = new Intent(mContext, OperateGuidActivity.class);
			Bundle bundle = new Bundle();
			// A new dialog replaces the field on each touch start; both receivers act on whichever
			// instance is current.
			connecting = new ProgressDialog(this);
			connecting.setMessage("正在连接游戏棒...");
			// Cancelling the connecting dialog, for instance with the back key, sends the connect
			// broadcast again with isStart false.
			connecting.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					Intent connect = new Intent();
					connect.setAction("com.privaria.project.gamehall.WaveBlazer.connect");
					connect.putExtra("isStart",false);
					sendBroadcast(connect);
				}
			});
			Intent connect = new Intent();
			connect.setAction("com.privaria.project.gamehall.WaveBlazer.connect");
			connect.putExtra("isStart",true);
			if (!SystemSettingHelper.getAlertOperateGuid(mContext)) {
				connecting.show();
				sendBroadcast(connect);
			} else {
				bundle.putParcelable("alertOperateGuid", connect);
				alertIntent.putExtras(bundle);
				startActivity(alertIntent);
			}
		} else {
			Intent alertIntent = new Intent(mContext, OperateGuidActivity.class);
			Bundle bundle = new Bundle();
			// The general path launches immediately, using the same package-then-component
			// fallback and persistence rule as connSuccessReceiver, and then disables all start
			// buttons.
			games.setLastplaytime(System.currentTimeMillis());
			try {
				PackageManager pm = getPackageManager();
				Intent gameIntent = pm.getLaunchIntentForPackage(games.getPackagename());
				if(gameIntent != null){
					if (!isPreinstalled) {
						GameListModel.updateGameByID(games.getId(), games, GameDetailsActivity.this);
					}
					startActivity(gameIntent);
				}else {
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(games.getPackagename(), games.getActivityname()));
					if (!isPreinstalled) {
						GameListModel.updateGameByID(games.getId(), games, GameDetailsActivity.this);
					}
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.packageNameError, Toast.LENGTH_SHORT).show();
			}
			btn_general_start.setEnabled(false);
			btn_touch_start.setEnabled(false);
			btn_general_start.setBackgroundResource(R.drawable.btn_general_unenable);
			btn_touch_start.setBackgroundResource(R.drawable.btn_touch_unenable);
			start_game.setEnabled(false);
		}
	}



	/**
	 * Refreshes the account balance in the background and opens the exchange screen only when the
	 * balance is at least 10; an empty result string means success, anything else is the exception
	 * message shown as a toast.
	 */
	public class BalanceTask extends AsyncTask<Void, Void, String> {

		/**
		 * This field hides the activity's mContext; it holds the context given to the constructor,
		 * which onClick passes as the activity itself.
		 */
		private Context mContext;
		/**
		 * Stays 0.00 when the refresh throws, but it is only read when the result is empty, that
		 * is after a successful refresh.
		 */
		private Double balance = 0.00;
		private int irmb;
		private GameListBeanAll game;

		public BalanceTask(Context context) {
			super();
			this.mContext = context;
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "";
			try {
				balance=PayInfo.refreshBalance(mContext);
			} catch (MyNetException e) {
				result = e.getMessage();
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
		    // Dismissing and clearing the shared dialog lets the next task's onPreExecute build a
		    // fresh one.
		    if(exchange_dialog !=null){
		    	exchange_dialog.dismiss();
		       
		    }
		    exchange_dialog = null;
			if ("".equals(result)) {
				// For example, a balance of 9.99 shows the exchange_msg toast, while 10.0 opens
				// ExchangeActivity with the balance and the current game bean.
				if (balance >= 10) {
					Intent intent = new Intent(GameDetailsActivity.this, ExchangeActivity.class);
					intent.putExtra(ExchangeActivity.BALANCE, balance);
					Bundle bundle = new Bundle();
					bundle.putSerializable("gamebean", games);
					intent.putExtras(bundle);
					startActivity(intent);
				} else
					Toast.makeText(mContext,
							getResources().getString(R.string.exchange_msg),
							Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// The dialog is created only when none exists; if one is already showing, as when an
			// earlier task is still running, it is dismissed instead of being shown again.
			if (exchange_dialog == null) {
				exchange_dialog = new ProgressDialog(GameDetailsActivity.this);
				exchange_dialog.setTitle(GameDetailsActivity.this.getResources().getString(R.string.recharge_title));
				exchange_dialog.setMessage(GameDetailsActivity.this.getResources().getString(R.string.buy_game_refresh_balance));
			}

			if (!exchange_dialog.isShowing()) {
				exchange_dialog.show();
			} else {
				exchange_dialog.dismiss();
			}
			super.onPreExecute();
		}
	}

}
