/*
 * Reads and writes the download table through one DBHelper that each call opens and closes again
 * in finally. insert starts a track, update saves DownloadService's progress, delete drops a
 * track, and the getters build GameObject lists through query. Every database access runs in a
 * synchronized method, so one GameDB instance never closes the helper while another of its calls
 * uses it.
 */
package com.privaria.project.gamehall.WaveBlazer.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.project.gamehall.WaveBlazer.db.DBCommon;
import com.privaria.project.gamehall.WaveBlazer.db.DBHelper;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.ArrayList;

/**
 * The download table of station.db, one row per game id. Like DBControl, every call closes the
 * helper when done.
 */
public class GameDB {
	private static final String TAG = GameDB.class.getSimpleName();
	private static final boolean DBG = true;

	private DBHelper dbHelper;

	public GameDB(Context context) {
		// Opens the shared database by the name and version in Common.
		dbHelper = new DBHelper(context, Common.DATABASE_NAME, null, Common.DATABASE_VERSION);
	}

	/**
	 * Adds a track as downloading (3) from zero, replacing any earlier row of the same game.
	 */
	public synchronized long insert(GameObject game) {
		long rowId = -1;
		ContentValues values = new ContentValues();
		values.put(DBCommon.DOWNLOAD_GAME_GAMEID, game.getId());
		values.put(DBCommon.DOWNLOAD_GAME_NAME, game.getName());
		values.put(DBCommon.DOWNLOAD_GAME_URL, game.getUrl());
		values.put(DBCommon.DOWNLOAD_GAME_SIZE, 0);
		values.put(DBCommon.DOWNLOAD_GAME_DOWNLOAD_STATUS, 3);
		values.put(DBCommon.DOWNLOAD_GAME_DOWNLOAD_SIZE, 0);
		values.put(DBCommon.DOWNLOAD_GAME_DOWNLOAD_TIME, System.currentTimeMillis());
		try {
			// The delete and the insert share one try, so a failed delete also skips the insert;
			// the new row starts at status 3 with zero bytes, so DownloadService sends no Range
			// header.
			dbHelper.getWritableDatabase().delete(DBCommon.TABLE_DOWNLOADE,
					DBCommon.DOWNLOAD_GAME_GAMEID + " = ?", new String[] { String.valueOf(game.getId()) });
			rowId = dbHelper.getWritableDatabase().insert(DBCommon.TABLE_DOWNLOADE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(DBG, TAG, "" + e);
		} finally {
			dbHelper.close();
		}
		// -1 when the insert failed or threw.
		return rowId;
	}

	/**
	 * Returns the download status of the game's track, or -1 if it has none.
	 */
	public int isExsitTrack(int id) {
		GameObject game = getGame(id);
		// e.g. a finished track returns 1, a paused one 6.
		return game == null ? -1 : game.getDownloadstatus();
	}

	public GameObject getGame(int id) {
		ArrayList<GameObject> list = query(DBCommon.DOWNLOAD_GAME_GAMEID + " = ?",
				new String[] { String.valueOf(id) }, null);
		// If several rows match, only the first is returned.
		return list.size() > 0 ? list.get(0) : null;
	}

	/** Finished tracks, newest first. */
	public ArrayList<GameObject> getAllDownloaded() {
		return query(DBCommon.DOWNLOAD_GAME_DOWNLOAD_STATUS + " = ?", new String[] { "1" },
				DBCommon.DOWNLOAD_GAME_DOWNLOAD_TIME + " DESC");
	}

	/** Downloading and paused tracks, in the order they were added. */
	public ArrayList<GameObject> getDownloading() {
		return query(DBCommon.DOWNLOAD_GAME_DOWNLOAD_STATUS + " IN (?, ?)", new String[] { "3", "6" },
				DBCommon.DOWNLOAD_GAME_ID);
	}

	/** Writes the track's path, status, sizes and time. */
	public synchronized int update(GameObject game) {
		int rows = 0;
		ContentValues values = new ContentValues();
		// Name and URL are not written here; they keep the values insert stored.
		values.put(DBCommon.DOWNLOAD_GAME_DOWNLOAD_PATH, game.getDownloadpath());
		values.put(DBCommon.DOWNLOAD_GAME_SIZE, game.getSize());
		values.put(DBCommon.DOWNLOAD_GAME_DOWNLOAD_STATUS, game.getDownloadstatus());
		values.put(DBCommon.DOWNLOAD_GAME_DOWNLOAD_SIZE, game.getDownloadedsize());
		values.put(DBCommon.DOWNLOAD_GAME_DOWNLOAD_TIME, game.getDownloadtime());
		try {
			// 0 when no row has the id or the update failed.
			rows = dbHelper.getWritableDatabase().update(DBCommon.TABLE_DOWNLOADE, values,
					DBCommon.DOWNLOAD_GAME_GAMEID + " = ?", new String[] { String.valueOf(game.getId()) });
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(DBG, TAG, "" + e);
		} finally {
			dbHelper.close();
		}
		return rows;
	}

	public synchronized int delete(int id) {
		int rows = 0;
		try {
			// Returns the number of rows removed, 0 on failure.
			rows = dbHelper.getWritableDatabase().delete(DBCommon.TABLE_DOWNLOADE,
					DBCommon.DOWNLOAD_GAME_GAMEID + " = ?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(DBG, TAG, "" + e);
		} finally {
			dbHelper.close();
		}
		return rows;
	}

	/**
	 * Reads the matching rows, as DownLoadDBControl_bak does. After a failure it returns the rows
	 * read so far.
	 */
	private synchronized ArrayList<GameObject> query(String selection, String[] args, String orderBy) {
		ArrayList<GameObject> result = new ArrayList<GameObject>();
		Cursor cursor = null;
		try {
			// Passing null columns reads every column, which the loop then picks by name.
			cursor = dbHelper.getReadableDatabase().query(DBCommon.TABLE_DOWNLOADE, null, selection, args,
					null, null, orderBy);
			while (cursor.moveToNext()) {
				GameObject game = new GameObject();
				game.setId(cursor.getInt(cursor.getColumnIndex(DBCommon.DOWNLOAD_GAME_GAMEID)));
				game.setName(cursor.getString(cursor.getColumnIndex(DBCommon.DOWNLOAD_GAME_NAME)));
				game.setUrl(cursor.getString(cursor.getColumnIndex(DBCommon.DOWNLOAD_GAME_URL)));
				game.setDownloadpath(cursor.getString(cursor.getColumnIndex(DBCommon.DOWNLOAD_GAME_DOWNLOAD_PATH)));
				game.setSize(cursor.getLong(cursor.getColumnIndex(DBCommon.DOWNLOAD_GAME_SIZE)));
				game.setDownloadstatus(cursor.getInt(cursor.getColumnIndex(DBCommon.DOWNLOAD_GAME_DOWNLOAD_STATUS)));
				game.setDownloadedsize(cursor.getLong(cursor.getColumnIndex(DBCommon.DOWNLOAD_GAME_DOWNLOAD_SIZE)));
				game.setDownloadtime(cursor.getLong(cursor.getColumnIndex(DBCommon.DOWNLOAD_GAME_DOWNLOAD_TIME)));
				result.add(game);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(DBG, TAG, "" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.close();
		}
		return result;
	}
}
