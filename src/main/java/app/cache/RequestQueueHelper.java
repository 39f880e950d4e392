package app.cache;

import android.content.Context;
import android.text.TextUtils;

import app.cache.config.CacheConfig;
import app.cache.config.RefreshListener;
import app.cache.net.BasicNetwork;
import app.cache.net.CacheDispatcher;
import app.cache.net.DiskCache;
import app.cache.net.ErrorLog;
import app.cache.net.HttpStack;
import app.cache.net.NetworkDispatcher;
import app.cache.net.RequestQueue;
import app.crypto2.StringDecoder;

import java.io.File;

public class RequestQueueHelper {
	public static RefreshListener refreshListener;
	public static String cacheDirPath;

	public static CacheConfig getConfig() {
		throw new IllegalArgumentException(StringDecoder.decode(""));
	}

	/**
	 * Creates a request queue backed by a disk cache and starts its dispatcher threads.
	 *
	 * @param context A {@link Context} to use for creating the cache dir.
	 * @return A started {@link RequestQueue} instance.
	 */
	public static RequestQueue createQueue(Context context) {
		HttpStack stack = new HttpStack();
		BasicNetwork network = new BasicNetwork(stack);
		File cacheDir = new File(getCacheDir(context), StringDecoder.decode(""));
		RequestQueue queue = new RequestQueue(new DiskCache(cacheDir), network);
		// Make sure any currently running dispatchers are stopped.
		if (queue.cacheDispatcher != null) {
			queue.cacheDispatcher.quit = true;
			queue.cacheDispatcher.interrupt();
		}
		for (NetworkDispatcher dispatcher : queue.networkDispatchers) {
			if (dispatcher != null) {
				dispatcher.quit = true;
				dispatcher.interrupt();
			}
		}
		queue.cacheDispatcher = new CacheDispatcher(queue.cacheQueue, queue.networkQueue, queue.cache,
				queue.delivery);
		queue.cacheDispatcher.setName(StringDecoder.decode(""));
		queue.cacheDispatcher.start();
		// Create network dispatchers (and corresponding threads) up to the pool size.
		for (int i = 0; i < queue.networkDispatchers.length; i++) {
			NetworkDispatcher networkDispatcher = new NetworkDispatcher(queue.networkQueue, queue.network,
					queue.cache, queue.delivery);
			networkDispatcher.setName(StringDecoder.decode("") + i);
			queue.networkDispatchers[i] = networkDispatcher;
			networkDispatcher.start();
		}

		return queue;
	}

	public static String getCacheDir(Context context) {
		try {
			if (TextUtils.isEmpty(cacheDirPath)) {
				File file = new File(context.getCacheDir(), StringDecoder.decode(""));
				file.mkdirs();
				cacheDirPath = file.getAbsolutePath();
			}
		} catch (Throwable th) {
			ErrorLog.log(th, StringDecoder.decode(""));
		}
		return cacheDirPath;
	}
}
