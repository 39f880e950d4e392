/*
 * On a matching broadcast, reads the device's network type name, logs it, maps it to a code and
 * passes that to ReconnectManager.setNetworkType, which decides whether to reconnect. Any failure,
 * including a null action, is logged rather than thrown.
 */
package com.mob.mcl.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mob.mcl.d.b;

import com.mob.tools.utils.DeviceHelper;

import app.crypto2.StringDecoder;

public class NetworkChangeReceiver extends BroadcastReceiver {
	public final ReconnectManager reconnectManager;

	public NetworkChangeReceiver(ReconnectManager reconnectManager) {
		this.reconnectManager = reconnectManager;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if (action.equals(StringDecoder.decode(""))) {
				String name = DeviceHelper.getInstance(context).getNetworkType();
				b.a().a(StringDecoder.decode("") + name);
				// A name that matches none of the four compared values stays 0, which
				// setNetworkType treats as no usable network.
				int networkType = 0;
				if (StringDecoder.decode("").equalsIgnoreCase(name)) {
					networkType = 1;
				} else if (StringDecoder.decode("").equalsIgnoreCase(name)) {
					networkType = 4;
				} else if (StringDecoder.decode("").equalsIgnoreCase(name)) {
					networkType = 3;
				} else if (StringDecoder.decode("").equalsIgnoreCase(name)) {
					networkType = 2;
				}
				ReconnectManager.setNetworkType(this.reconnectManager, networkType);
			}

		} catch (Throwable t) {
			b.a().a(t);
		}

	}
}
