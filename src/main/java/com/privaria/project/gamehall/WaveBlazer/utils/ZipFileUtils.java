package com.privaria.project.gamehall.WaveBlazer.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Skin zips: the settings screen lists the zips of the theme folder and unpacks the chosen one
 * into the skin folder, whose images (hall_title_bg.9.png, hall_center_bg.png) ThemeUtils reads.
 */
public class ZipFileUtils {

	private static final String TAG = "ZQ_17StationGame_ZipFileUtils";
	private static final boolean DBG = true;

	/** Unpacks every entry of the zip at zipPath into destDir, replacing files of the same name. */
	public static void Unzip(String zipPath, String destDir) {
		ZipInputStream zin = null;
		try {
			zin = new ZipInputStream(new FileInputStream(zipPath));
			byte[] buffer = new byte[4096];
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File file = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					int len;
					while ((len = zin.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			LOG.e(DBG, TAG, "unzip " + zipPath + " failed: " + e);
		} finally {
			if (zin != null) {
				try {
					zin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * "fileName&label" for the skin list: the zip's file name (what Unzip is given, relative to
	 * the theme folder) and the name shown for it, the file name without its extension.
	 */
	public static String getSkinInfo(String zipPath) {
		String fileName = new File(zipPath).getName();
		String label = fileName;
		int dot = fileName.lastIndexOf('.');
		if (dot > 0) {
			label = fileName.substring(0, dot);
		}
		return fileName + "&" + label;
	}
}
