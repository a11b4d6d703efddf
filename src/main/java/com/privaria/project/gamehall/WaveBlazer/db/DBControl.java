package com.privaria.project.gamehall.WaveBlazer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.privaria.project.gamehall.WaveBlazer.utils.Common;
import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.util.List;

/**
 * Base for access to station.db at schema version 1. Every method closes the helper in finally, so
 * no connection stays open between calls. Methods lock on the instance, so separate instances do
 * not share the lock.
 */
public abstract class DBControl {
	protected String TAG = "ZQ_17StationGame_DBControl";
	private static final boolean DBG = true;

	protected DBHelper dbHelper = null;
	
	protected DBControl(Context context){
		dbHelper = new DBHelper(context, Common.DATABASE_NAME, null, Common.DATABASE_VERSION);
	}

	/**
	 * insert into table 
	 * @param tableName		the name of the table to manipulate
	 * @param values 		data to insert
	 * @return (rowId | -1)	
	 */    
	public synchronized long insert(String tableName, ContentValues values){
		// -1 is also what SQLiteDatabase.insert returns on failure, so callers need to check only
		// one value.
		if(values == null)return -1;
		long rowId = -1;
		try {
			rowId = dbHelper.getWritableDatabase().insert(tableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(DBG, TAG, "" + e);
		} finally {
			dbHelper.close();
		}
		return rowId;
	}
	
	/**
	 * Inserts all rows in one transaction and returns false for a null or empty list. If any
	 * insert gives a row id below 1, the method returns at once. endTransaction then runs without
	 * setTransactionSuccessful, so the earlier rows are rolled back.
	 */
	public synchronized boolean multiInsert(String tableName, List<ContentValues> cv){	
		if(cv == null || cv.size() < 1){ 
			return false; 
		}
		boolean success = true;
		SQLiteDatabase mSQLiteDatabase = null;
		try {
			mSQLiteDatabase = dbHelper.getWritableDatabase();
			mSQLiteDatabase.beginTransaction();
			for (int i = 0; i < cv.size(); i++) { 
				if(mSQLiteDatabase.insert(tableName, null, cv.get(i)) < 1) {
					return false;
				}
			}
			mSQLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(DBG, TAG, "" + e);
			success = false;
		} finally {
			if (mSQLiteDatabase != null) {
				mSQLiteDatabase.endTransaction();
			}
			dbHelper.close();
		}
		return success;
	}

	/**
	 * 
	 * @param tableName
	 * @param whereClause 1 for all delete
	 * @return
	 */
	public synchronized int delete(String tableName, String whereClause){
		// Passing "1" deletes every row and returns the count. Returns 0 if the delete throws.
		int result = 0;
		try {			
			result = dbHelper.getWritableDatabase().delete(tableName, whereClause, null);		
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(DBG, TAG, "" + e);
		} finally {
			dbHelper.close();
		}
		return result;
	}

	
	/**
	 * update
	 * @param tableName	name of the table to manipulate
	 * @param whereClause	WHERE 查询条件
	 * @param values	values	SET 赋值
	 * @return
	 */
	public synchronized int update(String tableName, String whereClause, ContentValues values){
		// An empty where clause is refused, so this method never updates every row.
		if(values == null || TextUtils.isEmpty(whereClause)){
			return 0;
		}
		int rowId = 0;
		try {
			rowId = dbHelper.getWritableDatabase().update(tableName, values, whereClause, null);
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(DBG, TAG, "" + e);
		} finally {
			dbHelper.close();
		}
		return rowId;
	}
	

	/**
	 * multi values update
	 * @param tableName
	 * @param key	ContentValues中某组数据的key
	 * @param values
	 * @return
	 */
	public synchronized boolean multiUpdate(String tableName, String key, List<ContentValues> values){
		// Updates all rows in one transaction. If any row matches nothing or an update throws, the
		// method returns false and everything is rolled back.
		if(values == null || values.size() < 1){
			return false;
		}
		boolean success = true;
		SQLiteDatabase mSQLiteDatabase = null;
		try {
			mSQLiteDatabase = dbHelper.getWritableDatabase();
			mSQLiteDatabase.beginTransaction();
			for(int i = 0; i < values.size(); i++){
				// The where clause is built as key = value with no quoting. For example, key "_id"
				// with value 5 gives "_id = 5".
				int rowId = mSQLiteDatabase.update(tableName, values.get(i), (key + " = " + values.get(i).get(key)), null);
				if(rowId < 1){
					return false;
				}
			}
			mSQLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(DBG, TAG, "" + e);
			success = false;
		} finally {
			if (mSQLiteDatabase != null) {
				mSQLiteDatabase.endTransaction();
			}
			dbHelper.close();
		}
		return success;
	}
	
	
	/**
	 * Runs any statement as given. A null sql is ignored, and errors are only logged.
	 */
	public synchronized void doSql(String sql){
		if (sql == null) {
			return;
		}
		LOG.d(DBG, TAG, "" + sql);
		
		try {
			dbHelper.getWritableDatabase().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(DBG, TAG, "" + e);
		} finally {
			dbHelper.close();
		}		
	}
	
	
	/**
	 * Subclasses fill the list with their own bean type and decide what empty or failed queries
	 * return.
	 */
	public abstract List<Object> query(String tableName, String sql);
	
}
