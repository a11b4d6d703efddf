package com.privaria.project.gamehall.WaveBlazer.download;

import android.os.Environment;

public class Utils {

	public static boolean checkSdcardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Starts the track from zero in the running DownloadService. Callers insert the track into
	 * GameDB first, so with no service running the next start of DownloadService (DownloadActivity
	 * starts it) picks it up from there.
	 */
	public static void downloadTrack(int id, String url) {
		DownloadService.downloadTrack(id, url);
	}
}
