/*
 * Reads and writes app settings in one private SharedPreferences file named by
 * ALLSYSTEMSETTING_PREFERENCES, with each setting under its own fixed string key. When a key has
 * never been written, most getters fall back to a value from the app's bool or integer resources;
 * the username, password and theme-name getters use fixed defaults instead. Every setter opens an
 * editor, puts one value and calls commit, which writes to disk synchronously, so a setter blocks
 * the calling thread until the write finishes. Each getter and setter pair must agree on key and
 * type, or the getter returns its default or throws ClassCastException.
 */
package com.privaria.project.gamehall.WaveBlazer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.privaria.project.gamehall.WaveBlazer.R;

/**
 * Holds only static methods and keeps no state of its own, so every call reopens the same
 * preferences file through the given context.
 */
public final class SystemSettingHelper {
	/**
	 * This file name is shared by every method; renaming it leaves earlier saved values behind in
	 * the old file, and every getter then returns its default.
	 */
	private static final String ALLSYSTEMSETTING_PREFERENCES = "systemsetting";

	/**
	 * The resource default is looked up on every call, even when a stored value exists, so
	 * R.bool.autorun must be defined or this throws.
	 */
	public static boolean getAutoRun(Context context){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		return sp.getBoolean("autorun", context.getResources().getBoolean(R.bool.autorun));
	}
	
	/**
	 * Writes under the same "autorun" key that getAutoRun reads; commit finishes the write before
	 * returning.
	 */
	public static void SetAutoRun(Context context, boolean bool){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("autorun", bool);
		editor.commit();
	}
	
	/**
	 * Returns whatever int was last stored, with no range check, or R.integer.resolution if none
	 * was ever saved.
	 */
	public static int getResolution(Context context){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		return sp.getInt("resolution", context.getResources().getInteger(R.integer.resolution));
	}
	
	public static void setResolution(Context context, int resolution){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("resolution", resolution);
		editor.commit();
	}
	
	/**
	 * Reads "autologin", falling back to R.bool.autologin until setAutoLogin has stored a value.
	 */
	public static boolean getAutoLogin(Context context){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		return sp.getBoolean("autologin", context.getResources().getBoolean(R.bool.autologin));
	}
	
	public static void setAutoLogin(Context context, boolean autologin){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("autologin", autologin);
		editor.commit();
	}
	
	/**
	 * Reads "savepassword", falling back to R.bool.savepassword until setSavePassword has stored a
	 * value.
	 */
	public static boolean getSavePassword(Context context){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		return sp.getBoolean("savepassword", context.getResources().getBoolean(R.bool.savepassword));
	}
	
	public static void setSavePassword(Context context, boolean savepassword){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("savepassword", savepassword);
		editor.commit();
	}
	
	/**
	 * The key is "installapk" for both this getter and setFirstInstallApk; changing it in only one
	 * of them makes the getter always return the resource default.
	 */
	public static boolean getFirstInstallApk(Context context){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		return sp.getBoolean("installapk", context.getResources().getBoolean(R.bool.installapk));
	}
	
	public static void setFirstInstallApk(Context context, boolean installApk){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("installapk", installApk);
		editor.commit();
	}
	
	/**
	 * Returns the last stored int for "updatestyle" or R.integer.updatestyle, with no check that
	 * the value is one the app recognises.
	 */
	public static int getUpdateStyle(Context context){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		return sp.getInt("updatestyle", context.getResources().getInteger(R.integer.updatestyle));
	}
	
	public static void setUpdateStyle(Context context, int updatestyle){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("updatestyle", updatestyle);
		editor.commit();
	}
	
	/**
	 * Stores a plain int under "language"; getLanguage reads it back with R.integer.language as
	 * the fallback.
	 */
	public static void setLanguage(Context context, int language){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("language", language);
		editor.commit();
	}
	
	public static int getLanguage(Context context){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		return sp.getInt("language", context.getResources().getInteger(R.integer.language));
	}
	
	/**
	 * The int "mytheme" setting is separate from the string "themename" setting used by setTheme
	 * and getTheme; writing one does not change the other.
	 */
	public static int getMytheme(Context context){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		return sp.getInt("mytheme", context.getResources().getInteger(R.integer.mytheme));
	}
	
	public static void setMytheme(Context context, int mytheme){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("mytheme", mytheme);
		editor.commit();
	}
	
	/**
	 * Unlike the resource-backed getters, this has a fixed fallback and no resource default.
	 */
	public static String getUsername(Context context){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		return sp.getString("username", "");
	}
	
	public static void setUsername(Context context, String username){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("username", username);
		editor.commit();
	}
	
	/**
	 * Returns the password exactly as setPassword stored it, with a fixed fallback when none was
	 * saved.
	 */
	public static String getPassword(Context context){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		return sp.getString("password", "");
	}
	
	public static void setPassword(Context context, String password){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("password", password);
		editor.commit();
	}
	
	
	/**
	 * Reads "runfirst", falling back to R.bool.runfirst until setRunFirst has stored a value.
	 */
	public static boolean getRunFirst(Context context){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		return sp.getBoolean("runfirst", context.getResources().getBoolean(R.bool.runfirst));
	}
	
	public static void setRunFirst(Context context, boolean runfirst){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("runfirst", runfirst);
		editor.commit();
	}
	
	/**
	 * Reads "autoupdate", falling back to R.bool.autoupdate until setAutoUpdate has stored a
	 * value.
	 */
	public static boolean getAutoUpdate(Context context){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		return sp.getBoolean("autoupdate", context.getResources().getBoolean(R.bool.autoupdate));
	}
	
	public static void setAutoUpdate(Context context, boolean autoupdate){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("autoupdate", autoupdate);
		editor.commit();
	}
	
	/**
	 * Reads "remindupdate", falling back to R.bool.remindupdate until setRemindUpdate has stored a
	 * value.
	 */
	public static boolean getRemindUpdate(Context context){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		return sp.getBoolean("remindupdate", context.getResources().getBoolean(R.bool.remindupdate));
	}
	
	public static void setRemindUpdate(Context context, boolean remindupdate){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("remindupdate", remindupdate);
		editor.commit();
	}
	
	/**
	 * Passing null to putString removes the "themename" key, so getTheme returns null again
	 * afterwards.
	 */
	public static void setTheme(Context context, String themename){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("themename", themename);
		editor.commit();
	}
	/**
	 * Returns null when no theme name has been saved, so callers must handle null.
	 */
	public static String getTheme(Context context){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		return sp.getString("themename", null);
	}
	/**
	 * Reads "alertoperateguid", falling back to R.bool.alertoperateguid until setAlertOperateGuid
	 * has stored a value.
	 */
	public static boolean getAlertOperateGuid(Context context){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		return sp.getBoolean("alertoperateguid", context.getResources().getBoolean(R.bool.alertoperateguid));
	}
	
	public static void setAlertOperateGuid(Context context, boolean alertoperateguid){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("alertoperateguid", alertoperateguid);
		editor.commit();
	}
	
	/**
	 * Despite the name, this stores and returns an int, not a path string, and falls back to
	 * R.integer.savepath.
	 */
	public static int getSavePath(Context context){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		return sp.getInt("savepath", context.getResources().getInteger(R.integer.savepath));
	}
	
	public static void setSavePath(Context context, int path){
		SharedPreferences sp = context.getSharedPreferences(ALLSYSTEMSETTING_PREFERENCES,Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("savepath", path);
		editor.commit();
	}
}
