/*
 * Reads game category rows into CategoryBean objects. It follows the same select, map and close
 * sequence as the other query classes: a select-all when sql is empty, then one bean per row
 * holding the row id as the category id, both image columns and both update times, then the cursor
 * and helper are closed.
 */
package com.privaria.project.gamehall.WaveBlazer.db;

import android.content.Context;
import android.database.Cursor;

import com.privaria.project.gamehall.WaveBlazer.bean.CategoryBean;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class GameTypeDBControl extends DBControl {
	private static final String TAG = "ZQ_17StationGame_GameTypeDBControl";
	private static final boolean DBG = true;

	public GameTypeDBControl(Context context) {
		super(context);
		super.TAG = TAG;
	}

	/**
	 * 查询操作
	 * 
	 */
	@Override
	public List<Object> query(String tableName, String sql) {
		// Null comes back for an empty tableName or for a failure before the list exists. A
		// failure partway through leaves the beans already added in the result.
		List<Object> toreturn = null;

		if (null == tableName || tableName.length() < 1)
			return toreturn;

		// An empty sql reads the whole table, e.g. "gametype" becomes select * from 'gametype'.
		if (sql == null || sql.length() < 1) {
			sql = "select * from '" + tableName + "'";
		}

		LOG.d(DBG, TAG, "" + sql);

		Cursor cr = null;
		try {
			cr = dbHelper.getWritableDatabase().rawQuery(sql, null);
			if (cr == null) {
				return toreturn;
			} else {
				toreturn = new ArrayList<Object>();
				while (cr.moveToNext()) {
					CategoryBean category = new CategoryBean();
					category.setCategoryid(cr.getInt(cr.getColumnIndex("_id"))); //在数据库里面的id，就是categoryid
					category.setCategoryname(cr.getString(cr.getColumnIndex("name")));
					category.setCategoryimagex1(cr.getString(cr.getColumnIndex("resolution1")));
					category.setCategoryimagex2(cr.getString(cr.getColumnIndex("resolution2")));
					// Both update times are read with getLong, so a NULL column yields 0.
					category.setUpdateTime(cr.getLong(cr.getColumnIndex("selflastupdate")));
					category.setChildUpdateTime(cr.getLong(cr.getColumnIndex("childlastupdate")));
					toreturn.add(category);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(DBG, TAG, "" + e);
		} finally {

			if (null != cr) {
				cr.close();
			}

			// The helper is closed after each call, so the next query reopens the database.
			dbHelper.close();
		}
		return toreturn;

	}

}
