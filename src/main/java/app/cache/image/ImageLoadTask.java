/*
 * Resolves one image request on a worker thread. It first posts a start callback to the main
 * thread, then builds a cache key and serves the image from the memory cache when the cache has a
 * bitmap or bytes for that key. On a miss it joins an in-flight or batched request for the same
 * key, or creates an ImageRequest, records it as in flight and adds it to the queue.
 */
package app.cache.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import app.crypto2.StringDecoder;

public class ImageLoadTask implements Runnable {
	public final ImageLoader loader;
	public final ImageLoader.ImageListener listener;
	public final String url;
	public final ImageLoader.ErrorListener errorListener;
	public final int maxWidth;
	public final int maxHeight;
	public final ImageView.ScaleType scaleType;

	public ImageLoadTask(ImageLoader imageLoader, String url, ImageLoader.ImageListener imageListener,
						 ImageLoader.ErrorListener errorListener, int maxWidth, int maxHeight,
						 ImageView.ScaleType scaleType) {
		this.loader = imageLoader;
		this.url = url;
		this.listener = imageListener;
		this.errorListener = errorListener;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.scaleType = scaleType;
	}

	@Override
	public void run() {
		String key;
		ImageLoader imageLoader = this.loader;
		String url = this.url;
		ImageLoader.ImageListener imageListener = this.listener;
		ImageLoader.ErrorListener errorListener = this.errorListener;
		int maxWidth = this.maxWidth;
		int maxHeight = this.maxHeight;
		ImageView.ScaleType scaleType = this.scaleType;
		imageLoader.mainHandler.post(new ImageCallbackTask(imageLoader, imageListener));
		// When the cache supplies no key, one is built from width, height, scale-type ordinal and
		// URL with decoded separators. For example, 200, 100 and FIT_CENTER (ordinal 3) are
		// followed by the URL.
		String cacheKey = imageLoader.cache.getCacheKey(url, maxWidth, maxHeight, scaleType);
		if (TextUtils.isEmpty(cacheKey)) {
			StringBuilder sb = new StringBuilder(url.length() + 12);
			sb.append(StringDecoder.decode(""));
			sb.append(maxWidth);
			sb.append(StringDecoder.decode(""));
			sb.append(maxHeight);
			sb.append(StringDecoder.decode(""));
			sb.append(scaleType.ordinal());
			sb.append(url);
			key = sb.toString();
		} else {
			key = cacheKey;
		}
		Bitmap bitmap = imageLoader.cache.getBitmap(key);
		byte[] bytes = imageLoader.cache.getBytes(key);
		// A network fetch happens only when the key has neither a bitmap nor any cached bytes.
		// Either one alone counts as a hit.
		if (bitmap == null) {
			if (bytes.length <= 0) {
				ImageLoader.ImageContainer imageContainer = imageLoader.new ImageContainer(new byte[0], null, url, key, imageListener);
				ImageLoader.RequestHolder requestHolder = imageLoader.inFlight.get(key);
				if (requestHolder == null) {
					requestHolder = imageLoader.batched.get(key);
				}
				// A repeat request for a key attaches its container to the existing holder instead
				// of issuing a second network request.
				if (requestHolder != null) {
					requestHolder.containers.add(imageContainer);
				} else {
					ImageRequest imageRequest = new ImageRequest(imageLoader, url, new ImageFetcher(imageLoader, key, imageListener), maxWidth, maxHeight, scaleType, Bitmap.Config.ARGB_4444, errorListener);
					imageLoader.inFlight.put(key, new ImageLoader.RequestHolder(imageRequest, imageContainer));
					imageLoader.requestQueue.add(imageRequest);
				}
				return;
			}
		}
		// A hit is delivered on the main thread in a container that holds the cached bytes and
		// bitmap, with a null key and a null listener.
		ImageLoader.ImageContainer imageContainer = imageLoader.new ImageContainer(imageLoader.cache.getBytes(key), bitmap, url, null, null);
		imageLoader.mainHandler.post(new ResponseDeliveryTask(imageLoader, imageListener, imageContainer));
	}
}
