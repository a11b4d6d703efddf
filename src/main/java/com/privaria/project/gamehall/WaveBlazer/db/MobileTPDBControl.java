/*
 * Reads phone control template rows from the mobilecontrol table into MobileControlTPBean objects.
 * It uses the same select, map and close sequence as the other query classes.
 */
package com.privaria.project.gamehall.WaveBlazer.db;

import android.content.Context;
import android.database.Cursor;

import com.privaria.project.gamehall.WaveBlazer.bean.MobileControlTPBean;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class MobileTPDBControl extends DBControl {
	/**
	 * The tag is the fully qualified class name, not a fixed string.
	 */
	private static final String TAG = MobileTPDBControl.class.getName();
	private static final boolean DBG = true;

	public MobileTPDBControl(Context context) {
		super(context);
		super.TAG = TAG;
	}

	@Override
	public List<Object> query(String tableName, String sql) {
		// Null is returned for a missing tableName or a failure before the list exists. A failure
		// midway returns the beans read so far.
		List<Object> toreturn = null;

		if (null == tableName || tableName.length() < 1)
			return toreturn;

		// An empty sql reads every row, e.g. "mobilecontrol" gives select * from 'mobilecontrol'.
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
					MobileControlTPBean mobilecontrolt = new MobileControlTPBean();

					// The template id comes from mobiletplid, the table's primary key, since this
					// table has no _id column.
					mobilecontrolt.setMobiletplid(cr.getInt(cr.getColumnIndex("mobiletplid")));
					mobilecontrolt.setMobiletplimg(cr.getString(cr.getColumnIndex("mobiletplimg")));
					mobilecontrolt.setMobiletplname(cr.getString(cr.getColumnIndex("mobiletplname")));
					// updatetime is read with getLong, so a NULL value comes back as 0.
					mobilecontrolt.setUpdatetime(cr.getLong(cr.getColumnIndex("updatetime")));

					toreturn.add(mobilecontrolt);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(DBG, TAG, "" + e);
		} finally {

			if (null != cr) {
				cr.close();
			}
			// Closing the helper here means each query opens the database anew.
			dbHelper.close();
		}
		return toreturn;
	}

}
