/*
 * Keeps decoded bitmaps together with their encoded bytes in an in-memory LRU cache capped at one
 * sixteenth of the heap limit. Entries are sized in bytes, so eviction follows memory use rather
 * than entry count. Every lookup catches and logs errors, returning empty bytes or null instead of
 * throwing.
 */
package app.cache.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;
import android.widget.ImageView;

import app.cache.net.ErrorLog;
import app.crypto2.StringDecoder;

public class ImageMemoryCache implements ImageLoader.ImageCache {
	public LruCache<String, Pair<Bitmap, byte[]>> bitmapCache;

	public ImageMemoryCache() {
		// Taking the minimum with Integer.MAX_VALUE keeps the int cast from overflowing. For
		// example, a 256 MB heap limit gives a 16 MB cache.
		int maxMemory = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
		this.bitmapCache = new LruCache<String, Pair<Bitmap, byte[]>>(maxMemory / 16) {
			@Override
			public int sizeOf(String key, Pair<Bitmap, byte[]> pair) {
				Bitmap bitmap = pair.first;
				byte[] bytes = pair.second;
				int size = 0;
				if (bytes != null) {
					size = bytes.length;
				}
				if (bitmap != null) {
					int rowBytes = bitmap.getRowBytes();
					size += bitmap.getHeight() * rowBytes;
				}
				return size;
			}
		};
	}

	@Override
	public byte[] getBytes(String key) {
		byte[] bytes;
		try {
			Pair<Bitmap, byte[]> pair = this.bitmapCache.get(key);
			if (pair != null) {
				bytes = pair.second;
			} else {
				bytes = new byte[0];
			}
			if (bytes == null) {
				return new byte[0];
			}
			return bytes;
		} catch (Throwable th) {
			ErrorLog.log(th, StringDecoder.decode(""));
			return new byte[0];
		}
	}

	@Override
	public String getCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
		// Returning null makes ImageLoadTask build its own key from size, scale type and URL.
		return null;
	}

	@Override
	public Bitmap getBitmap(String key) {
		Bitmap bitmap;
		try {
			Pair<Bitmap, byte[]> pair = this.bitmapCache.get(key);
			bitmap = null;
			if (pair != null) {
				bitmap = pair.first;
			}
			return bitmap;
		} catch (Throwable th) {
			ErrorLog.log(th, StringDecoder.decode(""));
			return null;
		}
	}

	@Override
	public void putBitmap(String key, Bitmap bitmap, byte[] bytes) {
		// Nothing is stored for an empty key or a null bitmap, so bytes are never cached without a
		// bitmap.
		if (!TextUtils.isEmpty(key)) {
			if (bitmap != null) {
				try {
					this.bitmapCache.put(key, new Pair(bitmap, bytes));
				} catch (Throwable th) {
					ErrorLog.log(th, StringDecoder.decode(""));
				}
			}
		}
	}
}
