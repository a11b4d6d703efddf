/*
 * Static helpers read and write the gametype table. Each call builds a new GameTypeDBControl from
 * the given Context and runs a query, update, insert or delete. Reads cast each row object that
 * query returns to CategoryBean. Writes map CategoryBean getters onto the columns _id, name,
 * resolution1, resolution2, selflastupdate and childlastupdate. No state is kept between calls,
 * and a null Context makes every method return its empty result (null, 0 or false) without
 * touching the database.
 */
package com.privaria.project.gamehall.WaveBlazer.model;

import android.content.ContentValues;
import android.content.Context;

import com.privaria.project.gamehall.WaveBlazer.bean.CategoryBean;
import com.privaria.project.gamehall.WaveBlazer.db.GameTypeDBControl;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class GameTypeModel {

	private static final String TAG = "ZQ_17StationGame_GameTypeModel";
	private static final boolean DBG = true;

	/**
	 * Returns every gametype row as a CategoryBean list. It returns null, not an empty list, when
	 * the context is null or the query yields no rows, so callers must check for null before
	 * iterating.
	 */
	public static List<CategoryBean> getAllGameType(Context context) {

		List<CategoryBean> cateList = null;
		if (context != null) {

			GameTypeDBControl gtdbc = new GameTypeDBControl(context);
			String sql = "select * from gametype";
			List<Object> list = gtdbc.query("gametype", sql);

			if (list != null && list.size() >= 1) {

				cateList = new ArrayList<CategoryBean>();
				for (Object obj : list) {
					cateList.add((CategoryBean) obj);
				}
			}
		}
		return cateList;
	}

	/**
	 * Reads the row whose _id equals id; the int is appended directly into the SQL text, e.g. id 7
	 * gives "select * from gametype where _id = 7". Returns the first row of the result, or null
	 * when nothing matches.
	 */
	public static CategoryBean getGameTypeByID(Context context, int id) {

		CategoryBean cate = null;

		if (context != null) {

			GameTypeDBControl gtdbc = new GameTypeDBControl(context);
			String sql = "select * from gametype where _id = " + id;
			List<Object> list = gtdbc.query("gametype", sql);

			LOG.d(DBG, TAG, "getGameTypeByID():" + sql);

			if (list != null && list.size() >= 1) {

				cate = null;
				if (list != null && list.size() > 0)
					cate = (CategoryBean) list.get(0);
			}
		}

		return cate;
	}

	/**
	 * Looks up a game type by its name.
	 * 
	 * @param context
	 * @param TypeName
	 * @return the first matching entity, or null
	 */

	public static CategoryBean getGameTypeByName(Context context, String TypeName) {

		CategoryBean cate = null;

		// A null or empty name skips the database entirely and leaves cate as null.
		if (context != null && TypeName != null && TypeName.length() >= 1) {

			GameTypeDBControl gtdbc = new GameTypeDBControl(context);
			// quotes are doubled so the name stays inside the SQL literal
			String sql = "select * from gametype where name = '" + TypeName.replace("'", "''") + "'";

			List<Object> list = gtdbc.query("gametype", sql);

			LOG.d(DBG, TAG, "getGameTypeByName():" + sql);

			if (list != null && list.size() >= 1) {

				cate = null;
				if (list != null && list.size() > 0)
					cate = (CategoryBean) list.get(0);
			}
		}

		return cate;
	}

	/**
	 * Returns every row whose name differs from TypeName; "Action" builds "... where name NOT IN (
	 * 'Action')". The result is null, not an empty list, when no other rows exist or the name is
	 * null or empty.
	 */
	public static List<CategoryBean> getGameTypeNotIncludeName(Context context, String TypeName) {
		List<CategoryBean> cateList = null;
		if (context != null && TypeName != null && TypeName.length() >= 1) {

			GameTypeDBControl gtdbc = new GameTypeDBControl(context);
			// quotes are doubled so the name stays inside the SQL literal
			String sql = "select * from gametype where name NOT IN ( '" + TypeName.replace("'", "''") + "')";
			List<Object> list = gtdbc.query("gametype", sql);

			LOG.d(DBG, TAG, "getGameTypeNotIncludeName():" + sql);

			if (list != null && list.size() >= 1) {

				cateList = new ArrayList<CategoryBean>();
				for (Object obj : list) {
					cateList.add((CategoryBean) obj);
				}
			}
		}
		return cateList;
	}

	/**
	 * The row is located by the id argument in the WHERE clause, while its _id column is rewritten
	 * to cate.getCategoryid(), so passing different ids changes the row's key. Null strings and
	 * timestamps of 0 or less are left out, so the stored values stay unchanged. Returns the count
	 * from GameTypeDBControl.update, or 0 when the context is null, either id is below 1 or cate
	 * is null.
	 */
	public static int updateGameTypeByID(int id, CategoryBean cate, Context context) {

		int result = 0;

		if (context != null && id >= 1) {

			if (cate != null && cate.getCategoryid() >= 1) {

				ContentValues cv = new ContentValues();
				cv.put("_id", cate.getCategoryid());

				if (cate.getCategoryname() != null) {
					cv.put("name", cate.getCategoryname());
				}

				if (cate.getCategoryimagex1() != null) {
					cv.put("resolution1", cate.getCategoryimagex1());
				}

				if (cate.getCategoryimagex2() != null) {
					cv.put("resolution2", cate.getCategoryimagex2());
				}

				if (cate.getUpdateTime() > 0) {
					cv.put("selflastupdate", cate.getUpdateTime());
				}

				if (cate.getChildUpdateTime() > 0) {
					cv.put("childlastupdate", cate.getChildUpdateTime());
				}

				GameTypeDBControl gtdbc = new GameTypeDBControl(context);
				result = gtdbc.update("gametype", "_id = " + id, cv);
			}
		}
		return result;
	}

	/**
	 * insert game type
	 * 
	 * @param cate entity
	 * @param context
	 * @return if return < 1, that represent insert failure; otherwise, insert is ok
	 */

	public static long insertSingleGameType(CategoryBean cate, Context context) {
		// Unlike updateGameTypeByID, every column is written, even a null name or a zero
		// timestamp. The result stays 0 when the context or bean is missing or the bean's id is
		// below 1.
		long result = 0;

		if (context != null) {
			if (cate != null && cate.getCategoryid() >= 1) {

				ContentValues cv = new ContentValues();
				cv.put("_id", cate.getCategoryid());
				cv.put("name", cate.getCategoryname());
				cv.put("resolution1", cate.getCategoryimagex1());
				cv.put("resolution2", cate.getCategoryimagex2());
				cv.put("selflastupdate", cate.getUpdateTime());
				cv.put("childlastupdate", cate.getChildUpdateTime());

				GameTypeDBControl gtdbc = new GameTypeDBControl(context);
				result = gtdbc.insert("gametype", cv);
			}
		}
		return result;
	}

	/**
	 * 
	 * @param cateList
	 * @param context
	 * @return true for success , false for failure
	 */

	public static boolean insertMultiGameType(List<CategoryBean> cateList, Context context) {

		// Both an empty or null list and a null context leave the result false.
		boolean result = false;
		if (cateList != null && cateList.size() >= 1) {

			if (context != null) {

				GameTypeDBControl gtdbc = new GameTypeDBControl(context);
				List<ContentValues> cList = new ArrayList<ContentValues>();

				try {

					// All ContentValues are built before any database call, so an exception while
					// reading the beans (for example a null element) returns false and nothing
					// from this batch reaches multiInsert.
					for (int i = 0; i < cateList.size(); i++) {
						ContentValues cv = new ContentValues();
						CategoryBean cate = cateList.get(i);

						cv.put("_id", cate.getCategoryid());
						cv.put("name", cate.getCategoryname());
						cv.put("resolution1", cate.getCategoryimagex1());
						cv.put("resolution2", cate.getCategoryimagex2());
						cv.put("selflastupdate", cate.getUpdateTime());
						cv.put("childlastupdate", cate.getChildUpdateTime());

						cList.add(cv);
					}

				} catch (Exception e) {

					e.printStackTrace();
					LOG.e(DBG, TAG, "" + e);
					return result;
				}

				// The boolean that multiInsert reports becomes the method's result.
				result = gtdbc.multiInsert("gametype", cList);
			}
		}
		return result;
	}

	/**
	 * 
	 * @param id
	 * @param context
	 * @return 0 for failure , otherwise is delete row number
	 */

	public static int deleteGameTypeByID(int id, Context context) {

		// Ids below 1 are rejected without a database call, giving 0.
		int result = 0;
		if (id >= 1 && context != null) {
			GameTypeDBControl gtdbc = new GameTypeDBControl(context);
			result = gtdbc.delete("gametype", "_id = " + id);
		}

		return result;
	}

	public static boolean cleanTable(Context context) {

		boolean result = false;
		if (context != null) {

			GameTypeDBControl gtdbc = new GameTypeDBControl(context);
			// Deletes every row, then sets the table's sqlite_sequence entry to 0, which restarts
			// AUTOINCREMENT numbering for new rows.
			gtdbc.doSql("delete from 'gametype'");
			gtdbc.doSql("update sqlite_sequence set seq = 0 where name='gametype'");

			// Success is judged by re-reading the table rather than by the doSql calls: true only
			// when the query returns null or no rows.
			List<Object> list = gtdbc.query("gametype", null);
			if (list == null || list.size() < 1) {

				result = true;
			}
		}
		return result;
	}

}
