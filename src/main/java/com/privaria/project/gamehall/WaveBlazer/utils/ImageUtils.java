package com.privaria.project.gamehall.WaveBlazer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * The image cache under Common.SAVEIMAGE_ROOT_PATH: the catalog sync downloads each image once
 * (URLToBitmap) and the screens read the cached copy (getSDToBitmap). A cached file is named by
 * the MD5 of its URL.
 */
public class ImageUtils {

	/** Downloads url into the image cache. */
	public static void URLToBitmap(String url) {
		FileUtils.saveFileToSD(url, Common.SAVEIMAGE_ROOT_PATH, getCacheName(url));
	}

	/** The cached copy of url, or null when url is empty or was never downloaded. */
	public static Bitmap getSDToBitmap(Context context, String url) {
		if (url == null || url.length() < 1) {
			return null;
		}
		File file = new File(Common.SAVEIMAGE_ROOT_PATH, getCacheName(url));
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	public static Drawable BitmapToDrawable(Bitmap bitmap, Context context) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	private static String getCacheName(String url) {
		return MD5.getMD5(url);
	}
}
