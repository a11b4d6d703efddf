/*
 * Static helpers over the "gamelist" table, each call opening its own GameListDBControl, that
 * select games by category, name, package name, id or recent play and write single or batched
 * rows. Integer keys are concatenated directly into the SQL, while string keys pass through
 * escapeSql first. getBuyGameList joins the two tables by asking BuyListModel for bought entries
 * and loading each gameid from gamelist, and getMyAllGame appends those to the recently played
 * games. Readers return null rather than an empty list when nothing is found.
 */
package com.privaria.project.gamehall.WaveBlazer.model;

import android.content.ContentValues;
import android.content.Context;

import com.privaria.project.gamehall.WaveBlazer.bean.BuyListBean;
import com.privaria.project.gamehall.WaveBlazer.bean.GameListBeanAll;
import com.privaria.project.gamehall.WaveBlazer.db.GameListDBControl;
import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class GameListModel {

	private static final String TAG = "ZQ_17StationGame_GameListModel";
	/**
	 * TAG and DBG are passed to LOG.e when building a batch insert fails.
	 */
	private static final boolean DBG = true;

	/** 转义SQL字符串字面量中的单引号 */
	private static String escapeSql(String value) {
		// Doubling each single quote keeps the value inside one SQL string literal, so it's
		// becomes it''s; String.valueOf turns null into the text null, so a null argument searches
		// for that word.
		return String.valueOf(value).replace("'", "''");
	}

	/** 根据分类id获取游戏列表 */
	public static List<GameListBeanAll> getGameListByType(Context context,
			int categoryID) {
		List<GameListBeanAll> list = null;
		// A category below 1 returns null without querying.
		if (categoryID < 1) {
			return list;
		}
		GameListDBControl dc = new GameListDBControl(context);
		String sql = "select * from gamelist where gategoryid = " + categoryID;
		// Each result is cast to GameListBeanAll, relying on GameListDBControl producing that type
		// for this table.
		List<? extends Object> objList = dc.query("gamelist", sql);
		if (objList != null && objList.size() >= 1) {
			list = new ArrayList<GameListBeanAll>();
			for (int i = 0; i < objList.size(); i++) {
				GameListBeanAll bean = (GameListBeanAll) objList.get(i);
				list.add(bean);
			}
		}

		return list;
	}

	/** 根据游戏名称获取游戏列表 */
	public static List<GameListBeanAll> getGameListByName(Context context,
			String name) {
		List<GameListBeanAll> list = null;
		// A null or empty name returns null without querying.
		if (name == null || name.length() < 1) {
			return list;
		}
		GameListDBControl dc = new GameListDBControl(context);
		String sql = "select * from gamelist where name = '" + escapeSql(name) + "'";
		List<? extends Object> objList = dc.query("gamelist", sql);

		if (objList != null && objList.size() >= 1) {
			list = new ArrayList<GameListBeanAll>();
			for (int i = 0; i < objList.size(); i++) {
				GameListBeanAll bean = (GameListBeanAll) objList.get(i);
				list.add(bean);
			}
		}

		return list;
	}

	/** 获取最近玩的游戏列表 */
	public static List<GameListBeanAll> getRecentGameList(Context context) {
		List<GameListBeanAll> list = null;
		if (context == null) {
			return list;
		}
		GameListDBControl dc = new GameListDBControl(context);
		// Only games with a positive lastplaytime count as played, and the latest play time comes
		// first.
		String sql = "select * from gamelist where lastplaytime > 0 order by lastplaytime desc";
		List<? extends Object> objList = dc.query("gamelist", sql);

		if (objList != null && objList.size() >= 1) {
			list = new ArrayList<GameListBeanAll>();
			for (int i = 0; i < objList.size(); i++) {
				GameListBeanAll bean = (GameListBeanAll) objList.get(i);
				list.add(bean);
			}
		}

		return list;
	}

	/** 根据游戏ID获取用户购买列表的数据 */
	public static List<GameListBeanAll> getBuyGameList(Context context) {
		if (context == null) {
			return null;
		}
		List<GameListBeanAll> list = null;
		List<BuyListBean> buyList = BuyListModel.getBuyGameList(context);
		if (buyList != null && buyList.size() > 0) {
			list = new ArrayList<GameListBeanAll>();
			// Only the gameid of each bought entry is used; the returned bean comes from gamelist,
			// not buylist.
			for (BuyListBean buyListBean : buyList) {
				// A bought gameid with no gamelist row makes this lookup return null, and that
				// null is added to the list as is.
				GameListBeanAll bean = getAllMyGameListById(
						buyListBean.getGameid(), context);
				list.add(bean);
			}
		}
		if (list != null && list.size() > 0) {
			return list;
		}
		return null;
	}

	/** 获取我所有玩过的游戏列表 */
	public static List<GameListBeanAll> getMyAllGame(Context context) {
		if (context == null) {
			return null;
		}
		List<GameListBeanAll> list = new ArrayList<GameListBeanAll>();
		// Recently played games come first, followed by bought ones; no duplicates are removed, so
		// a game both played and bought appears twice.
		List<GameListBeanAll> lis = getRecentGameList(context);
		if (lis != null && lis.size() > 0) {
			list.addAll(lis);
		}
		// Bought games are added only while Common.USERBEAN is non-null.
		if (Common.USERBEAN != null) {
			List<GameListBeanAll> li = getBuyGameList(context);
			if (li != null && li.size() > 0) {
				list.addAll(li);
			}
		}
		// list is never null here; an empty result is converted to null.
		if (list != null && list.size() > 0) {
			return list;
		}
		return null;
	}

	/** 根据ID获取单个游戏信息 */
	public static GameListBeanAll getAllMyGameListById(int gameId,
			Context context) {
		GameListDBControl dc = new GameListDBControl(context);
		String sql = "select * from gamelist where _id = " + gameId;

		List<? extends Object> list = dc.query("gamelist", sql);
		if (list == null || list.size() < 1) {
			return null;
		}
		GameListBeanAll bean = null;
		// The loop leaves bean at the last row, so if several rows share the id the last one is
		// returned.
		for (Object obj : list) {
			bean = (GameListBeanAll) obj;
		}
		if (bean == null) {
			return null;
		}
		return bean;
	}

	/** 根据包名获取单个游戏信息 */
	public static GameListBeanAll getAllMyGameListByPackageName(
			String packagename, Context context) {
		GameListDBControl dc = new GameListDBControl(context);
		String sql = "select * from gamelist where packagename = '"
				+ escapeSql(packagename) + "'";
		List<? extends Object> list = dc.query("gamelist", sql);
		if (list == null || list.size() < 1) {
			return null;
		}
		GameListBeanAll bean = null;
		// The same last-row rule applies when several rows share the package name.
		for (Object obj : list) {
			bean = (GameListBeanAll) obj;
		}
		if (bean == null) {
			return null;
		}

		return bean;
	}

	/** 获取所有游戏数据 */
	public static List<GameListBeanAll> getAllMyGameList(Context context) {
		GameListDBControl dc = new GameListDBControl(context);
		String sql = "select * from gamelist";
		List<GameListBeanAll> list = null;
		List<? extends Object> objList = dc.query("gamelist", sql);
		if (objList != null && objList.size() >= 1) {
			list = new ArrayList<GameListBeanAll>();
			for (int i = 0; i < objList.size(); i++) {
				GameListBeanAll bean = (GameListBeanAll) objList.get(i);
				list.add(bean);
			}
		}
		return list;
	}

	/** 向数据表中插入单个游戏数据 */
	public static long insertSingleGame(GameListBeanAll bean, Context context) {

		if (bean == null) {
			return 0;
		}
		// The caller supplies _id from the bean, so ids below 1 are refused; in buylist, by
		// contrast, the database assigns _id.
		if (bean.getId() < 1) {
			return 0;
		}
		GameListDBControl dc = new GameListDBControl(context);
		ContentValues values = new ContentValues();
		values.put("gategoryid", bean.getCategoryId());
		values.put("configurl", bean.getConfigurl());
		values.put("details", bean.getDetails());
		values.put("howtoplay", bean.getHowtoplay());
		values.put("_id", bean.getId());
		values.put("operationtype", bean.getOperationtype());
		values.put("introduction", bean.getIntroduction());
		values.put("lastplaytime", bean.getLastplaytime());
		values.put("name", bean.getName());
		values.put("packagename", bean.getPackagename());
		values.put("activityname", bean.getActivityname());
		values.put("resolution1", bean.getResolution1());
		values.put("resolution2", bean.getResolution2());
		values.put("tplconurl", bean.getTplconurl());
		values.put("downloadurl", bean.getDownloadurl());
		values.put("price", bean.getGoodsPrice());
		long id = dc.insert("gamelist", values);

		return id;
	}

	/** 向数据表中插入多个游戏数据 */
	public static boolean insertMultiGames(List<GameListBeanAll> list,
			Context context) {
		// A null context is rejected here as well as an empty list.
		if (list == null || list.size() < 1 || context == null) {
			return false;
		}
		GameListDBControl dc = new GameListDBControl(context);
		List<ContentValues> values = new ArrayList<ContentValues>();
		try {
			for (int i = 0; i < list.size(); i++) {
				ContentValues v = new ContentValues();
				GameListBeanAll bean = list.get(i);
				// The batch checks the category id, not the game id that insertSingleGame checks;
				// one bad category rejects the batch before any row is written.
				if (bean.getCategoryId() < 1) {
					return false;
				}
				v.put("gategoryid", bean.getCategoryId());
				v.put("operationtype", bean.getOperationtype());
				v.put("configurl", bean.getConfigurl());
				v.put("details", bean.getDetails());
				v.put("howtoplay", bean.getHowtoplay());
				v.put("_id", bean.getId());
				v.put("introduction", bean.getIntroduction());
				v.put("lastplaytime", bean.getLastplaytime());
				v.put("name", bean.getName());
				v.put("packagename", bean.getPackagename());
				v.put("activityname", bean.getActivityname());
				v.put("resolution1", bean.getResolution1());
				v.put("resolution2", bean.getResolution2());
				v.put("tplconurl", bean.getTplconurl());
				v.put("downloadurl", bean.getDownloadurl());
				v.put("price", bean.getGoodsPrice());
				values.add(v);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(DBG, TAG, "" + e);
			return false;
		}
		boolean flag = dc.multiInsert("gamelist", values);

		return flag;
	}

	/** 根据游戏category删除游戏 */
	public static int deleteGameByCategory(int category, Context context) {
		if (category < 1 || context == null) {
			return 0;
		}
		GameListDBControl dc = new GameListDBControl(context);
		// Returns how many games of that category were removed, and 0 for invalid input.
		int n = dc.delete("gamelist", "gategoryid = " + category);

		return n;
	}

	/** 根据id更新游戏信息 */
	public static int updateGameByID(int id, GameListBeanAll bean,
			Context context) {
		if (id < 1 || bean == null) {
			return 0;
		}
		if (bean.getId() < 1) {
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("gategoryid", bean.getCategoryId());
		values.put("configurl", bean.getConfigurl());
		values.put("details", bean.getDetails());
		values.put("howtoplay", bean.getHowtoplay());
		values.put("_id", bean.getId());
		values.put("operationtype", bean.getOperationtype());
		values.put("introduction", bean.getIntroduction());
		values.put("lastplaytime", bean.getLastplaytime());
		values.put("name", bean.getName());
		values.put("packagename", bean.getPackagename());
		values.put("activityname", bean.getActivityname());
		values.put("resolution1", bean.getResolution1());
		values.put("resolution2", bean.getResolution2());
		values.put("tplconurl", bean.getTplconurl());
		values.put("downloadurl", bean.getDownloadurl());
		values.put("price", bean.getGoodsPrice());

		GameListDBControl dc = new GameListDBControl(context);
		// The row is found by the id argument but _id is rewritten from the bean, so
		// updateGameByID(5, bean with id 7) moves the row from key 5 to 7.
		int n = dc.update("gamelist", "_id = " + id, values);

		return n;

	}

	/** 删除表中所有数据，同时重置自增主键id */
	public static boolean cleanTable(Context context) {
		GameListDBControl dc = new GameListDBControl(context);
		String sql1 = "delete from 'gamelist'";
		// Empties the table and zeroes its sqlite_sequence entry; success means the re-query
		// afterwards returns no rows.
		String sql2 = "update sqlite_sequence set seq = 0 where name='gamelist'";
		dc.doSql(sql1);
		dc.doSql(sql2);
		List<? extends Object> list = dc.query("gamelist", null);
		if (list == null || list.size() < 1) {
			return true;
		}
		return false;
	}
}
