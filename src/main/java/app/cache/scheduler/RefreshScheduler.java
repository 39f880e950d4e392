/*
 * Decides when to run a background refresh, using a process-wide singleton that also registers
 * itself as the request helper's refresh listener. checkForUpdate applies time gates. startUpdate
 * claims the checking flag and runs its work on the config manager's executor. Messages 101 and
 * 102 on the main-thread handler clear the in-progress state and release the flag. loadLastCheck
 * reads the last check time from shared preferences once.
 */
package app.cache.scheduler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;

import app.cache.RequestQueueHelper;
import app.cache.config.ConfigProvider;
import app.cache.config.RefreshListener;
import app.config2.ConfigManager;
import app.crypto2.StringDecoder;
import app.util2.AppUtils;
import app.util3.Logger;
import app.util3.WeakHandler;

import java.util.concurrent.atomic.AtomicBoolean;

public class RefreshScheduler implements RefreshListener, WeakHandler.MessageListener {
	public static RefreshScheduler instance;
	public final Context context;
	public final boolean wifiOnly;
	public final WeakHandler handler;
	public boolean firstRun = true;
	public boolean inProgress = false;
	public long lastCheckTime = 0;
	public long lastAttemptTime = 0;
	public AtomicBoolean checking = new AtomicBoolean(false);
	public volatile boolean initialized = false;

	public RefreshScheduler(Context context, boolean wifiOnly) {
		this.handler = new WeakHandler(Looper.getMainLooper(), this);
		this.context = context;
		this.wifiOnly = wifiOnly;
	}

	public static RefreshScheduler getInstance(Context context) {
		RefreshScheduler refreshScheduler;
		synchronized (RefreshScheduler.class) {
			if (instance == null) {
				// This flag is fixed when the singleton is first built, so later connectivity
				// changes do not alter which branch checkForUpdate takes.
				boolean wifiOnly = AppUtils.isWifiConnected(context);
				instance = new RefreshScheduler(context.getApplicationContext(), wifiOnly);
				RequestQueueHelper.refreshListener = instance;
			}
			refreshScheduler = instance;
		}
		return refreshScheduler;
	}

	/**
	 * For example, with shortInterval true, a last check 4 hours ago and a last attempt 5 minutes
	 * ago, both the 3-hour and the 2-minute gates pass. An update then starts if the network is up
	 * or the saved state is not yet loaded.
	 */
	public synchronized void checkForUpdate(boolean shortInterval) {
		boolean isConnected;
		if (this.wifiOnly) {
			if (!this.inProgress) {
				// The first call zeroes both timestamps, so it passes the time gates at once.
				if (this.firstRun) {
					this.firstRun = false;
					this.lastCheckTime = 0;
					this.lastAttemptTime = 0;
				}
				long currentTimeMillis = System.currentTimeMillis();
				// 3 or 12 hours since the last check, and 2 minutes since the last attempt
				if (currentTimeMillis - this.lastCheckTime > (shortInterval ? 10800000L : 43200000L) &&
						currentTimeMillis - this.lastAttemptTime > 120000L) {
					isConnected = AppUtils.isNetworkConnected(this.context);
					// Before initialization an update starts even offline, which loads the saved
					// check time without any network work.
					if (!this.initialized || isConnected) {
						startUpdate(isConnected);
					}
				}
			}
		} else if (this.lastCheckTime <= 0) {
			try {
				ConfigManager.getInstance(this.context).getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						RefreshScheduler.this.refreshTimestamp();
					}
				});
			} catch (Throwable th) {
			}
		}
	}

	public synchronized void refreshTimestamp() {
		// Timestamp refreshes are limited to one per hour.
		if (System.currentTimeMillis() - this.lastCheckTime > 3600000L) {
			this.lastCheckTime = System.currentTimeMillis();
			try {
				ConfigProvider.getProvider();
			} catch (Exception e) {
			}
		}
	}

	public boolean startUpdate(boolean networkAvailable) {
		AtomicBoolean atomicBoolean = this.checking;
		Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + atomicBoolean.get());
		// compareAndSet lets only one update run at a time, and a concurrent caller gets false.
		// The flag is released by message handling or by the config error path.
		if (!atomicBoolean.compareAndSet(false, true)) {
			Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
			return false;
		}
		if (networkAvailable) {
			// Only networked attempts move lastAttemptTime, so the two-minute spacing applies to
			// them alone.
			this.lastAttemptTime = System.currentTimeMillis();
		}
		ConfigManager.getInstance(this.context).getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
				RefreshScheduler.this.loadLastCheck();
				RefreshScheduler.this.inProgress = true;
				if (networkAvailable) {
					try {
						RequestQueueHelper.getConfig();
					} catch (Exception e) {
						RefreshScheduler.this.checking.set(false);
						return;
					}
					// getConfig() always throws, so this is not reached
					throw null;
				}
				// An offline run ends by posting 102, so the state is reset on the main thread.
				RefreshScheduler.this.handler.sendEmptyMessage(102);
			}
		});
		return true;
	}

	public synchronized void loadLastCheck() {
		if (!this.initialized) {
			this.initialized = true;
			SharedPreferences preferences = this.context.getSharedPreferences(StringDecoder.decode(""), 0);
			long savedTime = preferences.getLong(StringDecoder.decode(""), 0);
			long currentTimeMillis = System.currentTimeMillis();
			// A saved time in the future is clamped to now, so the interval gate cannot stay
			// closed past the real clock.
			this.lastCheckTime = savedTime > currentTimeMillis ? currentTimeMillis : savedTime;
			ConfigProvider.getProvider();
		}
	}

	@Override
	public void onMessage(Message message) {
		switch (message.what) {
			case 101:
				this.inProgress = false;
				this.lastCheckTime = System.currentTimeMillis();
				Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
				if (this.firstRun) {
					checkForUpdate(false);
				}
				this.checking.set(false);
				return;
			case 102:
				this.inProgress = false;
				if (this.firstRun) {
					checkForUpdate(false);
				}
				Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
				this.checking.set(false);
				return;
			default:
				return;
		}
	}
}
