/*
 * Reads download records from the database into a list of GameObject. query runs the given SQL, or
 * selects the whole table when none is given, and maps each row's download columns onto one
 * GameObject.
 */
package com.privaria.project.gamehall.WaveBlazer.download;

import android.content.Context;
import android.database.Cursor;

import com.privaria.project.gamehall.WaveBlazer.db.DBControl;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class DownLoadDBControl_bak extends DBControl {
	private static final String TAG = DownLoadDBControl_bak.class.getSimpleName();
	private static final boolean DBG = true;

	public DownLoadDBControl_bak(Context context) {
		super(context);
		super.TAG = TAG;
	}

	@Override
	public List<Object> query(String table, String sql) {
		List<Object> result = null;
		// An empty table name yields null rather than an empty list.
		if (table == null || table.length() < 1) {
			return result;
		}

		if (sql == null || sql.length() < 1) {
			// 防止用户不按规范查询
			sql = "select * from '" + table + "'";
		}
		LOG.d(DBG, TAG, "" + sql);

		Cursor cursor = null;

		try {
			// The SQL string is run as given, with no bound arguments.
			cursor = dbHelper.getWritableDatabase().rawQuery(sql, null);
			if (cursor != null) {
				result = new ArrayList<Object>();
				while (cursor.moveToNext()) {
					// 将下载信息放进去
					GameObject game = new GameObject();
					// Columns are looked up by name. If a column is missing, getColumnIndex
					// returns -1 and the getter throws; the catch below then returns whatever rows
					// were already added.
					game.setId(cursor.getInt(cursor.getColumnIndex("gameid")));
					game.setName(cursor.getString(cursor.getColumnIndex("name")));
					game.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					game.setSize(cursor.getInt(cursor.getColumnIndex("size")));
					game.setDownloadstatus((cursor.getInt(cursor.getColumnIndex("downloadstatus"))));
					// 已经下载的字节数
					game.setDownloadedsize(cursor.getInt(cursor.getColumnIndex("downloadedsize")));
					game.setDownloadtime(cursor.getInt(cursor.getColumnIndex("downloadtime")));
					result.add(game);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(DBG, TAG, "" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			// The helper is closed after every query, so each call opens the database anew.
			dbHelper.close();
		}
		return result;
	}

}
