/*
 * Defines the SQLite schema for the game hall's local cache. onCreate creates six tables: game
 * categories, games, ads, purchases, phone control templates and downloads. onUpgrade drops every
 * one of them and calls onCreate again, so any version change leaves all tables empty.
 * deleteDatabase removes the whole database file through the given Context.
 */
package com.privaria.project.gamehall.WaveBlazer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	private static final String TAG = DBHelper.class.getSimpleName();

	private boolean DBG = true;

	/**
	 * 创建数据表（第一次使用数据库时调用）
	 * 
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// A failing statement is caught and only logged, not rethrown, so any CREATE statements
		// after it in this sequence are skipped.
		try {
			// GameTypeDBControl reads gametype rows back and uses _id as the category id.
			db.execSQL(" CREATE TABLE IF NOT EXISTS gametype (_id INTEGER PRIMARY KEY,"
					+ "name VARCHAR(200),resolution1 VARCHAR,resolution2 VARCHAR,"
					+ "selflastupdate LONG, childlastupdate LONG)");
			
			// Readers find columns by these exact names, so the category column must be requested
			// as gategoryid.
			db.execSQL(" CREATE TABLE IF NOT EXISTS gamelist (_id INTEGER PRIMARY KEY,"
					+ "gategoryid INTEGER, operationtype INTEGER,name VARCHAR(200),resolution1 VARCHAR,"
					+ "resolution2 VARCHAR,introduction VARCHAR, details VARCHAR, howtoplay VARCHAR, configurl VARCHAR, "
					+ "packagename VARCHAR, activityname VARCHAR, lastplaytime LONG ,tplconurl VARCHAR ,downloadurl VARHCAR ,price INTEGER )");
			
			db.execSQL(" CREATE TABLE IF NOT EXISTS ads (_id INTEGER PRIMARY KEY, "
					+ "json_content VARCHAR, savetime LONG) ");
			
			// buylist and download let SQLite assign _id with AUTOINCREMENT, so ids of deleted
			// rows are not handed out again.
			db.execSQL(" CREATE TABLE IF NOT EXISTS buylist (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "gameid INTEGER, name VARCHAR, buytime LONG, resolution1 VARCHAR) ");
			
			// mobilecontrol is keyed by the template id itself rather than an _id column.
			db.execSQL(" CREATE TABLE IF NOT EXISTS mobilecontrol ( mobiletplid INTEGER PRIMARY KEY, mobiletplname VARCHAR, updatetime LONG ,mobiletplimg VARCHAR )");
			db.execSQL(" CREATE TABLE IF NOT EXISTS download ( _id INTEGER PRIMARY KEY AUTOINCREMENT ,gameid INTEGER , name VARCHAR , url VARCHAR ,downloadpath VARCHAR ," 
						+ "size INTEGER ,downloadstatus INTEGER ,downloadedsize INTEGER ,downloadtime INTEGER )");
		} catch (Exception e) {
			e.printStackTrace();
			LOG.d(DBG, TAG, "creat table Exception:" + e);
		}

	}

	/**
	 * 当更新数据库时调用
	 * params oldVersion 旧版本版本号
	 * params newVersion 新版本版本号
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All stored rows are discarded whatever oldVersion and newVersion are; nothing is
		// migrated.
		db.execSQL("DROP TABLE gametype");
		db.execSQL("DROP TABLE gamelist");
		db.execSQL("DROP TABLE ads");
		db.execSQL("DROP TABLE buylist");
		db.execSQL("DROP TABLE mobilecontrol");
		db.execSQL("DROP TABLE download");

		// 创建新的表
		onCreate(db);
	}

	/** 删除sqlite文件
	 * android.content.Context.deleteDatabase(String name).
	 **/
	public boolean deleteDatabase(Context context, String database_name) {
		// Delegates to Context.deleteDatabase, which returns true only when the file was actually
		// removed.
		return context.deleteDatabase(database_name);
	}

}
