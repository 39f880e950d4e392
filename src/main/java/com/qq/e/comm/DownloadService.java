/*
 * A service that hands its lifecycle callbacks to an SVSD delegate, which is built lazily from an
 * app key read from the intent extras on the first bind or start command. ensureDelegate
 * initialises the GDTADManager singleton with that key and asks its factory for the delegate. Once
 * the delegate field is set, every callback forwards to it. Before that, callbacks other than
 * onBind and onStartCommand do nothing or fall back to the base Service.
 */
package com.qq.e.comm;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.SVSD;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.StringUtil;

import app.crypto2.StringDecoder;

public class DownloadService extends Service {

	public SVSD delegate;

	/**
	 * Returns whether a delegate now exists, building one only while the field is null and only
	 * when manager initialisation with the key succeeds. Any Throwable is printed and swallowed.
	 * If it is thrown before the assignment, the field stays null, so a later bind or start tries
	 * again.
	 */
	public final boolean ensureDelegate(String appkey) {
		if (delegate == null) {
			try {
				if (GDTADManager.getInstance().initWith(getApplicationContext(),
						appkey)) {
					delegate = GDTADManager
							.getInstance()
							.getPM()
							.getPOFactory()
							.getAPKDownloadServiceDelegate(DownloadService.this);
					// The delegate is started here rather than in onCreate, because it does not
					// exist yet when the service itself is created.
					delegate.onCreate();
				} else {
					GDTLogger.report(StringDecoder.decode(""));
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}

		}
		return delegate != null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		GDTLogger.d(StringDecoder.decode(""));
		if (delegate != null) {
			return delegate.onBind(intent);
		} else {
			String appkey = intent
					.getStringExtra(StringDecoder.decode(""));
			GDTLogger.d(StringDecoder.decode("") + appkey);
			// An empty key or a failed creation leaves nothing to bind to, so null is returned.
			if (!StringUtil.isEmpty(appkey) && ensureDelegate(appkey)) {
				return delegate.onBind(intent);
			} else {
				return null;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (delegate != null) {
			delegate.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (delegate != null) {
			delegate.onDestroy();
		}

	}

	@Override
	public void onLowMemory() {
		if (delegate != null) {
			delegate.onLowMemory();
		}
	}

	@Override
	public void onRebind(Intent intent) {
		if (delegate != null) {
			delegate.onRebind(intent);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can receive a null intent, which carries no key. The start is
		// dropped and the service asks not to be restarted.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		String appkey = intent.getStringExtra(StringDecoder.decode(""));
		if (!StringUtil.isEmpty(appkey) && ensureDelegate(appkey)) {
			return delegate.onStartCommand(intent, flags, startId);
		} else {
			GDTLogger.w(StringDecoder.decode(""));
			return START_NOT_STICKY;
		}
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		if (delegate != null) {
			delegate.onTaskRemoved(rootIntent);
		}
	}

	@Override
	public void onTrimMemory(int level) {
		if (delegate != null) {
			delegate.onTrimMemory(level);
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (delegate != null) {
			return delegate.onUnbind(intent);
		} else {
			// With no delegate, the base Service default result is used.
			return super.onUnbind(intent);
		}
	}

}
