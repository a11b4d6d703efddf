package com.privaria.project.gamehall.WaveBlazer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decoding of large image files (skin backgrounds) without holding the full-size picture.
 */
public class BitMapUtil {

	/**
	 * Decodes the file at path, sub-sampled by the smallest power of two that makes it fit in
	 * maxWidth x maxHeight. Null when the file is missing or not an image.
	 */
	public static Bitmap getBitmapForce(String path, int maxWidth, int maxHeight) {
		if (!new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (opts.outWidth / sample > maxWidth || opts.outHeight / sample > maxHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
