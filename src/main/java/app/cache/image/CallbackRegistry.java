/*
 * Tracks file downloads in flight by key. Each RequestEntry groups the callbacks waiting on one
 * URL, and the map is synchronized and keeps insertion order. A CallbackDispatcher built around an
 * entry later notifies those callbacks and removes the entry through its registry reference.
 */
package app.cache.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.cache.net.RequestQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CallbackRegistry {
	public final Map<String, RequestEntry> requests;
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	public Context context;
	@NonNull
	public final RequestQueue queue;

	public class RequestEntry {
		public String key;
		public String url;
		public FileRequest request;
		public List<RequestCallback> callbacks;
		// Owning registry; CallbackDispatcher removes finished entries from it.
		final CallbackRegistry registry = CallbackRegistry.this;

		public RequestEntry(String key, String url, RequestCallback callback, boolean flag) {
			this.key = key;
			this.url = url;
			addCallback(callback);
		}

		/**
		 * Null callbacks are ignored. The list is created only when the first callback arrives, as
		 * a synchronized list, so single adds from different threads are serialized.
		 */
		public void addCallback(RequestCallback requestCallback) {
			if (requestCallback == null) {
				return;
			}
			if (this.callbacks == null) {
				this.callbacks = Collections.synchronizedList(new ArrayList());
			}
			this.callbacks.add(requestCallback);
		}

		/**
		 * Two entries are equal when their keys are equal, whatever their URLs. Any other object
		 * falls back to identity equality.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof RequestEntry) {
				return ((RequestEntry) obj).key.equals(this.key);
			}
			return super.equals(obj);
		}
	}

	public interface RequestCallback extends FileRequest.FileProgressListener {
		File getFile(String key);

		void putFile(String key, File file);

		File getTempFile(String key);
	}

	public CallbackRegistry(Context context, @NonNull RequestQueue requestQueue) {
		this.context = context;
		this.queue = requestQueue;
		this.requests = Collections.synchronizedMap(new LinkedHashMap());
	}
}
