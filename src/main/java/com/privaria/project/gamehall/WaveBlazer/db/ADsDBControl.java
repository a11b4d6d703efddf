/*
 * Reads the rows of the ads table, or of any query given, into ADsAll objects, one per cursor row.
 */
package com.privaria.project.gamehall.WaveBlazer.db;

import android.content.Context;
import android.database.Cursor;

import com.privaria.project.gamehall.WaveBlazer.bean.ADsAll;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class ADsDBControl extends DBControl {

	private static final String TAG = "ZQ_17StationGame_ADsDBControl";
	private static final boolean DBG = true;
	
	public ADsDBControl(Context context) {
		super(context);
		super.TAG = TAG;
	}

	
	@Override
	public List<Object> query(String tableName, String sql) {
		List<Object> list = null;
		// Returns null for a missing table name, while an empty list means the query ran and found
		// no rows.
		if (tableName == null || tableName.length() < 1) {
			return list;
		}

		if (sql == null || sql.length() < 1) {
			sql = "select * from '" + tableName + "'";
		}
		LOG.d(DBG, TAG, "" + sql);
		Cursor c = null;
		try {
			c = dbHelper.getWritableDatabase().rawQuery(sql, null);	
			if(c == null){
				return list;
			}
			
			list = new ArrayList<Object>();
			while (c.moveToNext()) {
				ADsAll info = new ADsAll();
			    info.setContent(c.getString(c.getColumnIndex(DBCommon.ADS_JSON_CONTENT)));
				// The row key _id is stored as the object's category.
				info.setGategory(c.getInt(c.getColumnIndex(DBCommon.ADS_COLUMN_ID)));
				info.setSaveTime(c.getLong(c.getColumnIndex(DBCommon.ADS_SAVETIME)));
				list.add(info);
			}
		} catch (Exception e) {
			// On an exception the rows read before it stay in the returned list.
			e.printStackTrace();
			LOG.e(DBG, TAG, "" + e);
		} finally {
			if(c != null){
				c.close();
			}
			// The helper is closed after every query, so each call reopens the database.
			dbHelper.close();
		}	
		return list;
	}
}
