/*
 * Singleton front end for message exchange between apps. Outgoing messages are validated and
 * routed by type to the single ApcConnection it owns. Incoming envelopes go to the listener
 * registered for their tag, and the listener's reply is wrapped in a new envelope. wakeService
 * starts the local MobACService by binding and unbinding as soon as it connects.
 */
package com.mob.apc.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.mob.MobACService;
import com.mob.apc.APCException;
import com.mob.apc.APCMessage;
import com.mob.apc.MobAPC;
import com.mob.commons.authorize.DeviceAuthorizer;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

import java.util.HashMap;

/** 信道管理器 */
public class ApcManager {

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static ApcManager instance = new ApcManager();
	/**
	 * Filled by addListener and read by dispatchMessage, keyed by the envelope tag.
	 */
	private HashMap<String, MobAPC.MobAPCMessageListener> listeners;
	private ApcConnection connection;

	private ApcManager() {
		listeners = new HashMap<String, MobAPC.MobAPCMessageListener>();
		connection = new ApcConnection();
	}

	public static ApcManager getInstance() {
		return instance;
	}

	/** 完成与apc的同步信息交流 */
	public APCMessage sendMessage(int apcType, String packageName, String apcTag, APCMessage requestMessage,
			long timeout) throws Throwable {
		// Every send is refused before any argument check unless DeviceAuthorizer.isClear()
		// returns true.
		if (!DeviceAuthorizer.isClear()) {
			throw new APCException(StringDecoder.decode(""));
		}

		if (TextUtils.isEmpty(packageName)) {
			ApcLogger.getInstance().debug(StringDecoder.decode(""));
			throw new APCException(StringDecoder.decode(""));
		}
		if (requestMessage == null) {
			ApcLogger.getInstance().debug(StringDecoder.decode(""));
			throw new APCException(StringDecoder.decode(""));
		}
		// Only type 1 is handled and goes to the connection; any other value is logged and
		// rejected with the type included in the message.
		switch (apcType) {
		case 1: {
			return connection.sendMessage(packageName, apcTag, requestMessage, timeout);
		}
		default: {
			ApcLogger.getInstance().error(StringAppender.concat("", new StringBuilder(), apcType, ""));
			throw new APCException(StringAppender.concat("", new StringBuilder(), apcType, ""));
		}
		}
	}

	public ApcEnvelope dispatchMessage(ApcEnvelope requestEnvelope) {
		try {
			// A missing listener for the tag, or any failure inside the listener, yields null
			// rather than an exception, so the caller must treat null as no reply.
			MobAPC.MobAPCMessageListener listener = listeners.get(requestEnvelope.tag);
			ApcLogger.getInstance().debug(StringDecoder.decode(""), requestEnvelope, listener);
			if (listener != null) {
				APCMessage resultMessage = listener.onMessageReceive(requestEnvelope.packageName,
						requestEnvelope.message, requestEnvelope.timestamp);
				ApcLogger.getInstance().debug(StringDecoder.decode(""), resultMessage);
				// The reply reuses the request's tag and timestamp instead of creating new ones.
				return new ApcEnvelope(resultMessage, requestEnvelope.tag, requestEnvelope.timestamp);
			}
		} catch (Throwable t) {
			ApcLogger.getInstance().debug(StringDecoder.decode(""), t.getMessage());
			ApcLogger.getInstance().logError(t);
		}
		return null;
	}

    public void wakeService(final Context context) {
        try {
            final Intent intent = new Intent(context, MobACService.class);
            // If bindService throws, startService is used instead; a failure of that call reaches
            // the outer catch and is only logged.
            try {
                // Binding creates the service; unbinding in onServiceConnected releases the
                // binding once the service is up, so the bind only serves to start it.
                context.bindService(intent, new ServiceConnection() {
                            @Override
                            public void onServiceConnected(ComponentName name, IBinder service) {
                                try {
                                    // 绑定成功后立即解绑
                                    context.unbindService(this);
                                } catch (Throwable ignore) {
                                }
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName name) {
                            }
                        }, Context.BIND_AUTO_CREATE);
            } catch (Throwable ignore) {
                // 直接新建模式
                context.startService(intent);
            }
        } catch (Throwable t) {
            ApcLogger.getInstance().logError(t);
        }
    }

	/**
	 * Registering the same tag again replaces the earlier listener.
	 */
	public void addListener(String tag, MobAPC.MobAPCMessageListener listener) {
		ApcLogger.getInstance().debug(StringDecoder.decode(""), tag);
		listeners.put(tag, listener);
	}

}
