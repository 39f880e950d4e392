/*
 * Downloads a URL into a temporary file and, once the body is written, renames that file to the
 * requested target path. The network layer writes into the file returned by getDownloadFile.
 * parseNetworkResponse then checks that file and returns either success with cache metadata or a
 * numbered error, deleting both files on failure. The listener is guarded by mLock, so cancel can
 * detach it while delivery runs on another thread.
 */
package app.cache.image;

import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import app.cache.entry.CacheEntry;
import app.cache.error.AuthError;
import app.cache.error.RequestError;
import app.cache.net.Header2;
import app.cache.net.Headers;
import app.cache.net.NetworkResponse;
import app.cache.net.Request2;
import app.cache.net.Response2;
import app.cache.net.RetryPolicy;
import app.crypto2.StringDecoder;
import app.text.StringAppender;
import app.util2.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileRequest extends Request2<File> {
	public final Object mLock = new Object();
	public File targetFile;
	public File tempFile;
	@GuardedBy("mLock")
	@Nullable
	public Response2.ResponseListener<File> listener;

	public FileRequest(String path, String url, Response2.ResponseListener<File> responseListener) {
		super(url, responseListener);
		this.listener = responseListener;
		this.targetFile = new File(path);
		this.tempFile = new File(StringAppender.prepend("", StringAppender.sanitize(path)));
		// Errors while creating the target's parent directories are swallowed.
		try {
			if (!(this.targetFile == null || this.targetFile.getParentFile() == null ||
					this.targetFile.getParentFile().exists())) {
				this.targetFile.getParentFile().mkdirs();
			}
		} catch (Throwable th) {
		}
		setRetryPolicy(new RetryPolicy(25000, 1, 1.0f));
		setShouldCache(false);
	}

	@Override
	public Response2<File> parseNetworkResponse(NetworkResponse networkResponse) {
		// A canceled request yields 611, an unreadable or empty temp file yields 610, and a failed
		// rename yields 609. A success carries no result object, because deliverResponse supplies
		// the target file itself.
		if (!isCanceled()) {
			if (!this.tempFile.canRead() || this.tempFile.length() <= 0) {
				deleteFiles();
				return new Response2<>(new RequestError(StringDecoder.decode(""), 610));
			} else if (this.tempFile.renameTo(this.targetFile)) {
				CacheEntry cacheEntry = AppUtils.parseCacheEntry(networkResponse);
				return new Response2<>(null, cacheEntry);
			} else {
				deleteFiles();
				return new Response2<>(new RequestError(StringDecoder.decode(""), 609));
			}
		}
		deleteFiles();
		return new Response2<>(new RequestError(StringDecoder.decode(""), 611));
	}

	@Override
	public void cancel() {
		super.cancel();
		synchronized (this.mLock) {
			this.listener = null;
		}
	}

	@Nullable
	public final String findHeader(Headers headers, String name) {
		// Returns the value of the first header whose name matches exactly, skipping null headers.
		// Returns null when the headers are missing or empty, or when no name matches.
		if (headers == null || headers.entries() == null || headers.entries().isEmpty()) {
			return null;
		}
		for (Header2 header : headers.entries()) {
			if (header == null) {
				continue;
			}
			if (TextUtils.equals(header.name, name)) {
				return header.value;
			}
		}
		return null;
	}

	public final void deleteFiles() {
		try {
			this.targetFile.delete();
		} catch (Throwable th) {
		}
		try {
			this.tempFile.delete();
		} catch (Throwable th) {
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthError {
		HashMap hashMap = new HashMap();
		// The first header value embeds the current temp file length, so a 4096-byte partial file
		// puts 4096 between the two decoded pieces.
		hashMap.put(StringDecoder.decode(""), StringDecoder.decode("") + this.tempFile.length() + StringDecoder.decode(""));
		hashMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
		return hashMap;
	}

	@Override
	public File getDownloadFile() {
		return this.tempFile;
	}

	@Override
	public Priority getPriority() {
		return Priority.NORMAL;
	}

	/**
	 * The listener is read under mLock but called outside it. After cancel it is null, so nothing
	 * is delivered. On success it receives the target file together with the response's cache
	 * entry.
	 */
	@Override
	public void deliverResponse(Response2<File> response) {
		Response2.ResponseListener<File> responseListener;
		synchronized (this.mLock) {
			responseListener = this.listener;
		}
		if (responseListener != null) {
			responseListener.onResponse(new Response2<>(this.targetFile, response.cacheEntry));
		}
	}

	@Override
	public void onProgress(long current, long total) {
		Response2.ResponseListener<File> responseListener;
		synchronized (this.mLock) {
			responseListener = this.listener;
		}
		// Progress is forwarded only when the listener also implements FileProgressListener.
		if (responseListener instanceof FileProgressListener) {
			((FileProgressListener) responseListener).onProgress(current, total);
		}
	}

	public interface FileProgressListener extends Response2.ResponseListener<File> {
		void onProgress(long current, long total);
	}
}
