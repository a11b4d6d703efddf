package com.privaria.project.gamehall.WaveBlazer.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saving downloaded files (images, key maps, controller templates) and clearing folders.
 */
public class FileUtils {

	private static final String TAG = "ZQ_17StationGame_FileUtils";
	private static final boolean DBG = true;
	private static final int TIMEOUT = 10000;

	/**
	 * Downloads url into dir/fileName, creating dir when missing. A transfer that breaks off
	 * deletes the partial file; an answer other than 200 leaves dir as it was.
	 */
	public static void saveFileToSD(String url, String dir, String fileName) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, fileName);
		HttpURLConnection conn = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LOG.e(DBG, TAG, "download " + url + " answered " + conn.getResponseCode());
				return;
			}
			InputStream in = conn.getInputStream();
			try {
				out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
				out = null;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			LOG.e(DBG, TAG, "download " + url + " failed: " + e);
			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			file.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Deletes everything inside dir (files and sub-folders); dir itself stays. */
	public static void delAllFile(String dir) {
		File folder = new File(dir);
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				delAllFile(f.getPath());
			}
			f.delete();
		}
	}
}
