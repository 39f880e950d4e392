/*
 * Runs when its delayed message fires and moves the work onto the proxy executor. There it
 * reconnects the link if it is down, refreshing addresses first when the manager is not ready.
 */
package com.mob.mcl.link;

import android.os.Handler;
import android.os.Message;

import com.mob.mcl.proxy.ProxyRequestHandler;

public class ReconnectHandler implements Handler.Callback {

	public ReconnectHandler(ReconnectManager manager) {

	}


	@Override
	public boolean handleMessage(Message msg) {
		// 网络变化为正常网络类型且长链接未连接
		ProxyRequestHandler.executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (!LinkManager.getInstance().isConnected()) {
						if (!LinkManager.getInstance().isReady()) {
							LinkManager.getInstance().refreshAddresses();
						}
						LinkManager.getInstance().connect(5000);
					}
				} catch (Throwable ignored) {
				}
			}
		});
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
