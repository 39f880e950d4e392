/*
 * Delivers a ready image container to its listener on whatever thread runs the task. It passes
 * true as the second argument, then signals completion.
 */
package app.cache.image;

public class ResponseDeliveryTask implements Runnable {
	public final ImageLoader.ImageListener listener;
	public final ImageLoader.ImageContainer response;

	public ResponseDeliveryTask(ImageLoader imageLoader, ImageLoader.ImageListener imageListener,
								ImageLoader.ImageContainer imageContainer) {
		this.listener = imageListener;
		this.response = imageContainer;
	}

	@Override
	public void run() {
		this.listener.onResponse(this.response, true);
		this.listener.onComplete();
	}
}
