/*
 * Decodes image files into downsampled bitmaps on a two-thread pool and keeps them in an in-memory
 * LRU cache sized in kilobytes. loadBitmap returns a cached bitmap at once. Otherwise it returns
 * null, decodes in the background, caches the result and delivers it to the LoadCallback through a
 * Handler. shutdown cancels pending work and the pool is rebuilt lazily on the next load;
 * clearCache also empties the cache.
 */
package com.obrabex.libs.graphicsPicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class BitmapLoader {

	private ExecutorService executor = null;
	private LruCache<String, Bitmap> cache = null;

	public BitmapLoader() {
		// One eighth of the maximum heap, in KB, matching the KB units returned by sizeOf; a 256
		// MB heap gives 32768 KB.
		int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024L / 8L);
		cache = new LruCache<String, Bitmap>(maxMemory) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return sizeInKb(key, value);
			}
			protected int sizeInKb(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight() / 1024;
			}
		};
	}

	private ExecutorService getExecutor() {
		if (executor == null) {
			synchronized(ExecutorService.class) {
				if (executor == null) {
					executor = Executors.newFixedThreadPool(2);
				}
			}
		}
		return executor;
	}

	public Bitmap loadBitmap(final String path, final int reqWidth, final int reqHeight, final LoadCallback callback) {
		try {
			Bitmap cacheBitmap = getCache(path);
			if (cacheBitmap != null) {
				return cacheBitmap;
			}

			// A Handler made with no arguments posts to the calling thread's Looper, so the
			// callback runs on the thread that called loadBitmap, not on a pool thread.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					callback.onBitmapLoaded(path, (Bitmap)msg.obj);
				}
			};

			getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bmp = decodeSampledBitmap(path, reqWidth, reqHeight);
					Message message = handler.obtainMessage();
					message.obj = bmp;
					handler.sendMessage(message);
					// Because the message is sent first, the callback may run before the bitmap is
					// in the cache; null results are never cached.
					putCache(path, bmp);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private void putCache(String key, Bitmap bmp) {
		if (getCache(key) == null && bmp != null) {
			cache.put(key, bmp);
		}
	}

	private Bitmap getCache(String key) {
		return cache.get(key);
	}

	public synchronized void shutdown() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	public void clearCache() {
		shutdown();
		if (cache != null) {
			cache.evictAll();
		}
	}

	private static Bitmap decodeSampledBitmap(String file, int reqWidth, int reqHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();

		opts.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(file, opts);

		opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
		opts.inPreferredConfig = Bitmap.Config.RGB_565;

		opts.inInputShareable = true;
		opts.inPurgeable = true;
		opts.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeFile(file, opts);

		return bmp;
	}

	public static int calculateInSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {
		int pixel = 10000;
		int height = opts.outHeight;
		int width = opts.outWidth;
		int longSide = Math.max(width, height);

		float whRatio = width * 1.0f / height;
		float reqWhRatio = 0.33f;

		int inSampleSize = 1;

		if (longSide > pixel) {
			// Very large images are scaled by the long side alone, e.g. a 12000 px long side gives
			// 12000 / 1000 = 12.
			inSampleSize = longSide / (pixel/10);
		} else {
			if (longSide > reqWidth) {
				float reqHeightRatio = height * 1.0f / reqHeight;
				float reqWidthRatio = width * 1.0f / reqWidth;

				// 过长或过宽的图按较小的比例缩放
				if (whRatio <= reqWhRatio || whRatio >= 3.0f) {
					// Strips whose width/height is at most 0.33 or at least 3 use the smaller
					// ratio: a 1000×4000 image against 230×230 gives min(17.39, 4.35), rounded up
					// to 5.
					inSampleSize = (int)Math.ceil(Math.min(reqHeightRatio, reqWidthRatio));
				} else {
					// Ordinary shapes use the larger ratio: 4000×3000 against 230×230 gives
					// max(13.04, 17.39), rounded up to 18.
					inSampleSize = (int)Math.ceil(Math.max(reqHeightRatio, reqWidthRatio));
				}
				inSampleSize = Math.max(inSampleSize, 1);
			}
		}

		return inSampleSize;
	}

	public interface LoadCallback {
		public void onBitmapLoaded(String path, Bitmap bmp);
	}
}
