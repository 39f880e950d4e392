/*
 * Process-wide singleton that keeps the link alive. Its constructor registers two receivers by
 * reflection on the app context: a NetworkChangeReceiver whose reports feed setNetworkType, and an
 * inner receiver for this app's own alarm broadcast. scheduleReconnect arms an exact wake-up alarm
 * one heartbeat interval ahead. When the alarm fires, the inner receiver either calls retryRequest
 * on a live link and re-arms the alarm, or reconnects.
 */
package com.mob.mcl.link;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.mob.MobSDK;
import com.mob.mcl.d.b;
import com.mob.mcl.proxy.ProxyRequestHandler;
import com.mob.tools.utils.ReflectHelper;
import com.mob.tools.utils.UIHandler;

import app.crypto2.StringDecoder;

public class ReconnectManager {
	/**
	 * volatile is needed by the double-checked locking so that other threads see a fully built
	 * instance.
	 */
	private volatile static ReconnectManager instance;
	private BroadcastReceiver networkReceiver;
	private Context context;
	/**
	 * -1 marks that no network report has arrived yet.
	 */
	private int networkType = -1; // 初始化为未知网络
	private PendingIntent alarmIntent;

	private ReconnectManager() {
		context = MobSDK.getContext();
		networkReceiver = createReceiver();
		registerReceivers();
	}

	public static ReconnectManager getInstance() {
		if (instance == null) {
			synchronized (ReconnectManager.class) {
				if (instance == null) {
					instance = new ReconnectManager();
				}
			}
		}
		return instance;
	}

	private BroadcastReceiver createReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					String action = intent.getAction();
					if (StringDecoder.decode("").equals(action)) {
						String expectedPackage = context.getPackageName();
						String intentPackage = intent.getPackage();
						// Drops broadcasts whose intent package is not this app's, matching the
						// package set on the intent in scheduleReconnect.
						if(!expectedPackage.equals(intentPackage)){
							return;
						}
						ProxyRequestHandler.executor.execute(new Runnable() {
							@Override
							public void run() {
								try {
									if (LinkManager.getInstance().isConnected()) {
										// A true result keeps the current connection and arms the
										// next alarm. A false result, or no connection, falls
										// through to a reconnect with a timeout of 5000.
										if (LinkManager.getInstance().retryRequest(2000, 0)) {
											b.a().a(StringDecoder.decode(""));
											scheduleReconnect();
											return;
										}
									}
									if (!LinkManager.getInstance().isReady()) {
										LinkManager.getInstance().refreshAddresses();
									}
									LinkManager.getInstance().connect(5000);
								} catch (Throwable ignored) {
								}
							}
						});
					}

				} catch (Throwable t) {
					b.a().a(t);
				}
			}
		};
	}

	private void registerReceivers() {
		try {
			ReflectHelper.invokeInstanceMethod(context,
					StringDecoder.decode(""),
					new Object[]{new NetworkChangeReceiver(this), new IntentFilter(StringDecoder.decode(""))},
					new Class<?>[]{BroadcastReceiver.class, IntentFilter.class});

			ReflectHelper.invokeInstanceMethod(context,
					StringDecoder.decode(""),
					new Object[]{networkReceiver, new IntentFilter(StringDecoder.decode(""))},
					new Class<?>[]{BroadcastReceiver.class, IntentFilter.class});

		} catch (Throwable t) {
			b.a().a(t);
		}
	}


	public void scheduleReconnect() {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(StringDecoder.decode(""));
		// Cancelling the previous PendingIntent keeps at most one alarm pending.
		if (alarmIntent != null) {
			alarmManager.cancel(alarmIntent);
		}
		Intent intent = new Intent(StringDecoder.decode(""));
		intent.setPackage(context.getPackageName());
		alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// With heartbeatSeconds of 240, the trigger is 240000 ms from now on the elapsed-realtime
		// clock, which keeps counting while the device sleeps.
		long triggerTime = SystemClock.elapsedRealtime() + (LinkManager.getInstance().heartbeatSeconds * 1000L);

		alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, alarmIntent);

	}

	public static void setNetworkType(ReconnectManager reconnectManager, int networkType) {
		// The first report only records the starting type, so startup never triggers a reconnect.
		// Later reports other than 0 post a ReconnectHandler 200 ms ahead when the link is down.
		if (reconnectManager.networkType == -1) {
			reconnectManager.networkType = networkType;
		} else {
			reconnectManager.networkType = networkType;
			if (networkType == 0) {
				return;
			}
			if (!LinkManager.getInstance().isConnected()) {
				UIHandler.sendEmptyMessageDelayed(0, 200, new ReconnectHandler(reconnectManager));
			}
		}
	}

}
