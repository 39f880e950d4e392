/*
 * Packages one call to the host dispatcher's dispatchWithCallbacks as a Runnable, so the dispatch
 * can run later on whatever executor receives it. Every argument is captured at construction and
 * forwarded unchanged when run is called.
 */
package app.download2;

import callback.ActionCallback;
import callback.EventCallback;
import model.ConfigInfo;
import model.DownloadErrorInfo;

public class DispatchTask implements Runnable{

	public final DownloadHost owner;
	public final String user;
	public final long createdAt;
	public final int scheme;
	public final DownloadErrorInfo adApp;
	public final ConfigInfo config;
	public final EventCallback adStatus;
	public final ActionCallback listener;

	public DispatchTask(DownloadHost host,String user,
				 long createdAt,
				 int scheme,
				 DownloadErrorInfo adApp,
				 ConfigInfo config,
				 EventCallback adStatus,
				 ActionCallback listener) {
		this.owner  = host;
		this.user = user;
		this.createdAt = createdAt;
		this.scheme = scheme;
		this.adApp = adApp;
		this.config = config;
		this.adStatus = adStatus;
		this.listener = listener;
	}

	@Override
	public void run() {

		// Arguments are forwarded in constructor order, and owner's dispatcher must be non-null by
		// the time run executes.
		this.owner.dispatcher.dispatchWithCallbacks(
				user,
				createdAt,
				scheme,
				adApp,
				config,
				adStatus,
				listener
		);
	}
}
