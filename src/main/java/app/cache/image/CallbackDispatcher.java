/*
 * Fans one file download's progress, failure and success out to every callback gathered in a
 * registry entry, so several callers waiting on the same key share one request. Each callback runs
 * inside its own try block and any error is logged, so one failing callback does not stop the
 * rest. After a failure or a success, the callback list is emptied and the entry is removed from
 * the registry's request map, so a later request for that key can start a new download.
 */
package app.cache.image;

import app.cache.net.ErrorLog;
import app.cache.net.Response2;
import app.crypto2.StringDecoder;

import java.io.File;
import java.util.Iterator;

public class CallbackDispatcher implements FileRequest.FileProgressListener {
	public final CallbackRegistry.RequestEntry entry;

	public CallbackDispatcher(CallbackRegistry.RequestEntry entry) {
		this.entry = entry;
	}

	@Override
	public void onProgress(long current, long total) {
		if (this.entry.callbacks != null) {
			Iterator<CallbackRegistry.RequestCallback> it = this.entry.callbacks.iterator();
			while (it.hasNext()) {
				CallbackRegistry.RequestCallback requestCallback = it.next();
				try {
					requestCallback.onProgress(current, total);
				} catch (Throwable th) {
					ErrorLog.log(th, StringDecoder.decode(""));
				}
			}
		}
	}

	@Override
	public void onFailure(Response2<File> response) {
		if (this.entry.callbacks != null) {
			Iterator<CallbackRegistry.RequestCallback> it = this.entry.callbacks.iterator();
			while (it.hasNext()) {
				CallbackRegistry.RequestCallback requestCallback = it.next();
				try {
					requestCallback.onFailure(response);
				} catch (Throwable th) {
					ErrorLog.log(th, StringDecoder.decode(""));
				}
			}
			this.entry.callbacks.clear();
		}
		this.entry.registry.requests.remove(this.entry.key);
	}

	@Override
	public void onResponse(Response2<File> response) {
		if (this.entry.callbacks != null) {
			Iterator<CallbackRegistry.RequestCallback> it = this.entry.callbacks.iterator();
			while (it.hasNext()) {
				CallbackRegistry.RequestCallback requestCallback = it.next();
				try {
					requestCallback.onResponse(response);
				} catch (Throwable th) {
					ErrorLog.log(th, StringDecoder.decode(""));
				}
				try {
					// putFile has its own try block, so a callback whose onResponse throws still
					// receives the file under the entry's key.
					requestCallback.putFile(this.entry.key, response.result);
				} catch (Throwable th) {
					ErrorLog.log(th, StringDecoder.decode(""));
				}
			}
			this.entry.callbacks.clear();
		}
		this.entry.registry.requests.remove(this.entry.key);
	}
}
