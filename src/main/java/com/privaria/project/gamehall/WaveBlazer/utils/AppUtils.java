/*
 * Reports whether the package manager knows the given package, returning false for an empty name
 * or null context.
 */
package com.privaria.project.gamehall.WaveBlazer.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppUtils {
	
	public static boolean checkApkExist(Context context, String packageName) {
		
		if (TextUtils.isEmpty(packageName) || null == context)
			return false;
		
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages uninstalled with their data kept.
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);  
	        return true;  
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;  
	    }
	}
}
