/*
 * Static helpers for the "buylist" table of bought games, each call opening its own
 * BuyListDBControl. Rows carry a database-assigned _id separate from gameid, and callers can
 * select or delete either by that row id or by gameid. Every reader returns null, not an empty
 * list, when nothing matches, and casts the query results to BuyListBean.
 * GameListModel.getBuyGameList reads this table through getBuyGameList to resolve bought games.
 */
package com.privaria.project.gamehall.WaveBlazer.model;

import android.content.ContentValues;
import android.content.Context;

import com.privaria.project.gamehall.WaveBlazer.bean.BuyListBean;
import com.privaria.project.gamehall.WaveBlazer.db.BuyListDBControl;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class BuyListModel {
	
	/**
	 * Tag and debug flag handed to LOG.e when building a batch insert fails.
	 */
	private static final String TAG = "ZQ_17StationGame_BuyListModel";
	private static final boolean DBG = true;

	/** 向表中插入一条购买游戏数据 */
	public static long insertSingleBuyGame(BuyListBean bean, Context context) {
		if (bean == null) {
			return 0;
		}
		// A gameid below 1 returns 0, the same value as a null bean, so a caller cannot tell the
		// two cases apart.
		if (bean.getGameid() < 1) {
			return 0;
		}
		BuyListDBControl dc = new BuyListDBControl(context);
		ContentValues values = new ContentValues();
		values.put("gameid", bean.getGameid());
		values.put("buytime", bean.getBuytime());
		values.put("name", bean.getName());
		values.put("resolution1", bean.getResolution1());
		// _id is not supplied, so the database assigns it.
		long result = dc.insert("buylist", values);
		return result;
	}

	/** 向表中插入多条购买数据 */
	public static boolean insertMultBuyGames(List<BuyListBean> list,
			Context context) {
		if (list == null || list.size() < 1) {
			return false;
		}
		BuyListDBControl dc = new BuyListDBControl(context);
		List<ContentValues> li = new ArrayList<ContentValues>();
		// Any exception while reading the beans, such as from a null element, is logged and
		// becomes false; since multiInsert comes after the loop, nothing from the batch is
		// written.
		try {
			for (int i = 0; i < list.size(); i++) {
				ContentValues values = new ContentValues();
				BuyListBean bean = list.get(i);
				// A single gameid below 1 rejects the whole batch the same way, before any row is
				// written.
				if (bean.getGameid() < 1) {
					return false;
				}
				values.put("gameid", bean.getGameid());
				values.put("buytime", bean.getBuytime());
				values.put("name", bean.getName());
				values.put("resolution1", bean.getResolution1());
				li.add(values);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(DBG, TAG, "" + e);
			return false;
		}
		boolean flag = dc.multiInsert("buylist", li);
		return flag;
	}

	/** 根据id更新购买数据 */
	public static int updateBuyListByID(int id, BuyListBean bean, Context context) {
		if (id < 1 || bean == null) {
			return 0;
		}
		if (bean.getGameid() < 1) {
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("gameid", bean.getGameid());
		values.put("buytime", bean.getBuytime());
		values.put("name", bean.getName());
		values.put("resolution1", bean.getResolution1());

		BuyListDBControl dc = new BuyListDBControl(context);

		// _id is not among the values, so the row keeps its key while every other column is
		// overwritten.
		int result = dc.update("buylist", "_id = " + id, values);
		return result;
	}

	/** 根据id删除购买数据 */
	public static int deleteBuyListByID(int id, Context context) {
		if (id < 1) {
			return 0;
		}
		BuyListDBControl dc = new BuyListDBControl(context);
		int count = dc.delete("buylist", "_id = " + id);
		return count;
	}

	/** 根据游戏id删除购买数据 */
	public static int deleteBuyListByGameID(int gameID, Context context) {
		if (gameID < 1) {
			return 0;
		}
		BuyListDBControl dc = new BuyListDBControl(context);
		// Removes every row carrying this gameid, whereas deleteBuyListByID targets one row id.
		int count = dc.delete("buylist", "gameid = " + gameID);
		return count;
	}

	/** 获取所有购买游戏列表 */
	public static List<BuyListBean> getBuyGameList(Context context) {
		if (context == null) {
			return null;
		}
		BuyListDBControl dc = new BuyListDBControl(context);
		String sql = "select * from buylist";

		List<? extends Object> list = dc.query("buylist", sql);
		// An empty table yields null, so callers must check for null before iterating.
		if (list == null || list.size() < 1) {
			return null;
		}
		List<BuyListBean> l = new ArrayList<BuyListBean>();

		for (int i = 0; i < list.size(); i++) {
			BuyListBean bean = (BuyListBean) list.get(i);
			l.add(bean);

		}
		return l;
	}

	/** 根据id获取购买游戏列表 */
	public static List<BuyListBean> getBuyGameListByID(int id, Context context) {
		if (id < 1) {
			return null;
		}
		BuyListDBControl dc = new BuyListDBControl(context);
		String sql = "select * from buylist where _id = " + id;

		List<? extends Object> list = dc.query("buylist", sql);
		if (list == null || list.size() < 1) {
			return null;
		}
		List<BuyListBean> l = new ArrayList<BuyListBean>();

		for (int i = 0; i < list.size(); i++) {
			BuyListBean bean = (BuyListBean) list.get(i);
			l.add(bean);

		}
		return l;
	}

	/** 根据游戏id获取购买游戏列表 */
	public static List<BuyListBean> getBuyGameListByGameID(int gameID,
			Context context) {
		if (gameID < 1) {
			return null;
		}
		BuyListDBControl dc = new BuyListDBControl(context);
		// gameID is an int, so it is concatenated straight into the SQL without quoting.
		String sql = "select * from buylist where gameid = " + gameID;
		List<? extends Object> list = dc.query("buylist", sql);
		if (list == null || list.size() < 1) {
			return null;
		}

		List<BuyListBean> l = new ArrayList<BuyListBean>();

		for (int i = 0; i < list.size(); i++) {
			BuyListBean bean = (BuyListBean) list.get(i);
			l.add(bean);
		}
		return l;
	}

	/** 删除表中所有数据，同时重置自增主键id */
	public static boolean cleanTable(Context context) {
		BuyListDBControl dc = new BuyListDBControl(context);
		String sql1 = "delete from 'buylist'";
		// Clears the table and resets its autoincrement counter so new _id values restart at 1;
		// true only if the follow-up query finds no rows.
		String sql2 = "update sqlite_sequence set seq = 0 where name='buylist'";
		dc.doSql(sql1);
		dc.doSql(sql2);
		List<? extends Object> list = dc.query("buylist", null);
		if (list == null || list.size() < 1) {
			return true;
		}
		return false;
	}
}
