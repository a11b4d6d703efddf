/*
 * Settings screen for the game hall: it keeps toggles in step with SystemSettingHelper, opens
 * pickers for language, resolution and theme, and lets the user check for a new version or refresh
 * game data. Clicks and focus changes both write selectItem, and dispatchKeyEvent reads it to
 * decide which D-pad presses to swallow. The manual version check runs on a worker thread and
 * reports back through update_handler, which closes the spinner and shows a toast. The data
 * refresh shows its own spinner, starts TimingUpdateDataToDBService, and closes the spinner when
 * MyReceiver gets a matching broadcast. Before the theme dialog opens, getSkinFile fills skinList,
 * and getSkinInforArr turns it into the rows that the dialog shows.
 */
package com.privaria.project.gamehall.WaveBlazer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.download.DownloadActivity;
import com.privaria.project.gamehall.WaveBlazer.download.GameDB;
import com.privaria.project.gamehall.WaveBlazer.download.GameObject;
import com.privaria.project.gamehall.WaveBlazer.download.Utils;
import com.privaria.project.gamehall.WaveBlazer.service.TimingUpdateDataToDBService;
import com.privaria.project.gamehall.WaveBlazer.theme.Theme;
import com.privaria.project.gamehall.WaveBlazer.theme.ThemeUtils;
import com.privaria.project.gamehall.WaveBlazer.update.UpdateSoftActivity;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;
import com.privaria.project.gamehall.WaveBlazer.utils.NetWorkIsConnect;
import com.privaria.project.gamehall.WaveBlazer.utils.RequestServerUtil;
import com.privaria.project.gamehall.WaveBlazer.utils.SystemSettingHelper;
import com.privaria.project.gamehall.WaveBlazer.utils.ZipFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the click and the focus listener for its rows, so onClick and onFocusChange
 * share one switch on view ids and both update selectItem.
 */
public class SystemsetActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Row identifiers kept in selectItem. RESUME is also passed to showMyDialog as the resume
	 * row's dialog id; 9 does not clash with the dialog ids 1 to 4 used there.
	 */
	private static final int RUN = 1;
	private static final int AUTOLOGIN=2;
	private static final int SAVEPWD=3;
	private static final int MYTHEM=4;
	private static final int DOWNLOADMG=5;
	private static final int AUTOUPDATE=6;
	private static final int	MSGUPDATE=7;
	private static final int HANDUPDATE=8;
	private static final int RESUME=9;

	private RelativeLayout layout_autorun, layout_autologin,layout_savepassword,
			layout_mytheme,layout_myDownLoadGame,layout_remindUpdate,layout_autoUpdate;
	private RelativeLayout layout_updatestyle,layout_language_select,layout_resolution_select,
											 layout_resume;
	private RelativeLayout handUpdate;//手动检查更新
	private RelativeLayout dataUpdate; //升级数据
	private Context mContext;

	/**
	 * Bundle key that carries toast text to update_handler; a missing or empty value makes the
	 * handler show the latest-version toast instead.
	 */
	private static final String UPDATEKEY = "hand_update_key";
	// 更新时的dialog
	private ProgressDialog hand_update_dialog;
	/**
	 * Passed to every LOG call as its enable flag.
	 */
	private static final boolean D = true;
	// LOG的标志，方便LOG的查找
	private static final String TAG = "SystemsetActivity";

	private CheckBox cb_autorun,cb_autologin,cb_savepassword,remindUpdate,autoUpdate;
	
	
	private String themePath;
	private MyReceiver myReceiver;
	// 升级数据
	private ProgressDialog loadGameDialog;
	/**
	 * Filled by getSkinFile with one '&'-separated info string per file found under themePath, and
	 * cleared before each theme dialog so repeated openings do not pile up duplicates.
	 */
	private ArrayList<String> skinList = new ArrayList<String>();
	/**
	 * Assigned only in onCreate when external storage is mounted, so otherwise it stays null.
	 */
	private String systemSkinPath;
	// 主题
	private Map<RelativeLayout, Theme> map = new HashMap<RelativeLayout, Theme>();
	private ImageButton bt_help;
	private AlertDialog dialog;
  //选择项目
	private int selectItem=RUN;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systemset);
		// The application context is used for strings and toasts, including from checkIfNeed's
		// worker thread, so no Activity reference is needed there.
		mContext=getApplicationContext();
		// Registers the two static MainActivity views under their theme images so that a later
		// skin change restyles the main screen too.
		map.put(MainActivity.layoutGamecenter, new Theme("hall_title_bg.9.png",
				R.drawable.hall_title_bg));
		map.put(MainActivity.mainBody, new Theme("hall_center_bg.png",
				R.drawable.hall_center_bg));
		setupLayouts();
		themePath = Common.SAVETHEME_ROOT_PATH;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The skin target is under the app's data directory, yet it is computed only when
			// external storage reports MEDIA_MOUNTED.
			systemSkinPath = Environment.getDataDirectory() + "/data/"
					+ this.getPackageName() + "/skin/";
		}
		bt_help = (ImageButton) findViewById(R.id.bt_help);
		bt_help.setOnClickListener(this);
	}

	// BroadcastReceiver广播接收
	@Override
	protected void onStart() {

		super.onStart();
		 // A fresh receiver is registered on each start and removed in onStop, so data-refresh
		 // broadcasts are heard only while the screen is visible.
		 myReceiver=new MyReceiver();
		 IntentFilter filter=new IntentFilter();
		 filter.addAction("com.andlisoft.17veegame.famous.runFirst");
		this.registerReceiver(myReceiver, filter);
	}
	@Override
	protected void onStop() {
	
		super.onStop();
		this.unregisterReceiver(myReceiver);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Checkbox states are reloaded from stored settings on every resume, so values changed on
		// other screens appear here.
		setupViews();
		// Returning from the download screen keeps DOWNLOADMG; any other value is reset to RUN.
		if(selectItem==DOWNLOADMG){
			selectItem=DOWNLOADMG;
		}else{
			selectItem=RUN;
		}
		
	}

	/**
	 * Binds every row and checkbox to this activity as click listener; only six rows also get
	 * focus listeners, so focusing any other row leaves selectItem unchanged.
	 */
	private void setupLayouts() {
		layout_autorun = (RelativeLayout) findViewById(R.id.layout_autorun);
		layout_autologin=(RelativeLayout)findViewById(R.id.layout_autologin);
		layout_savepassword=(RelativeLayout)findViewById(R.id.layout_savepassword);
		layout_mytheme=(RelativeLayout)findViewById(R.id.layout_mytheme);
		layout_myDownLoadGame=(RelativeLayout)findViewById(R.id.layout_myDownLoadGame);
		
		layout_language_select=(RelativeLayout)findViewById(R.id.layout_language_select);
		layout_resolution_select=(RelativeLayout)findViewById(R.id.layout_resolution_select);
		
		layout_autoUpdate=(RelativeLayout)findViewById(R.id.layout_autoUpdate);
		layout_remindUpdate=(RelativeLayout)findViewById(R.id.layout_remindUpdate);
		layout_resume=(RelativeLayout)findViewById(R.id.layout_resume);
		
		handUpdate=(RelativeLayout)findViewById(R.id.hand_update);
		autoUpdate=(CheckBox)findViewById(R.id.auto_update);
		remindUpdate=(CheckBox)findViewById(R.id.remind_update);
		cb_autorun = (CheckBox) findViewById(R.id.cb_autorun);
		cb_autologin = (CheckBox) findViewById(R.id.cb_auto_login);
		cb_savepassword = (CheckBox) findViewById(R.id.cb_savepassword);
		dataUpdate=(RelativeLayout)findViewById(R.id.data_update);
		
				
		cb_autorun.setOnClickListener(this);
		cb_autologin.setOnClickListener(this);
		cb_savepassword.setOnClickListener(this);
		layout_autoUpdate.setOnClickListener(this);
		layout_remindUpdate.setOnClickListener(this);

		layout_autorun.setOnClickListener(this);
		layout_autologin.setOnClickListener(this);
		layout_savepassword.setOnClickListener(this);
		layout_mytheme.setOnClickListener(this);
		layout_myDownLoadGame.setOnClickListener(this);
		
		layout_language_select.setOnClickListener(this);
		layout_resolution_select.setOnClickListener(this);
		layout_resume.setOnClickListener(this);
		
		handUpdate.setOnClickListener(this);
		autoUpdate.setOnClickListener(this);
		remindUpdate.setOnClickListener(this);
		
		dataUpdate.setOnClickListener(this);

		layout_autorun.setOnFocusChangeListener(this);
		layout_autoUpdate.setOnFocusChangeListener(this);
		layout_resolution_select.setOnFocusChangeListener(this);
		layout_resume.setOnFocusChangeListener(this);
		layout_myDownLoadGame.setOnFocusChangeListener(this);
		handUpdate.setOnFocusChangeListener(this);
	}

	/**
	 * Reads the five boolean settings and sets the matching checkboxes without writing anything
	 * back.
	 */
	private void setupViews() {
		cb_autorun.setChecked(SystemSettingHelper
				.getAutoRun(getApplicationContext()));
		
		cb_autologin.setChecked(SystemSettingHelper
				.getAutoLogin(getApplicationContext()));
		cb_savepassword.setChecked(SystemSettingHelper.getSavePassword(getApplicationContext()));
		
		autoUpdate.setChecked(SystemSettingHelper.getAutoUpdate(getApplicationContext()));
		remindUpdate.setChecked(SystemSettingHelper.getRemindUpdate(getApplicationContext()));
		
	}
	/**
	 * Opens the URL in whatever app handles ACTION_VIEW; any exception, including no app being
	 * able to handle it, is reported with the connectError toast.
	 */
	private void startBrowsers(String url){
		Uri uri;
		try {
			uri  = Uri.parse(url);
			
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, R.string.connectError, Toast.LENGTH_LONG).show();
		}
		
	}
	@Override
	public void onClick(View v) {
		// Each toggle case reads the stored flag, writes its negation and mirrors it on the
		// checkbox. A row and its checkbox share one case, so a tap on either toggles the setting
		// once.
		switch (v.getId()) {

		case R.id.layout_autorun:
		case R.id.cb_autorun:
			boolean autorun = SystemSettingHelper.getAutoRun(getApplicationContext());
			SystemSettingHelper.SetAutoRun(getApplicationContext(), !autorun);
			cb_autorun.setChecked(!autorun?true:false);
			selectItem=RUN;
			break;
		case R.id.layout_autologin:
		case R.id.cb_auto_login:
			boolean autologin = SystemSettingHelper.getAutoLogin(getApplicationContext());
			SystemSettingHelper.setAutoLogin(getApplicationContext(), !autologin);
			cb_autologin.setChecked(!autologin?true:false);
			// Turning auto-login on also turns save-password on, which keeps the rule that
			// auto-login implies a saved password.
			if(!autologin){
				SystemSettingHelper.setSavePassword(getApplicationContext(), true);
				cb_savepassword.setChecked(true);
			}
			selectItem=AUTOLOGIN;
			break;
		case R.id.layout_savepassword:
		case R.id.cb_savepassword:
			  boolean saveflag = SystemSettingHelper.getSavePassword(getApplicationContext());
				SystemSettingHelper.setSavePassword(getApplicationContext(), !saveflag);
				cb_savepassword.setChecked(!saveflag?true:false);
				boolean autoLoginflag = SystemSettingHelper.getAutoLogin(getApplicationContext());
				// Keeps the same rule from the other side. If save-password was on and is being
				// switched off while auto-login is on, auto-login is switched off too; for
				// example, auto=true and save=true gives save=false and auto=false after the tap.
				if(autoLoginflag){
					if(saveflag){
						SystemSettingHelper.setAutoLogin(getApplicationContext(), false);
						cb_autologin.setChecked(false);
					}
				}
				selectItem=SAVEPWD;
			break;


		case R.id.layout_mytheme:
			if(skinList!=null){
				skinList.clear();
			}
			this.getSkinFile(themePath);
			showMyDialog(MY_THEME_ID);
			selectItem=MYTHEM;
			break;

		case R.id.layout_myDownLoadGame:
			startActivity(new Intent(this, DownloadActivity.class));
			selectItem=DOWNLOADMG;
			break;
		case R.id.layout_language_select:
			showMyDialog(LANGUAGE_SELECT_ID);
			break;
			
		case R.id.layout_resolution_select:
			showMyDialog(RESOLUTION_SELECT_ID);
			break;

		case R.id.layout_resume:
			showMyDialog(RESUME);
			break;
			
		// Auto-update and update reminders never stay on together: each toggle clears the other.
		// For example, auto=false and remind=true becomes auto=true and remind=false, and
		// switching auto back off leaves both off.
		case R.id.layout_autoUpdate:
		case R.id.auto_update:
			boolean autoUpDate = SystemSettingHelper.getAutoUpdate(this);
			SystemSettingHelper.setAutoUpdate(this, !autoUpDate);
			autoUpdate.setChecked(!autoUpDate?true:false);

			SystemSettingHelper.setRemindUpdate(this, false);
			remindUpdate.setChecked(SystemSettingHelper.getRemindUpdate(this));
			selectItem=AUTOUPDATE;
			break;
		case R.id.layout_remindUpdate:
		case R.id.remind_update:
			boolean remindUpDate = SystemSettingHelper.getRemindUpdate(this);
			SystemSettingHelper.setRemindUpdate(this, !remindUpDate);
			remindUpdate.setChecked(!remindUpDate?true:false);

			SystemSettingHelper.setAutoUpdate(this, false);
			autoUpdate.setChecked(SystemSettingHelper.getAutoUpdate(this));
			selectItem=MSGUPDATE;
			break;


		case R.id.hand_update:
			// The spinner cannot be cancelled, and only update_handler closes it, when a message
			// with non-empty text arrives; each result branch of checkIfNeed, and the offline
			// branch below, sends such text.
			hand_update_dialog = new ProgressDialog(this);
			hand_update_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			hand_update_dialog.setMessage(mContext.getString(R.string.check_apkVersion));
			hand_update_dialog.setCancelable(false);
			if(hand_update_dialog!=null&&!hand_update_dialog.isShowing()){
				hand_update_dialog.show();
				// When offline, the network-error text goes through the same handler path as a
				// failed request, so the spinner closes and the error toast appears.
				boolean network = NetWorkIsConnect.theNetIsOK(this, true);
				if (network) {
					checkIfNeed();
				}else {
					//网络错误
					Message msg =new Message();
					Bundle data =new Bundle();
					data.putString(UPDATEKEY, mContext.getString(R.string.app_network));
					msg.setData(data);
					update_handler.sendMessage(msg);
					LOG.d(D, TAG, "网络错误！！");
				}
			
			}
			selectItem=HANDUPDATE;
			break;

		case R.id.data_update:
			this.startUpdateData();
			break;
			
		// Opens the address held in the help string resource in a browser.
		case R.id.bt_help:
			this.startBrowsers(mContext.getString(R.string.help));
		default:
			break;
		}

	}

	// 选择对话框的item
	private static final int LANGUAGE_SELECT_ID = 1;

	private static final int RESOLUTION_SELECT_ID = 2;
	
	private static final int UPDATE_STYLE_ID = 3;
	
	private static final int MY_THEME_ID = 4;
	// 第一位置
	private static final int LANGUAGE_LOCATION_ID = 5;

	private static final int RESOLUTION_LOCATION_ID = 6;
	
	private static final int UPDATESTYLES_LOCATION_ID=8;

	private static final int MYTHEME_LOCATION_ID = 7;

	
	/*语言、分辨率、主题等选择对话框*/
	private void showMyDialog(int id) {
		String buttonRes[];
		switch (id) {

		case LANGUAGE_SELECT_ID:
			buttonRes = getArray(R.array.languages);
			new AlertDialog.Builder(this).setTitle(R.string.language_select)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(getArray(R.array.languages), getLocation(LANGUAGE_LOCATION_ID, buttonRes),

					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							SystemSettingHelper.setLanguage(
									getApplicationContext(), which);
							dialog.dismiss();

						}

						
					})
					.setNegativeButton(R.string.cancel, null).show();
			break;

		case RESOLUTION_SELECT_ID:
			buttonRes = getArray(R.array.resolutions);
			new AlertDialog.Builder(this).setTitle(R.string.resolution_select)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(getArray(R.array.resolutions), getLocation(RESOLUTION_LOCATION_ID, buttonRes),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SystemSettingHelper.setResolution(
											getApplicationContext(), which);
									dialog.dismiss();
								}
							})
					.setNegativeButton(R.string.cancel, null).show();
			break;

		case MY_THEME_ID:
			// Row 0 is a fixed entry: the "ZIP" marker plus the default-theme label.
			final String dialog_options[] = { "ZIP", getString(R.string.theme_default) };


			// In every row, column 0 is what gets appended to themePath and saved as the theme,
			// and column 1 is the label MyAdapter shows.
			final String[][] skinData = getSkinInforArr(skinList);

			int size = 1;
			if (skinData != null) {
				size += skinData.length;
			}
			// One extra row for the default entry; for example, two skins found give 3 rows, with
			// the skins at indices 1 and 2.
			final String[][] skinData2rows = new String[size][2];
			skinData2rows[0] = dialog_options;
			if (skinData != null) {
				for (int j = 0; j < skinData.length; j++) {
					skinData2rows[j + 1] = skinData[j];
				}
			}


			dialog = new AlertDialog.Builder(this).setTitle(R.string.mytheme)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setAdapter(new MyAdapter(this, skinData2rows),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// The "ZIP" marker row puts back the built-in title and body
									// drawables. Any other row unzips its archive from themePath
									// into systemSkinPath and then reapplies the theme through
									// map.
									if (skinData2rows[which][0] != null
											&& skinData2rows[which][0].equals("ZIP")) {

										if (MainActivity.layoutGamecenter != null) {
											MainActivity.layoutGamecenter
													.setBackgroundResource(R.drawable.hall_title_bg);
										}
										if (MainActivity.mainBody != null) {
											MainActivity.mainBody
													.setBackgroundResource(R.drawable.hall_center_bg);
										}
									} else {
										ZipFileUtils.Unzip(themePath
												+ skinData2rows[which][0],
												systemSkinPath);
										ThemeUtils.updateTheme(
												SystemsetActivity.this, map);
									}
									// Runs for both branches, so choosing the default stores "ZIP"
									// as the theme value.
									SystemSettingHelper.setTheme(SystemsetActivity.this, skinData2rows[which][0]);
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {


								}
							}).create();
			dialog.show();
			break;
			
		// The resume row shows only a notice titled as not yet supported, with a cancel button.
		case RESUME:
			new AlertDialog.Builder(this).setTitle("暂不支持")
			.setIcon(android.R.drawable.ic_dialog_info)
					.setNegativeButton(R.string.cancel, null)
					.show();
			break;

		default:

			break;
		}

	}

	/**
	 * Reads the stored index for the given list. A negative value or one above str_item.length
	 * becomes 0, and an unknown typeId also gives 0; for example, a stored 5 with 3 items gives 0.
	 */
	private int getLocation(int typeId, String[] str_item) {
		int location = 0;

		switch (typeId) {

		case LANGUAGE_LOCATION_ID:
			location = SystemSettingHelper.getLanguage(getApplicationContext());

			break;
		case RESOLUTION_LOCATION_ID:
			location = SystemSettingHelper
					.getResolution(getApplicationContext());
			break;
		case MYTHEME_LOCATION_ID:
			location = SystemSettingHelper.getMytheme(getApplicationContext());
			break;
			
		case UPDATESTYLES_LOCATION_ID:
			location = SystemSettingHelper.getUpdateStyle(getApplicationContext());
		default:
			break;
		}
		// 判断location是否超出范围
		if (location < 0 || location > str_item.length) {
			location = 0;
		}
		return location;
	}

	
	// 获取字符串
	private String[] getArray(int strId) {
		// Reads a string-array resource through the application's resources.
		return getApplication().getResources().getStringArray(strId);
	}

	/**
	 * Walks path recursively, so every regular file at any depth adds one entry to skinList. A
	 * missing path, or a directory whose listFiles returns null, adds nothing.
	 */
	private void getSkinFile(String path) {
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				File[] files = file.listFiles();
				if (files != null) {
					for (File temp : files) {
						if (temp.isDirectory()) {
							getSkinFile(temp.getPath());
						} else {

							skinList.add(ZipFileUtils
									.getSkinInfo(temp.getAbsolutePath()));
						}
					}
				}
			}
		}
	}

	/**
	 * Returns null for a null or empty list, which showMyDialog treats as no skins. Each entry is
	 * split on '&', and the result replaces the preallocated row; for example, "a.zip&Blue"
	 * becomes {"a.zip", "Blue"}.
	 */
	private String[][] getSkinInforArr(ArrayList<String> skinArrList) {
		String[][] skinNameArr = null;
		if (skinArrList != null && skinArrList.size() != 0) {
			skinNameArr = new String[skinArrList.size()][2];
			Pattern pattern = Pattern.compile("[&]");
			for (int i = 0; i < skinArrList.size(); i++) {
				String temp = skinArrList.get(i);
				skinNameArr[i] = pattern.split(temp);
			}
		}
		return skinNameArr;
	}

	/**
	 * Only gaining focus writes selectItem; losing it changes nothing. The resolution row records
	 * RESUME and the resume row records RECOVER, and dispatchKeyEvent only checks these values
	 * against RUN and HANDUPDATE.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.layout_autorun:
			if (hasFocus) {
				selectItem = RUN;
			}
			break;
		case R.id.layout_myDownLoadGame:
			if (hasFocus) {
				selectItem = DOWNLOADMG;
			}
			break;

		case R.id.layout_resolution_select:
			if (hasFocus) {
				selectItem = RESUME;
			}
			break;

		case R.id.layout_resume:
			if (hasFocus) {
				selectItem = RECOVER;
			}
			break;
			
		case R.id.layout_autoUpdate:
			if (hasFocus) {
				selectItem = AUTOUPDATE;
			}
			break;
		case R.id.hand_update:
			if (hasFocus) {
				selectItem = HANDUPDATE;
			}
			break;
		

		default:
			break;
		}

	}
	/**
	 * Used only as the value onFocusChange records for the resume row.
	 */
	private static final int RECOVER=10;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(D)LOG.d(D, TAG, "event: "+event.toString());
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
			
			if (selectItem == RUN) {
				return true;
			}
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {

			if (selectItem == HANDUPDATE) {
				return true;
			}
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			
			// D-pad left raises the shared Common flag but is still passed on to the normal
			// dispatch below.
			Common.systemSettingToMainActivity=true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Backs the theme dialog with the rows built in showMyDialog. The click callback uses only the
	 * position, so getItem returning null does no harm.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private String[][] strArr;

		public MyAdapter(Context context, String[][] strArr) {
			super();
			this.inflater = LayoutInflater.from(context);
			this.strArr = strArr;
		}

		@Override
		public int getCount() {
			return strArr.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {

				// Inflates each row without a parent; a recycled view keeps its ViewHolder in the
				// tag, so findViewById runs once per created view.
				convertView = inflater.inflate(R.layout.skin_item, null);

				viewHolder = new ViewHolder();
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.viewName);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Column 1 of each row is the visible label.
			viewHolder.textView.setText(strArr[position][1]);
			return convertView;
		}
	}

	private static class ViewHolder {
		TextView textView = null;
		RadioButton themeRB = null;
	}

	/**
	 * The spinner cannot be cancelled; it closes only when MyReceiver gets a broadcast with
	 * data=true while both Common skip values equal 2. Common.needUpdate is set before the service
	 * is started.
	 */
	public void startUpdateData() {
		loadGameDialog = new ProgressDialog(this);
		loadGameDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadGameDialog.setIcon(android.R.drawable.ic_dialog_alert);
		loadGameDialog.setTitle(getResources().getString(R.string.loadTitle));
		loadGameDialog.setMessage(getResources().getString(R.string.loadMsg));
		loadGameDialog.setCancelable(false);
		if (loadGameDialog != null && !loadGameDialog.isShowing()) {
			loadGameDialog.show();
		}

		Common.needUpdate=true;
		Intent updateDataService=new Intent(this,TimingUpdateDataToDBService.class);
		startService(updateDataService);
	}
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LOG.e(D, TAG, "接收到广播: "+Common.ANIMASKIP +" service "+Common.SERVICESKIP);
			Bundle bundle=intent.getExtras();
			// Bundle.getBoolean returns false when "data" is absent, so such a broadcast leaves
			// the dialog open.
			boolean loadSuccess=bundle.getBoolean("data");
			if(loadSuccess&&Common.SERVICESKIP==2&&Common.ANIMASKIP==2){
				LOG.e(D, TAG, "接收到广播,跳转");
				if(loadGameDialog!=null&&loadGameDialog.isShowing()){
					loadGameDialog.dismiss();
				}
			}
			
		}

	}
	/**
	 * 检查版本更新Handler，主要是处理没有新版本的情况
	 */
	Handler update_handler = new Handler() {
		// The handler is created with the activity on the main thread, so messages posted from
		// checkIfNeed's worker thread arrive here, where dialogs and toasts may be used. Empty
		// text shows the latest-version toast and leaves the spinner alone; any other text closes
		// the spinner and is shown as a toast.
		public void handleMessage(Message msg) {
			if (msg != null) {
				Bundle data = msg.getData();
				if (data != null) {
					String dialog_msg = data.getString(UPDATEKEY);
					if (dialog_msg == null || "".equals(dialog_msg)) {
						Toast.makeText(mContext, R.string.latest_version,
								Toast.LENGTH_LONG).show();
					} else {
						// 进度dialog取消
						if (hand_update_dialog != null
								&& hand_update_dialog.isShowing()) {
							hand_update_dialog.dismiss();

						}
						Toast.makeText(mContext, dialog_msg, Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		}
	};
	/**
	 * Fetches the version JSON from Common.JSONDATAPATH on a new thread and compares the server's
	 * versioncode with the installed versionCode. A null response, a parse error or any other
	 * exception all report the network-error text.
	 */
	public void checkIfNeed() {
		new Thread() {
			@Override
			public void run() {
				String jsonContent = RequestServerUtil
						.getHttpResponse(Common.JSONDATAPATH);
				// 获取jsonContent数据
				LOG.d(D, TAG, "jsonContent= " + jsonContent);
				// 没有获取到数据
				if (jsonContent == null) {

					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString(UPDATEKEY, mContext.getString(R.string.app_network));
					msg.setData(data);
					update_handler.sendMessage(msg);
				} else {
					try {
						// 获取本地版本号
						int localversion = mContext
								.getPackageManager()

								.getPackageInfo(
										mContext.getPackageName(),
										0).versionCode;

						// Wrapping the response in brackets lets a single JSON object be parsed as
						// a one-element array and read at index 0.
						jsonContent = "[" + jsonContent + "]";
						JSONArray jsonObjs = new JSONArray(jsonContent);
						JSONObject jsonObj = jsonObjs.getJSONObject(0);
						if (jsonObj != null) {

							int versioncode = jsonObj.getInt("versioncode");

							String apkurl = jsonObj.getString("apkurl");
							// get versionname
							String versionname = jsonObj.getString("versionname");
							// get introduce
							String introduce = jsonObj.getString("introduce");
							LOG.d(D, TAG, "versioncode："
									+ versioncode);

							LOG.d(D, TAG, "apkurl: " + apkurl
									+ " localversion: " + localversion
									+ " nowVersion: " + versioncode);
							// 比较当前的版本号服务器版本号，如果服务器版本号高于本地版本号
							if (apkurl != null && !"".equals(apkurl)
									&& localversion < versioncode) {
								// The file name is the text after the last '/'; for example,
								// ".../dl/game.apk" gives "game.apk". With no '/' at all,
								// lastIndexOf returns -1 and the whole URL is kept.
								int beginIndex = apkurl.lastIndexOf('/');
								String softname = apkurl
										.substring(beginIndex + 1);
								Bundle b = new Bundle();
								b.putString("apkurl", apkurl);
								b.putString("versionname", versionname);
								b.putString("introduce", introduce);
								b.putString("softname", softname);
								b.putInt("version", localversion);
								b.putInt("newVersion", versioncode);
								Intent update_intent = new Intent(
										mContext,
										UpdateSoftActivity.class);
								update_intent.putExtras(b);
								update_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(update_intent);
								LOG.e(D, TAG,"start  UpdateSoftActivity");
								Message msg = new Message();
								Bundle data = new Bundle();
								data.putString(UPDATEKEY,mContext
												.getString(R.string.update_gameCenter_version));
								msg.setData(data);
								update_handler.sendMessage(msg);
							LOG.d(D, TAG, "send handler");
							} else {
								LOG.d(D, TAG,"更新的url为空或者版本号小于当前版本");
								Message msg = new Message();
								Bundle data = new Bundle();
								data.putString(UPDATEKEY, mContext
										.getString(R.string.latest_version));
								msg.setData(data);
								update_handler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString(UPDATEKEY, mContext
								.getString(R.string.app_network));
						msg.setData(data);
						update_handler.sendMessage(msg);
					}  catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString(UPDATEKEY, mContext
								.getString(R.string.app_network));
						msg.setData(data);
						update_handler.sendMessage(msg);
					}

				}
			}
		}.start();
	}
	
	/**
	 * Queues a game download once the SD card check passes. Stored status 1, 3 or 6 maps to the
	 * downloaded, downloading or paused label and asks for confirmation before downloading again;
	 * any other status inserts the game and starts the download at once.
	 */
	public void handUpdate(GameObject gameObject){
		final GameObject game =  gameObject;
		if(!Utils.checkSdcardAvailable()){
			Toast.makeText(this, "SD卡不可用！", Toast.LENGTH_LONG).show();
		}else{
			GameDB db = new GameDB(this);
			int result = 0, status = db.isExsitTrack(game.getId());
			switch(status){
			case 1:
				result = R.string.download_label_downloaded;
				break;
			case 3:
				result = R.string.download_label_downloading;
				break;
			case 6:
				result = R.string.download_label_paused;
				break;
			default:
				break;
			}
			if(0 != result){
				// A final copy, so the anonymous confirm listener can insert into the same GameDB
				// instance.
				final  GameDB db2 = db;
				new AlertDialog.Builder(this)
				.setTitle(R.string.tips)
				.setMessage(game.getName() + " " + getResources().getString(result)+getResources().getString(R.string.tips_redownload))
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.redownload, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(SystemsetActivity.this, game.getName() + "downloading....", Toast.LENGTH_SHORT).show();
						// As in the direct path, the game is stored before Utils.downloadTrack
						// starts fetching its URL under its id.
						db2.insert(game); //保存游戏信息
						
						Utils.downloadTrack(game.getId(), game.getUrl());
						
					}
				}).create().show();
				
			}else{
				Toast.makeText(this, game.getName() + " 已添加到下载列表!", Toast.LENGTH_SHORT).show();
				db.insert(game); //保存游戏信息
				//添加下载任务
				Utils.downloadTrack(game.getId(), game.getUrl());
			}
			
		}
	}
	
	
};
