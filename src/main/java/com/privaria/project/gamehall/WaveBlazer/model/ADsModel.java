/*
 * Static helpers that store and fetch ADsAll beans in the "ads" table, creating a new ADsDBControl
 * on every call. The bean's category is written into the _id column, so the category is the key
 * that the lookup, update and delete methods match on. Bad input returns 0, false or null instead
 * of throwing.
 */
package com.privaria.project.gamehall.WaveBlazer.model;

import android.content.ContentValues;
import android.content.Context;

import com.privaria.project.gamehall.WaveBlazer.bean.ADsAll;
import com.privaria.project.gamehall.WaveBlazer.db.ADsDBControl;

import java.util.ArrayList;
import java.util.List;

public class ADsModel {
	/** 向表中插入一条广告图数据 */
	public static long insertSingleADs(ADsAll bean, Context context) {
		if (bean == null) {
			return 0;
		}
		ADsDBControl dc = new ADsDBControl(context);
		ContentValues values = new ContentValues();
		values.put("_id", bean.getGategory());
		values.put("json_content", bean.getContent());
		values.put("savetime", bean.getSaveTime());
		long id = dc.insert("ads", values);
		return id;
	}

	/** 向表中插入多条广告图数据 */
	public static boolean insetMultiADs(List<ADsAll> beans, Context context) {
		if (beans == null || beans.size() < 1) {
			return false;
		}
		List<ContentValues> list = new ArrayList<ContentValues>();
		for (int i = 0; i < beans.size(); i++) {
			ADsAll bean = beans.get(i);
			// One bean with a category below 1 makes the whole batch return false before
			// multiInsert runs, so no row of the batch is written.
			if (bean.getGategory() < 1) {
				return false;
			}
			ContentValues values = new ContentValues();
			values.put("_id", bean.getGategory());
			values.put("json_content", bean.getContent());
			values.put("savetime", bean.getSaveTime());
			list.add(values);

		}
		ADsDBControl dc = new ADsDBControl(context);
		boolean flag = dc.multiInsert("ads", list);
		return flag;
	}

	/** 根据分类获取广告图信息 */
	public static ADsAll getADsByCategory(int category, Context context) {
		ADsDBControl dc = new ADsDBControl(context);

		String sql = "select * from ads where _id = " + category;

		List<? extends Object> list = dc.query("ads", sql);
		if (list == null || list.size() < 1) {
			return null;
		} else {
			// Only the first row is returned, cast to ADsAll, which relies on the query producing
			// ADsAll objects for this table.
			return (ADsAll) list.get(0);

		}

	}

	/** 根据分类更新广告图信息 */
	public static int updateADsByCategory(int category, ADsAll bean,
			Context context) {
		if (category < 1 || bean == null) {
			return 0;
		}
		if (bean.getGategory() < 1) {
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("_id", bean.getGategory());
		values.put("json_content", bean.getContent());
		values.put("savetime", bean.getSaveTime());

		ADsDBControl dc = new ADsDBControl(context);

		// The row is matched on the old category while _id is set from the bean, so category 2
		// with a bean of category 3 moves the row's key from 2 to 3.
		int count = dc.update("ads", "_id = " + category, values);

		return count;
	}

	/** 根据分类删除广告图信息 */
	public static int deleteADsByCategory(int category, Context context) {
		if (category < 1) {
			return 0;
		}
		ADsDBControl dc = new ADsDBControl(context);
		int count = dc.delete("ads", "_id = " + category);
		return count;
	}

	/** 删除表中所有数据，同时重置自增主键id */
	public static boolean cleanTable(Context context) {
		ADsDBControl dc = new ADsDBControl(context);
		String sql1 = "delete from 'ads'";
		// Zeroing the sqlite_sequence entry makes autoincrement ids restart from 1 once the table
		// is empty.
		String sql2 = "update sqlite_sequence set seq = 0 where name='ads'";
		dc.doSql(sql1);
		dc.doSql(sql2);
		// Success is judged by re-reading the table: true only when the query afterwards finds no
		// rows.
		List<? extends Object> list = dc.query("ads", null);
		if (list == null || list.size() < 1) {
			return true;
		}
		return false;
	}
}
