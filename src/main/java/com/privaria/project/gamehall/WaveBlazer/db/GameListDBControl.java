/*
 * Reads game rows into GameListBeanAll objects. query builds a select-all statement when no SQL is
 * given and runs it through the shared helper. It copies sixteen columns of each row into a bean
 * and returns the beans as a List of Object. Afterwards it closes both the cursor and the helper,
 * so each call opens the database again.
 */
package com.privaria.project.gamehall.WaveBlazer.db;

import android.content.Context;
import android.database.Cursor;

import com.privaria.project.gamehall.WaveBlazer.bean.GameListBeanAll;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class GameListDBControl extends DBControl {
	private static final String TAG = "ZQ_17StationGame_GameListDBControl";
	private static final boolean DBG = true;

	public GameListDBControl(Context context) {
		super(context);
		super.TAG = TAG;
	}

	/**
	 * 查询操作
	 * 
	 */
	@Override
	public List<Object> query(String tableName, String sql) {
		// Returns null when tableName is missing, or when the query throws before the list exists.
		// If a row fails partway through, the beans already added are still returned.
		List<Object> toreturn = null;

		if (null == tableName || tableName.length() < 1)
			return toreturn;

		// A null or empty sql falls back to the whole table; e.g. tableName "gamelist" gives
		// select * from 'gamelist'. When sql is given, tableName is only checked for being
		// non-empty.
		if (sql == null || sql.length() < 1) {
			sql = "select * from '" + tableName + "'";
		}

		LOG.d(DBG, TAG, "" + sql);

		Cursor cr = null;
		try {
			// The statement runs with no bind arguments, so any values must already be written
			// into sql.
			cr = dbHelper.getWritableDatabase().rawQuery(sql, null);
			if (cr == null) {
				return toreturn;
			} else {
				toreturn = new ArrayList<Object>();
				// Columns are found by name, so sql must return all sixteen under these exact
				// names, including gategoryid and price.
				while (cr.moveToNext()) {
					GameListBeanAll gameListAll = new GameListBeanAll();
					gameListAll.setConfigurl(cr.getString(cr.getColumnIndex("configurl")));
					gameListAll.setOperationtype(cr.getInt(cr.getColumnIndex("operationtype")));
					gameListAll.setDetails(cr.getString(cr.getColumnIndex("details")));
					gameListAll.setCategoryId(cr.getInt(cr.getColumnIndex("gategoryid")));
					gameListAll.setHowtoplay(cr.getString(cr.getColumnIndex("howtoplay")));
					gameListAll.setId(cr.getInt(cr.getColumnIndex("_id")));
					gameListAll.setIntroduction(cr.getString(cr.getColumnIndex("introduction")));
					gameListAll.setLastplaytime(cr.getLong(cr.getColumnIndex("lastplaytime")));
					gameListAll.setName(cr.getString(cr.getColumnIndex("name")));
					gameListAll.setPackagename(cr.getString(cr.getColumnIndex("packagename")));
					gameListAll.setActivityname(cr.getString(cr.getColumnIndex("activityname")));
					gameListAll.setResolution1(cr.getString(cr.getColumnIndex("resolution1")));
					gameListAll.setResolution2(cr.getString(cr.getColumnIndex("resolution2")));
					gameListAll.setTplconurl(cr.getString(cr.getColumnIndex("tplconurl")));
					gameListAll.setDownloadurl(cr.getString(cr.getColumnIndex("downloadurl")));
					gameListAll.setGoodsPrice(cr.getInt(cr.getColumnIndex("price")));
					toreturn.add(gameListAll);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(DBG, TAG, "" + e);
		} finally {

			if (null != cr) {
				cr.close();
			}
			// Closing the helper after each query releases the database; the next query reopens it
			// through getWritableDatabase.
			dbHelper.close();
		}
		return toreturn;
	}

}
