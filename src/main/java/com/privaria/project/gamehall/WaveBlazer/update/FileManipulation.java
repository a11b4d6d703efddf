/*
 * Starts the system package installer on a downloaded APK file, given by its path.
 */
package com.privaria.project.gamehall.WaveBlazer.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.privaria.project.gamehall.WaveBlazer.utils.LOG;

import java.io.File;

public class FileManipulation {
	private static final String TAG = FileManipulation.class.getSimpleName();
	private static final boolean DBG = true;

	/**
	 * Hands the downloaded APK to the package installer. oldVersion is the version code it
	 * replaces.
	 */
	public static void install(String apkPath, Context context, int oldVersion) {
		LOG.i(DBG, TAG, "install " + apkPath + " over version " + oldVersion);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Required to start an activity from a context that may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
