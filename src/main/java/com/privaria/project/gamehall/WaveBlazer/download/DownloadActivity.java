/*
 * Shows two tabs of download tasks in one ListView: finished games and games still downloading,
 * both loaded from GameDB. mFlag records which tab is shown, and each tab button rebuilds the
 * adapter from the database. While the activity is started, "status_change" broadcasts update
 * progress rows. A row is located by track_id through the adapter's id-to-position map, and
 * finished items are removed from the list. Clicks and long clicks send pause, resume or cancel
 * intents to DownloadService. D-pad keys move focus between the list and the two buttons, tracked
 * by an index into mFocusView.
 */
package com.privaria.project.gamehall.WaveBlazer.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.utils.CustomDialog;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.ArrayList;

public class DownloadActivity extends Activity implements AdapterView.OnItemLongClickListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "DownloadActivity";
	private static final boolean DBG = true;

	/**
	 * These values double as indexes into mFocusView, so DPAD_DOWN can move focus from the list
	 * straight back to the tab button of the shown tab.
	 */
	public static final int DOWNLODDEDFLAG = 1;
	public static final int DOWNLODINGFLAG = 2;

	public static final String DOWNLOADSTATUSKEY = "DownloadActivity_DOWNLOADSTATUSKEY";

	private Context mContext;

	private Button mDownloadedBtn;
	private Button mDownloadingBtn;
	private ListView mDownloadListView;

	private GameDB mGameDB;

	/** 标志当前是显示的正在下载还是下载完需要的界面 */
	private int mFlag = DOWNLODDEDFLAG;

	// 已经下载完的应用
	private DownloadedListAdapter mDownLoadedAdapter = null;

	private ArrayList<GameObject> mDownloadedList;

	// 显示正在下载的内容
	private DownloadingListAdapter mDownloadingAdapter = null;

	private ArrayList<GameObject> mDownloadingList;

	private Handler handler = new Handler();

	/**
	 * Posted 3000 ms after the last in-progress item finishes, so the finished tab is shown.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// 下载完成后自动跳转到已下载页面
			mDownloadedBtn.performClick();
		}
	};

	/**
	 * Index 0 is the list, 1 the finished tab button and 2 the in-progress tab button, as filled
	 * in initialize.
	 */
	private View[] mFocusView = new View[3];
	private int mFocusViewIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("title");

		setContentView(R.layout.download_activity_view);
		mContext = getApplicationContext();

		initialize();

		// Any value other than the two flags falls through to the in-progress tab. performClick
		// runs the button's listener, so the matching list is loaded here.
		mFlag = getIntent().getIntExtra(DOWNLOADSTATUSKEY, DOWNLODDEDFLAG);
		// 界面刚开始的定义是显示已下载
		switch (mFlag) {
			case DOWNLODDEDFLAG :
				mDownloadedBtn.performClick();
				break;
			case DOWNLODINGFLAG :
				mDownloadingBtn.performClick();
				break;
			default :
				mDownloadingBtn.performClick();
				break;
		}

		// The service is started on every create so that later pause, resume and cancel intents
		// have a running target.
		Intent intent = new Intent(this, DownloadService.class);
		startService(intent);
	}

	/**
	 * 初始化View,包括按钮,监听器等
	 */
	private void initialize() {
		mGameDB = new GameDB(this);

		mDownloadedBtn = (Button) findViewById(R.id.downloaded_btn);
		mDownloadedBtn.setOnClickListener(downloadedListener());

		mDownloadingBtn = (Button) findViewById(R.id.downloading_btn);
		mDownloadingBtn.setOnClickListener(downloadingListener());

		mDownloadListView = (ListView) findViewById(R.id.download_listview);
		mDownloadListView.setItemsCanFocus(true);
		mDownloadListView.setOnItemLongClickListener(this);
		mDownloadListView.setOnItemClickListener(this);

		mFocusView[0] = mDownloadListView;
		mFocusView[1] = mDownloadedBtn;
		mFocusView[2] = mDownloadingBtn;
	}

	private View.OnClickListener downloadedListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFocusViewIndex = 1;
				// The finished list is made unfocusable and the in-progress list focusable, so
				// focus inside rows only applies while downloads can be controlled.
				mDownloadListView.setFocusable(false);
				downLoadedMethod();
			}
		};
	}

	private void setFocusViewByIndex(int index) {
		// Requesting focus on a button also clicks it, which switches tabs and reloads that list
		// from the database.
		mFocusView[index].requestFocus();
		if (mFocusView[index] instanceof Button) {
			mFocusView[index].performClick();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass result is kept unless a branch below handles the key and returns true.
		boolean result = super.onKeyDown(keyCode, event);
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP :
				/*
				 * 标签获得焦点时,焦点移到列表
				 */
				if (mFocusViewIndex > 0) {
					mFocusViewIndex = 0;
					setFocusViewByIndex(mFocusViewIndex);

					result = true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN :
				/*
				 * 列表获得焦点时,焦点移回当前显示的标签
				 */
				if (mFocusViewIndex == 0) {
					// With mFlag 1 focus goes to the finished tab button, and with mFlag 2 to the
					// in-progress button.
					mFocusViewIndex = mFlag;
					setFocusViewByIndex(mFocusViewIndex);
					result = true;
				}

				break;
			case KeyEvent.KEYCODE_DPAD_LEFT : // 左键
				/*
				 * 焦点在下载中标签或下载中列表时,移到已下载标签
				 */
				if (mFocusViewIndex == 2) {
					mFocusViewIndex = 1;
					setFocusViewByIndex(mFocusViewIndex);
					result = true;
				} else if (mFocusViewIndex == 0 && mFlag == DOWNLODINGFLAG) {
					mFocusViewIndex = 1;
					setFocusViewByIndex(mFocusViewIndex);

					result = true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT : // 右
				/*
				 * 焦点在已下载标签或已下载列表时,移到下载中标签
				 */
				if (mFocusViewIndex == 1) {
					mFocusViewIndex = 2;
					setFocusViewByIndex(mFocusViewIndex);
					result = true;
				} else if (mFocusViewIndex == 0 && mFlag == DOWNLODDEDFLAG) {
					// 当已下载的列表获取焦点后,直接按右键,返回到下载中的控件上
					mFocusViewIndex = 2;
					setFocusViewByIndex(mFocusViewIndex);

					result = true;
				}
				break;
		}
		return result;
	}

	/**
	 * 已经下载完成的列表
	 */
	private void downLoadedMethod() {
		mDownloadedBtn.setBackgroundResource(R.drawable.downloaded_clicked);
		mDownloadingBtn.setBackgroundResource(R.drawable.downloading_btn);
		mFlag = DOWNLODDEDFLAG;

		// The list is re-read on every switch, so changes made while the other tab was shown
		// appear.
		mDownloadedList = mGameDB.getAllDownloaded();
		int size = 0;
		if (mDownloadedList != null) {
			size = mDownloadedList.size();
		}
		mDownLoadedAdapter = new DownloadedListAdapter(this, mDownloadedList);

		mDownloadListView.setAdapter(mDownLoadedAdapter);
		// The observer clears list focus whenever the finished adapter's data changes.
		mDownLoadedAdapter.registerDataSetObserver(mDownLoadedChangeObserver);
	}

	DataSetObserver mDownLoadedChangeObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// 当adapter有改变的时候,要让listview去除焦点,因为如果有按钮获得焦点的时候,被删除以后,listview
			// 会获得焦点,这个时候再点击确定等,就会有异常的现象出现
			mDownloadListView.clearFocus();
		}

	};

	private View.OnClickListener downloadingListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFocusViewIndex = 2;
				mDownloadListView.setFocusable(true);
				downLoadingMethod();
			}
		};
	}

	/**
	 * 获取正在下载的列表
	 */
	private void downLoadingMethod() {
		mDownloadedBtn.setBackgroundResource(R.drawable.downloaded_btn);
		mDownloadingBtn.setBackgroundResource(R.drawable.downloading_clicked);
		mFlag = DOWNLODINGFLAG;

		setDownloadingList();
	}

	private BroadcastReceiver mDownloadStatus = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Defaults: track_id -1, which matches no mapped item; status 3; percent -1; file size
			// 0.
			int singleid = intent.getIntExtra("track_id", -1);

			int status = intent.getIntExtra("download_status", 3);

			int percent = intent.getIntExtra("download_percent", -1);

			long fileSize = intent.getLongExtra("download_file_size", 0);

			LOG.d(DBG, TAG, "接收到下载进度的广播,进度为: " + percent + " fileSize: " + fileSize);

			// 只有当前显示的是下载中的时候才开始接收信息
			if (mFlag == DOWNLODINGFLAG && mDownloadingAdapter != null
					&& mDownloadingAdapter.itemIdPositionMaps.get(singleid) != null) {

				// The position comes from the adapter's id-to-position map, so the broadcast only
				// affects rows that adapter knows.
				int position = mDownloadingAdapter.itemIdPositionMaps.get(singleid);
				if (position <= mDownloadingList.size()) {
					// 1: 下载完成
					if (status == 1) {
						try {
							// 删除正在下载的列表中删除该项数据
							mDownloadingList.remove(position);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 如果下载列表的大小变成了0,就不再去通知系统更新任何东西了
						if (mDownloadingList.size() == 0) {
							handler.postDelayed(runnable, 3000);
						} else {
							mDownloadingAdapter.notifyDataSetChanged();
						}
					} else {
						DownloadStatus ds = new DownloadStatus();
						ds.progress = percent;
						ds.status = status;
						ds.fileSize = fileSize;

						// 每次接受到数据之后都存储到map里面
						mDownloadingAdapter.positionStatusMap.put(position, ds);

						DownloadBaseAdapter.ViewHolder holder = mDownloadingAdapter.getViewHolder(position);
						// Only a row with a holder and a non-negative status is redrawn. The
						// item's stored status is updated too, so a later click in downloadChange
						// sends the right command.
						if (holder != null && status >= 0) {
							DownloadingItemView itemView = (DownloadingItemView) holder.view;
							itemView.updateDownloadProgressAndStatus(percent, status, fileSize);
							// 更新列表中的下载状态
							if (mDownloadingList != null && mDownloadingList.size() > 0) {
								try {
									GameObject gameObject = mDownloadingList.get(position);
									if (gameObject != null) {
										gameObject.setDownloadstatus(status);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}

			}
		}

	};

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("status_change");
		// Registered in onStart and unregistered in onStop, so progress is only received while the
		// activity is visible.
		registerReceiver(mDownloadStatus, filter);
	}

	@Override
	protected void onPause() {
		// 取消掉下载完毕之后,重新刷新列表
		handler.removeCallbacks(runnable);
		super.onPause();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(mDownloadStatus);
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads whichever tab was last shown, picking up changes made while paused.
		if (mFlag == DOWNLODDEDFLAG) {

			mDownloadedList = mGameDB.getAllDownloaded();
			mDownLoadedAdapter = new DownloadedListAdapter(this, mDownloadedList);
			mDownloadListView.setAdapter(mDownLoadedAdapter);
		} else {
			setDownloadingList();
		}
	}

	/**
	 * 获取正在下载的列表并设置到listview
	 */
	private void setDownloadingList() {
		mDownloadingList = mGameDB.getDownloading();
		int size = 0;
		if (mDownloadingList != null) {
			size = mDownloadingList.size();
		}

		mDownloadingAdapter = new DownloadingListAdapter(this, mDownloadingList);
		mDownloadListView.setAdapter(mDownloadingAdapter);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// The condition amounts to mFlag == DOWNLODINGFLAG, so long clicks only act in the
		// in-progress tab. Returning true consumes the long press.
		if (mFlag != DOWNLODDEDFLAG && mFlag == DOWNLODINGFLAG) {
			Resources res = getApplicationContext().getResources();
			CustomDialog.Builder builder = new CustomDialog.Builder(DownloadActivity.this);
			builder.setTitle(res.getString(R.string.delete_task_title));
			builder.setMessage(res.getString(R.string.delete_task_msg));
			builder.setPositiveButton(res.getString(R.string.delete_task_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mDownloadingList != null && mDownloadingList.size() >= 1) {
								GameObject downloaded = mDownloadingList.get(position);
								// 如果下载正在下载则删除
								if (downloaded != null) {
									// Status 2 makes downloadChange send a cancel intent. The row
									// is then removed from the list and the adapter is refreshed.
									downloaded.setDownloadstatus(2);
									downloadChange(downloaded);
									mDownloadingList.remove(position);
									mDownloadingAdapter.notifyDataSetChanged();
									dialog.dismiss();
								}
							}
						}
					});

			builder.setNegativeButton(res.getString(R.string.delete_task_cancle),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
			builder.create().show();
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mFlag != DOWNLODDEDFLAG && mFlag == DOWNLODINGFLAG) {
			if (mDownloadingList != null && mDownloadingList.size() > 0) {
				GameObject downloaded = mDownloadingList.get(position);
				// 如果下载正在下载则暂停,如果没有在下载,则点击的时候重新下载
				if (downloaded != null) {
					downloadChange(downloaded);
				}
			}
		}
	}

	/**
	 * Chooses a service command from the item's current status and flips the local status. Status
	 * 3 (downloading) sends pause and sets 6; status 6 (paused) sends resume and sets 3; status 2
	 * sends cancel. Any other status sends nothing, so repeated clicks alternate between pause and
	 * resume.
	 */
	private void downloadChange(GameObject downloaded) {
		if (downloaded != null) {
			int downstatus = downloaded.getDownloadstatus();
			int singleid = downloaded.getId();
			LOG.d(DBG, TAG, "now download state is :" + downstatus);
			switch (downstatus) {
				case 3 :// 当前连接成功并正在下载,点击后,暂停下载
					Intent pauseIntent = new Intent(DownloadActivity.this, DownloadService.class);
					pauseIntent.setAction("download_cmd_pause_download");
					pauseIntent.putExtra("track_id", singleid);
					startService(pauseIntent);
					downloaded.setDownloadstatus(6);
					break;
				case 6 :// 当前已暂停,点击后,继续下载
					Intent resumeIntent = new Intent(DownloadActivity.this, DownloadService.class);
					resumeIntent.setAction("download_cmd_pause_resume_download");
					resumeIntent.putExtra("track_id", singleid);
					startService(resumeIntent);
					downloaded.setDownloadstatus(3);
					break;
				case 2 :// 取消下载
					Intent cancelIntent = new Intent(DownloadActivity.this, DownloadService.class);
					cancelIntent.setAction("download_cmd_cancel_download");
					cancelIntent.putExtra("track_id", singleid);
					startService(cancelIntent);
					break;
			}
		}

	}
}
