/*
 * Static helpers read and write the mobilecontrol table, keyed by its mobiletplid column, and
 * report writes as booleans. Each call builds a new MobileTPDBControl from the Context. Reads cast
 * query rows to MobileControlTPBean, and writes map the bean's id, image, name and updatetime onto
 * columns of the same names. A null context, a null bean or an id below 1 gives null or false
 * without a database call.
 */
package com.privaria.project.gamehall.WaveBlazer.model;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.privaria.project.gamehall.WaveBlazer.bean.MobileControlTPBean;
import com.privaria.project.gamehall.WaveBlazer.db.MobileTPDBControl;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class MobileControlTPModel {

	private static final String TAG = MobileControlTPModel.class.getSimpleName();
	private static final boolean DBG = true;

	/**
	 * A valid context builds a new list from every row the query returns, so an empty table gives
	 * an empty list here instead of null.
	 */
	public static List<MobileControlTPBean> getAllEntity(Context context) {

		List<MobileControlTPBean> entityList = null;

		if (context == null) {

			LOG.d(DBG, TAG, " getAllEntity context == null ");
			return null;

		} else {
			MobileTPDBControl mobileTPDB = new MobileTPDBControl(context);
			String sql = "select * from mobilecontrol";
			Log.d(TAG, "getAllEntity():" + sql);
			List<Object> list = mobileTPDB.query("mobilecontrol", sql);

			entityList = new ArrayList<MobileControlTPBean>();
			for (Object obj : list) {
				entityList.add((MobileControlTPBean) obj);
			}

			return entityList;
		}
	}

	/**
	 * Returns the first row whose mobiletplid equals id, or null when the context is missing, the
	 * id is below 1 or nothing matches.
	 */
	public static MobileControlTPBean getEntityByID(Context context, int id) {

		MobileControlTPBean entity = null;

		if (context == null || id < 1) {

			LOG.d(DBG, TAG, " getEntityByID context == null || id < 1");

		} else {
			MobileTPDBControl mobileTPDB = new MobileTPDBControl(context);
			String sql = "select * from mobilecontrol where mobiletplid = " + id;
			Log.d(TAG, "getEntityByID():" + sql);
			List<Object> list = mobileTPDB.query("mobilecontrol", sql);

			if (list != null && list.size() >= 1) {

				entity = (MobileControlTPBean) list.get(0);

			}
		}

		return entity;
	}

	/**
	 * Writes all four columns as given. Returns true unless validation fails or the insert returns
	 * 0 or less.
	 */
	public static boolean insertEntity(Context context, MobileControlTPBean entity) {

		boolean result = true;

		if (context == null || entity == null || entity.getMobiletplid() < 1) {
			result = false;
		} else {

			ContentValues cv = new ContentValues();

			cv.put("mobiletplid", entity.getMobiletplid());

			cv.put("mobiletplimg", entity.getMobiletplimg());

			cv.put("mobiletplname", entity.getMobiletplname());

			cv.put("updatetime", entity.getUpdatetime());

			MobileTPDBControl mobileTPDB = new MobileTPDBControl(context);
			long tempResult = mobileTPDB.insert("mobilecontrol", cv);

			if (tempResult <= 0) {
				result = false;
			}

		}

		return result;
	}

	/**
	 * The row is found by the id argument, while mobiletplid is rewritten to the bean's id. Null
	 * or empty strings and an updatetime of 0 or less are skipped, so the stored values remain.
	 * Returns false when the update changed no rows.
	 */
	public static boolean updateEntityByID(Context context, int id, MobileControlTPBean entity) {

		boolean result = true;

		if (context == null || id < 1 || entity == null || entity.getMobiletplid() < 1) {

			result = false;

		} else {

			ContentValues cv = new ContentValues();

			cv.put("mobiletplid", entity.getMobiletplid());

			if (entity.getMobiletplimg() != null && entity.getMobiletplimg().length() > 0)
				cv.put("mobiletplimg", entity.getMobiletplimg());
			if (entity.getMobiletplname() != null && entity.getMobiletplname().length() > 0)
				cv.put("mobiletplname", entity.getMobiletplname());
			if (entity.getUpdatetime() > 0)
				cv.put("updatetime", entity.getUpdatetime());

			MobileTPDBControl mobileTPDB = new MobileTPDBControl(context);

			int tempResult = mobileTPDB.update("mobilecontrol", "mobiletplid = " + id, cv);

			if (tempResult <= 0) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Returns false also when the delete removed nothing, e.g. for an id that is not stored.
	 */
	public static boolean deleteEntityByID(Context context, int id) {

		boolean result = true;

		if (context == null || id < 1) {

			result = false;
		} else {
			MobileTPDBControl mobileTPDB = new MobileTPDBControl(context);
			int tempResult = mobileTPDB.delete("mobilecontrol", "mobiletplid = " + id);

			if (tempResult <= 0) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Empties the table and resets its sqlite_sequence entry. It then returns true only when a
	 * follow-up query returns null or no rows.
	 */
	public static boolean cleanTable(Context context) {

		boolean result = false;
		if (context != null) {

			MobileTPDBControl mobileTPDB = new MobileTPDBControl(context);
			mobileTPDB.doSql("delete from 'mobilecontrol'");
			mobileTPDB.doSql("update sqlite_sequence set seq = 0 where name='mobilecontrol'");

			List<Object> list = mobileTPDB.query("mobilecontrol", null);
			if (list == null || list.size() < 1) {
				result = true;
			}
		}
		return result;
	}
}
