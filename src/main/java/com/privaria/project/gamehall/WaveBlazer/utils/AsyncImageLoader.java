/*
 * Loads images as Drawables off the calling thread and caches them in one process-wide map of soft
 * references keyed by URL or path. loadDrawable answers at once through the callback when a cached
 * drawable is still alive; otherwise a new thread decodes the image, caches it and posts it to a
 * Handler that runs the callback on the calling thread. http URLs are decoded at half size in
 * RGB_565; other strings are read as file paths at 1/10 scale, or at full size when that gives a
 * bitmap under 200 pixels tall.
 */
package com.privaria.project.gamehall.WaveBlazer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步图片加载工具类
 */
public class AsyncImageLoader {

	/**
	 * Static and synchronized, so all instances and loader threads share it; soft references let
	 * the VM reclaim drawables, and a cleared entry is then reloaded.
	 */
	private static Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	//此方法应该在UI线程调用  
	public Drawable loadDrawable(final String imageUrl, final int position, final ImageCallback callback) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				callback.imageLoaded(softReference.get(), position, imageUrl);
				// Both paths return null; the image only ever arrives through the callback.
				return null;
			}
		}
		// The Handler binds to the calling thread's Looper, which is why this must run on a looper
		// thread such as the UI thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				callback.imageLoaded((Drawable) msg.obj, position, imageUrl);
			}

		};
		new Thread() {
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl);
				// A failed load caches a reference to null, which the check above treats as a
				// miss, so the next call retries.
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				handler.sendMessage(handler.obtainMessage(0, drawable));
			}
		}.start();
		return null;
	}

	protected Drawable loadImageFromUrl(String imageUrl) {

		BitmapDrawable d = null;
		if (imageUrl == null) {
			d = null;
		} else if (imageUrl.startsWith("http://")
				&& !imageUrl.startsWith("http://localhost")) {
			try {

				URL url = new URL(imageUrl);
				InputStream in = url.openStream();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Sample size 2 halves width and height; RGB_565 uses 2 bytes per pixel.
				opts.inSampleSize = 2;
				opts.inJustDecodeBounds = false;
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
				in.close();
				if (bitmap == null) {
					d = null;
				} else {
					d = new BitmapDrawable(bitmap);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				d = null;
			}

		} else {
			//宿主本地内的图片
			BitmapFactory.Options op = new BitmapFactory.Options();

			op.inSampleSize = 10;// 图片的长宽都是原来的1/10  
			op.inJustDecodeBounds = false;
			Bitmap pic = BitmapFactory.decodeFile(imageUrl, op);
			if (pic == null) {
				d = null;
			} else if (pic.getHeight() < 200) {
				//高度太小，调整取样尺寸
				op.inSampleSize = 1;
				op.inJustDecodeBounds = false;
				pic = BitmapFactory.decodeFile(imageUrl, op);
				d = new BitmapDrawable(pic);
			} else {
				d = new BitmapDrawable(pic);
			}
		}

		return d;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, int position, String imageUrl);
	}

}
