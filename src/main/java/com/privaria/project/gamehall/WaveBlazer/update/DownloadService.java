/*
 * Started service that downloads an update APK and installs it. onStart reads the URL, file name
 * and installed version from the intent, then creates a FileDownloader with this service as its
 * IDownloadNotify. The downloader calls back in order: onPreDownload builds the progress
 * notification, onProgressUpdate shows and refreshes it, and onPostDownload passes the result code
 * to the handler and stops the service. On code 1 the handler checks the file's package name and
 * signature before it sets file modes and installs; on the other codes it only shows a toast.
 */
package com.privaria.project.gamehall.WaveBlazer.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.alipay.BaseHelper;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.Arrays;

//这里继承service,实现了IDownloadNotify接口
public class DownloadService extends Service implements IDownloadNotify{
	private static final String TAG = "JK_17StationGame_DownloadService";
	private static final boolean DBG = true;
	/**
	 * Kept for the toasts shown from the handler.
	 */
	private Context context = this;
	private String softname;
	private String apkurl;
	/**
	 * The installed version code, passed unchanged to FileManipulation.install.
	 */
	private int version;

	// Notification
	private String appName;
	/**
	 * notification and manager are both created in onPreDownload, so onProgressUpdate depends on
	 * that call having run first.
	 */
	private Notification notification;
	private NotificationManager manager;

	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * The extras must be present because the bundle is used without a null check; the
	 * FileDownloader constructor starts its own task, so no reference needs to be kept.
	 */
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Bundle bundle = intent.getExtras();
		apkurl = bundle.getString(UpdateCommon.APKURL);
		softname = bundle.getString(UpdateCommon.SOFTNAME);
		version = bundle.getInt(UpdateCommon.VERSION);
		LOG.i(DBG, TAG, "version---" + version);
		new FileDownloader(this,this,version,apkurl,softname);// 开始下载

	}

	public void onDestroy() {
		super.onDestroy();
	}

	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onPostDownload(Integer result) {
		Message msg = new Message();
		// Result codes come from FileDownloader: 1 complete, 2 failed, 3 file not found, 4 read
		// failure.
		msg.what = result;
		// stopSelf is requested right after this message is queued; the handler still runs the
		// install or toast afterwards on the main thread.
		handler.sendMessage(msg);
		// 结束service
		this.stopSelf();
	}

	@Override
	public void onPreDownload(String name) {
		// Runs on the downloader's background thread. It only builds the notification; nothing is
		// shown until the first progress update calls notify.
		this.appName = name;
		int icon = R.drawable.down_btn_10;// 通知图标
		CharSequence tickerText = this.getString(R.string.app_process_remind);// 状态栏显示的通知文本提示
		long when = System.currentTimeMillis();// 通知产生的时间，会在通知信息里显示
		notification = new Notification(icon, tickerText, when);
		notification.icon = icon;
		notification.contentView = new RemoteViews(this.getApplication()
				.getPackageName(), R.layout.down_progress);// 声明大布局并设置图标在布局中的位置
		notification.contentView.setTextViewText(R.id.title_text, appName);// 让进度条内显示下载应用的名称
		// The progress bar has a maximum of 100 and starts at 0.
		notification.contentView.setProgressBar(R.id.pro, 100, 0, false);
		notification.contentView.setTextViewText(R.id.pro_text, "0%");
		// 点击通知时打开升级界面
		Intent intent = new Intent(this, UpdateSoftActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,intent, 0);
		notification.contentIntent = contentIntent; // 把PendingIntent设置到通知中
		// Fetched here and not in onCreate, which is another reason progress updates must follow
		// this call.
		manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);// 创建通知管理器
	}

	@Override
	public void onProgressUpdate(Integer progress) {
		// The views are rebuilt from the layout on each update; progress 45 shows a bar at 45 and
		// the text "45%". From 99 up, notification 0 is removed.
		if (progress < 99) {
			notification.contentView = new RemoteViews(this.getApplication().getPackageName(), R.layout.down_progress);// 更新
			notification.contentView.setTextViewText(R.id.title_text, appName);
			notification.contentView.setProgressBar(R.id.pro, 100, progress, false);
			notification.contentView.setTextViewText(R.id.pro_text, progress + "%");
			// 把状态栏的面板根据ID查询出来实现更新
			manager.notify(0, notification);// 发出通知
		} else {
			manager.cancel(0);
		}

	}

	/**
	 * Created without an explicit Looper, so messages run on the thread that built the service,
	 * which is the main thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				try {
					// This is the same directory and file name that FileDownloader writes to.
					String apkPath = "/data/data/com.privaria.project.gamehall.WaveBlazer/StationGame/download/"+ softname;
					// Install is attempted only when the downloaded file passes hasOwnSignature;
					// otherwise it ends with the failure toast.
					if (!hasOwnSignature(apkPath)) {
						Toast.makeText(context, R.string.downloadfail, Toast.LENGTH_SHORT).show();
						break;
					}
					// The modes make the private directories traversable and the APK
					// world-readable, so another process can open the file for installation.
					BaseHelper.chmod("711", "/data/data/com.privaria.project.gamehall.WaveBlazer/StationGame/");
					BaseHelper.chmod("755", "/data/data/com.privaria.project.gamehall.WaveBlazer/StationGame/download/");
					BaseHelper.chmod("644", apkPath);
					FileManipulation.install(apkPath,DownloadService.this, version);// 下载完成后执行apk安装程序
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, R.string.downloadfail, Toast.LENGTH_SHORT).show();
				}
				break;

			case 2: // 下载失败
				Toast.makeText(context, R.string.downloadfail, Toast.LENGTH_SHORT).show();
				break;

			case 3: // 文件未找到
				Toast.makeText(context, R.string.filenofound, Toast.LENGTH_SHORT).show();
				break;

			case 4: // 文件读取失败
				Toast.makeText(context, R.string.filereadfail, Toast.LENGTH_SHORT).show();
				break;
			case 5: // 中断
				Toast.makeText(context, R.string.downloadcancel, Toast.LENGTH_SHORT).show();
				Thread.currentThread().interrupt();
			default:
				break;
			}

		};
	};

	/**
	 * Returns false when the archive can't be parsed or has no signatures. It returns true only
	 * when the APK's package name equals this app's and its signature array matches the installed
	 * one element by element, in the same order.
	 */
	private boolean hasOwnSignature(String apkPath) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
