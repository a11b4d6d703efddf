/*
 * Keeps one worker thread per track and tracks them in mTasks, a map from game id to task that
 * every access locks on the map itself. onStart picks a branch from the intent; start() fixes the
 * file path, records status 3, registers the task and starts it. The task's run() streams the
 * response into the file, and its finish() writes the result to GameDB and drops the task from
 * mTasks. A worker changes its GameObject only while holding the task's own monitor, which halt()
 * also takes, so halting and writing never overlap.
 */
package com.privaria.project.gamehall.WaveBlazer.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.privaria.project.gamehall.WaveBlazer.R;
import com.privaria.project.gamehall.WaveBlazer.alipay.BaseHelper;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;
import com.privaria.project.gamehall.WaveBlazer.utils.SystemSettingHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the game tracks of GameDB, one worker thread per track. A plain start continues every
 * track in state 3; the actions pause (6), resume (3) or cancel (row and file removed) the track
 * named by "track_id". Each change is broadcast as "status_change".
 */
public class DownloadService extends Service {
	private static final String TAG = DownloadService.class.getSimpleName();
	private static final boolean DBG = true;

	private static final String ACTION_PAUSE = "download_cmd_pause_download";
	private static final String ACTION_RESUME = "download_cmd_pause_resume_download";
	private static final String ACTION_CANCEL = "download_cmd_cancel_download";
	private static final String ACTION_STATUS_CHANGE = "status_change";

	/**
	 * Used for both the connect and the read timeout: 30 seconds each.
	 */
	private static final int CONNECT_TIMEOUT = 30000;

	/** The running service, for Utils.downloadTrack. */
	private static DownloadService sService;

	private GameDB mGameDB;
	private Map<Integer, DownloadTask> mTasks = new HashMap<Integer, DownloadTask>();
	/**
	 * Bound to the main looper so worker threads can show toasts through it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		super.onCreate();
		mGameDB = new GameDB(this);
		sService = this;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent has no action and falls to the last branch, which continues the
		// downloading tracks.
		String action = intent == null ? null : intent.getAction();
		int id = intent == null ? -1 : intent.getIntExtra("track_id", -1);
		LOG.d(DBG, TAG, "action " + action + " track " + id);
		if (ACTION_PAUSE.equals(action)) {
			pause(id);
		} else if (ACTION_RESUME.equals(action)) {
			GameObject game = mGameDB.getGame(id);
			// Finished tracks (1) are not restarted, and a track with a running task is skipped so
			// two threads never write the same file.
			if (game != null && game.getDownloadstatus() != 1 && !isRunning(id)) {
				start(game);
			}
		} else if (ACTION_CANCEL.equals(action)) {
			cancel(id);
		} else {
			ArrayList<GameObject> list = mGameDB.getDownloading();
			for (GameObject game : list) {
				// Paused tracks (6) stay paused; only tracks recorded as downloading get a new
				// thread.
				if (game.getDownloadstatus() == 3 && !isRunning(game.getId())) {
					start(game);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		sService = null;
		// halt only sets a flag, so threads end at their next check of it without writing the file
		// or the table again.
		synchronized (mTasks) {
			for (DownloadTask task : mTasks.values()) {
				task.halt();
			}
			mTasks.clear();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Restarts the track from zero if the service runs (see Utils.downloadTrack). */
	static void downloadTrack(int id, String url) {
		DownloadService service = sService;
		if (service == null) {
			return;
		}
		// The old task is halted before the new one starts, because the new one truncates the same
		// file.
		service.stopTask(id);
		GameObject game = service.mGameDB.getGame(id);
		if (game != null) {
			game.setUrl(url);
			// Zero bytes recorded means no Range header is sent and the file is cut back to empty.
			game.setDownloadedsize(0);
			service.start(game);
		}
	}

	private boolean isRunning(int id) {
		synchronized (mTasks) {
			return mTasks.containsKey(id);
		}
	}

	private DownloadTask stopTask(int id) {
		DownloadTask task;
		synchronized (mTasks) {
			task = mTasks.remove(id);
		}
		if (task != null) {
			task.halt();
		}
		return task;
	}

	private void start(GameObject game) {
		// The path is chosen once and saved by the update below, so a resume reuses the same file;
		// e.g. id 42 with save path 0 gives DOWNLOAD_SDCARD_PATH + "42.apk".
		if (game.getDownloadpath() == null) {
			String dir = SystemSettingHelper.getSavePath(this) == 0 ? Common.DOWNLOAD_SDCARD_PATH
					: Common.DOWNLOAD_SELF_PATH;
			game.setDownloadpath(dir + game.getId() + ".apk");
		}
		game.setDownloadstatus(3);
		mGameDB.update(game);
		DownloadTask task = new DownloadTask(game);
		synchronized (mTasks) {
			// put replaces any earlier task for the id, so callers check isRunning or call
			// stopTask first.
			mTasks.put(game.getId(), task);
		}
		task.start();
	}

	private void pause(int id) {
		DownloadTask task = stopTask(id);
		// The stopped task's object holds the bytes written so far.
		GameObject game = task != null ? task.game : mGameDB.getGame(id);
		// Only a downloading track becomes paused; a finished, cancelled or missing one is left as
		// it is.
		if (game != null && game.getDownloadstatus() == 3) {
			game.setDownloadstatus(6);
			mGameDB.update(game);
			sendStatus(game);
		}
	}

	private void cancel(int id) {
		// Halted before the row and file go, so the thread cannot write to a deleted file or
		// update a removed row.
		stopTask(id);
		GameObject game = mGameDB.getGame(id);
		if (game != null) {
			if (game.getDownloadpath() != null) {
				new File(game.getDownloadpath()).delete();
			}
			mGameDB.delete(id);
			// Set only on the object for the broadcast; the row is already gone.
			game.setDownloadstatus(2);
			sendStatus(game);
		}
	}

	private void sendStatus(GameObject game) {
		Intent intent = new Intent(ACTION_STATUS_CHANGE);
		intent.putExtra("track_id", game.getId());
		intent.putExtra("download_status", game.getDownloadstatus());
		intent.putExtra("download_percent", percent(game));
		intent.putExtra("download_file_size", game.getSize());
		sendBroadcast(intent);
	}

	private static int percent(GameObject game) {
		// Computed in long before narrowing; e.g. 512 of 2048 bytes gives 25, and an unknown size
		// (0) gives 0.
		return game.getSize() > 0 ? (int) (game.getDownloadedsize() * 100 / game.getSize()) : 0;
	}

	private void toast(final String text) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(DownloadService.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Downloads one track, continuing after the bytes the table records (an HTTP Range request).
	 * Once halt() returns the task writes neither the file nor the table.
	 */
	private class DownloadTask extends Thread {
		final GameObject game;
		/**
		 * Guarded by the task's monitor; set by halt() or by finish().
		 */
		private boolean stopped;

		DownloadTask(GameObject game) {
			this.game = game;
		}

		synchronized void halt() {
			stopped = true;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			RandomAccessFile out = null;
			InputStream in = null;
			boolean done = false;
			try {
				File file = new File(game.getDownloadpath());
				file.getParentFile().mkdirs();
				long start = game.getDownloadedsize();
				conn = (HttpURLConnection) new URL(game.getUrl()).openConnection();
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(CONNECT_TIMEOUT);
				// e.g. 1000 bytes recorded sends "bytes=1000-".
				if (start > 0) {
					conn.setRequestProperty("Range", "bytes=" + start + "-");
				}
				int code = conn.getResponseCode();
				// 200 means the server ignored the range, so writing starts over at byte 0; 206
				// keeps the offset, and any other code ends as paused.
				if (code == HttpURLConnection.HTTP_OK) {
					// The server sent the whole file.
					start = 0;
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("HTTP " + code);
				}
				long length = conn.getContentLength();
				out = new RandomAccessFile(file, "rw");
				// Checked under the same monitor as halt(), so once halt() returns this task never
				// touches the file or the table.
				synchronized (this) {
					if (stopped) {
						return;
					}
					// Cuts off bytes written past the count last saved, since the table is only
					// updated on percent changes, so file length and count agree.
					out.setLength(start);
					out.seek(start);
					game.setDownloadedsize(start);
					// The length is of the remaining part; e.g. start 1000 and 9000 sent gives
					// 10000, and an unknown length (-1) stores 0.
					game.setSize(length >= 0 ? start + length : 0);
					mGameDB.update(game);
				}
				sendStatus(game);
				in = conn.getInputStream();
				byte[] buffer = new byte[4096];
				int len;
				int lastPercent = percent(game);
				while ((len = in.read(buffer)) != -1) {
					synchronized (this) {
						if (stopped) {
							// Returning here skips finish(), leaving the status to whoever halted
							// the task.
							return;
						}
						out.write(buffer, 0, len);
						game.setDownloadedsize(game.getDownloadedsize() + len);
						// Writing only when the whole percent changes keeps it to about a hundred
						// table updates and broadcasts; with size 0 the percent stays 0 until
						// finish.
						if (percent(game) != lastPercent) {
							lastPercent = percent(game);
							mGameDB.update(game);
							sendStatus(game);
						}
					}
				}
				// With an unknown size, reaching the end of the stream counts as complete.
				done = game.getSize() == 0 || game.getDownloadedsize() >= game.getSize();
			} catch (Exception e) {
				e.printStackTrace();
				LOG.e(DBG, TAG, "" + e);
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			// Also reached after any exception, with done still false, which records the track as
			// paused.
			finish(done);
		}

		/** Records the end of the download: 1 when complete, else paused (6) to resume later. */
		private void finish(boolean done) {
			synchronized (this) {
				if (stopped) {
					return;
				}
				// Marks the task stopped so a later halt() finds nothing left to do.
				stopped = true;
				if (done) {
					// Makes the size equal the bytes received, which matters when the length was
					// unknown.
					game.setSize(game.getDownloadedsize());
					game.setDownloadstatus(1);
					game.setDownloadtime(System.currentTimeMillis());
					if (game.getDownloadpath().startsWith(Common.DOWNLOAD_SELF_PATH)) {
						// The package installer must be able to read the file in private storage.
						BaseHelper.chmod("711", Common.INSTALL_STATIONGAMW_PATH);
						BaseHelper.chmod("755", Common.DOWNLOAD_SELF_PATH);
						BaseHelper.chmod("644", game.getDownloadpath());
					}
				} else {
					game.setDownloadstatus(6);
				}
				mGameDB.update(game);
			}
			synchronized (mTasks) {
				// Removed only if still registered; downloadTrack may already have put a newer
				// task under the same id.
				if (mTasks.get(game.getId()) == this) {
					mTasks.remove(game.getId());
				}
			}
			sendStatus(game);
			toast(done ? getString(R.string.track_downloaded_successfully, game.getName())
					: getString(R.string.downloadfail));
		}
	}
}
