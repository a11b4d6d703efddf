/*
 * Reads rows of the buylist table, or the result of a given query, into BuyListBean objects
 * through a readable database, mapping five columns by the names in DBCommon.
 */
package com.privaria.project.gamehall.WaveBlazer.db;

import android.content.Context;
import android.database.Cursor;

import com.privaria.project.gamehall.WaveBlazer.bean.BuyListBean;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class BuyListDBControl extends DBControl {

	private static final String TAG = "ZQ_17StationGame_BuyListDBControl";
	private static final boolean DBG = true;
	
	public BuyListDBControl(Context context) {
		super(context);
		super.TAG = TAG;
	}

	
	@Override
	public List<Object> query(String tableName, String sql) {
		List<Object> list = null;
		if (tableName == null || tableName.length() < 1) {
			return list;
		}

		// With no query given, every row of the named table is selected; for example, tableName
		// buylist gives select * from 'buylist'.
		if (sql == null || sql.length() < 1) {
			sql = "select * from '" + tableName + "'";
		}
		LOG.d(DBG, TAG, "" + sql);
		Cursor c = null;
		try {
			c = dbHelper.getReadableDatabase().rawQuery(sql, null);	
			if(c == null){
				return list;
			}
			
			list = new ArrayList<Object>();
			while (c.moveToNext()) {
			    BuyListBean info = new BuyListBean();
			    // A custom query that leaves out one of these columns makes getColumnIndex return
			    // -1 and the getter throw. The catch below then returns the rows read so far.
			    info.setBuytime(c.getLong(c.getColumnIndex(DBCommon.BUYLIST_COLUMN_TIME)));
			    info.setGameid(c.getInt(c.getColumnIndex(DBCommon.BUYLIST_COLUMN_GAMEID)));
			    info.setId(c.getInt(c.getColumnIndex(DBCommon.BUYLIST_COLUMN_ID)));
			    info.setName(c.getString(c.getColumnIndex(DBCommon.BUYLIST_COLUMN_NAME)));
			    info.setResolution1(c.getString(c.getColumnIndex(DBCommon.BUYLIST_COLUMN_RESOLUTION1)));
			    list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(DBG, TAG, "" + e);
		} finally {
			if(c != null){
				c.close();
			}
			dbHelper.close();
		}	
		return list;
	}
}
