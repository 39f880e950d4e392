/*
 * Replays an already downloaded file to one callback as if it had just been fetched. Progress is
 * reported as complete, with the file length as both values, before a success response carrying
 * the file is delivered.
 */
package app.cache.image;

import app.cache.net.Response2;

import java.io.File;

public class FileDeliveryTask implements Runnable {
	public final CallbackRegistry.RequestCallback callback;
	public final File file;

	public FileDeliveryTask(CallbackRegistry registry, CallbackRegistry.RequestCallback callback, File file) {
		this.callback = callback;
		this.file = file;
	}

	@Override
	public void run() {
		this.callback.onProgress(this.file.length(), this.file.length());
		this.callback.onResponse(new Response2<>(this.file, null));
	}
}
