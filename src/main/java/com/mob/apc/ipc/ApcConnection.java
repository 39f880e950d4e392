/*
 * Sends an APCMessage to another app's service and waits for the reply. sendMessage wraps the
 * message in an ApcEnvelope, runs a CallTask on a shared pool and blocks on a per-call queue for
 * the task's result. invokeRemote either uses a live binder cached per package name or binds to
 * that package's MobACService. In the second case it waits on a per-package lock until
 * onServiceConnected stores the binder and notifies. Failures surface as APCException, some
 * carrying numeric codes.
 */
package com.mob.apc.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.mob.MobACService;
import com.mob.apc.APCException;
import com.mob.apc.APCMessage;
import com.mob.apc.MobAPC;

import app.crypto2.StringDecoder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ApcConnection implements ServiceConnection {

	/**
	 * Core and maximum size are both 8 and the deque is unbounded, so at most 8 calls run at once
	 * and the rest queue without rejection; the static block lets idle core threads end after 60
	 * seconds.
	 */
	private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(8, 8, 60, TimeUnit.SECONDS,
			new LinkedBlockingDeque<Runnable>());
	/**
	 * Binder per remote package name, filled by onServiceConnected and removed by
	 * onServiceDisconnected, shared by every call through this connection.
	 */
	private final ConcurrentHashMap<String, ApcServiceStub> BINDERS = new ConcurrentHashMap<String, ApcServiceStub>();
	/**
	 * One lock object per package that has a bind in progress; invokeRemote waits on it and
	 * onServiceConnected removes it and notifies.
	 */
	private final ConcurrentHashMap<String, byte[]> WAIT_LOCKS = new ConcurrentHashMap<String, byte[]>();
	static {
		try {
			EXECUTOR.allowCoreThreadTimeOut(true);
		} catch (Throwable t) {
		}
	}

	/** 请求信道里的对等方法 */
	public APCMessage sendMessage(String packageName, String apcTag, APCMessage requestMessage, long timeout)
			throws Throwable {
		ApcLogger.getInstance().debug(StringDecoder.decode(""), packageName, apcTag, requestMessage, timeout);
		// A new queue per call, so each reply reaches only the caller that submitted the task.
		final LinkedBlockingQueue<ApcEnvelope> queue = new LinkedBlockingQueue<ApcEnvelope>();
		try {
			final ApcEnvelope requestEnvelope = new ApcEnvelope(requestMessage, apcTag, timeout);
			final CallTask callTask = new CallTask(this, packageName, requestEnvelope, timeout, queue);
			// 提交到线程池
			EXECUTOR.execute(callTask);
			// 等待结果
			ApcEnvelope resultEnvelope;
			// A non-positive timeout waits indefinitely; otherwise poll returns null after timeout
			// milliseconds, so 3000 gives up after three seconds.
			if (timeout <= 0) {
				resultEnvelope = queue.take();
			} else {
				resultEnvelope = queue.poll(timeout, TimeUnit.MILLISECONDS);
				// On timeout, remove only takes the task out of the pool's queue if it has not
				// started yet; a running task is not interrupted.
				if (resultEnvelope == null) {
					// 超时，清除任务
					EXECUTOR.remove(callTask);
				}
			}

			// An envelope with neither message nor error, or no envelope at all, falls through to
			// the generic APCException below.
			if (resultEnvelope != null) {
				// 获得结果
				if (resultEnvelope.message != null) {
					return resultEnvelope.message;
				} else if (resultEnvelope.error != null) {
					throw resultEnvelope.error;
				}
			}
			throw new APCException(StringDecoder.decode(""));
		} catch (Throwable t) {
			// 所有未知错误均包装成APCException
			ApcLogger.getInstance().debug(StringDecoder.decode(""), t.getMessage());
			// Everything thrown above, including the remote error and this method's own
			// APCException, is wrapped again, so callers always receive an APCException.
			throw new APCException(t);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		try {
			final String packageName = name.getPackageName();
			ApcLogger.getInstance().debug(StringDecoder.decode(""), packageName);
			// The binder is stored before the lock is removed and notified, so a woken waiter
			// finds it in the map.
			final ApcServiceStub binder = ApcServiceStub.asInterface(service);
			BINDERS.put(packageName, binder);
			// 通知等待者
			final byte[] waitLock = WAIT_LOCKS.remove(packageName);
			if (waitLock != null) {
				synchronized (waitLock) {
					waitLock.notifyAll();
				}
			}
		} catch (Throwable t) {
			ApcLogger.getInstance().debug(StringDecoder.decode(""), t.getMessage());
			ApcLogger.getInstance().logError(t);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		try {
			final String packageName = name.getPackageName();
			ApcLogger.getInstance().debug(StringDecoder.decode(""), packageName);
			// Dropping the binder makes the next invokeRemote bind again instead of calling a dead
			// binder.
			BINDERS.remove(packageName);
		} catch (Throwable t) {
			ApcLogger.getInstance().logError(t);
			ApcLogger.getInstance().debug(StringDecoder.decode(""), t.getMessage());
		}
	}

	/*
	 * 调用远程方法
	 */
	public static ApcEnvelope invokeRemote(ApcConnection connection, String packageName, ApcEnvelope requestEnvelope,
			long timeout) throws Throwable {
		ApcLogger.getInstance().debug(StringDecoder.decode(""), packageName, requestEnvelope, timeout);
		ApcServiceStub binder = connection.BINDERS.get(packageName);
		// 已经连接直接调用
		try {
			// A cached but dead binder, or a RemoteException from exchange, falls through to a new
			// bind.
			if (binder != null && binder.isBinderAlive()) {
				ApcLogger.getInstance().debug(StringDecoder.decode(""), packageName);
				return binder.exchange(requestEnvelope);
			}
		} catch (RemoteException e) {
			ApcLogger.getInstance().debug(StringDecoder.decode(""), packageName, e.getMessage());
			ApcLogger.getInstance().logError(e);
		}

		// 连接服务
		Intent bindIntent = new Intent();
		// Targets MobACService by class name inside the other package, so that app must contain
		// the same service class.
		bindIntent.setClassName(packageName, MobACService.class.getName());
		boolean isBind = false;
		try {
			// BIND_AUTO_CREATE creates the remote service if needed; a false return means the bind
			// could not be made.
			isBind = MobAPC.getContext().bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
		} catch (Throwable t) {
			throw new APCException(1002, StringDecoder.decode("") + t.getMessage());
		}
		ApcLogger.getInstance().debug(StringDecoder.decode(""), packageName, isBind);

		// 绑定失败直接抛出异常
		if (!isBind) {
			throw new APCException(1003,
					String.format(StringDecoder.decode(""), packageName));
		}

		// 已安装等待连接
		try {
			byte[] waitLock = new byte[0];
			// putIfAbsent makes concurrent callers for the same package share one lock, so a
			// single notifyAll wakes all of them.
			byte[] registered = connection.WAIT_LOCKS.putIfAbsent(packageName, waitLock);
			if (registered != null) {
				waitLock = registered;
			}
			synchronized (waitLock) {
				binder = connection.BINDERS.get(packageName);
				// Checking the map again inside the lock covers a connection that arrived before
				// this thread began waiting; a timeout of 0 waits until notified.
				if (binder == null || !binder.isBinderAlive()) {
					waitLock.wait(timeout);
				}
			}
			// Read again after waking, since the wait can also end by timeout without a binder
			// being stored.
			binder = connection.BINDERS.get(packageName);
			ApcLogger.getInstance().debug(StringDecoder.decode(""), packageName, binder);
			if (binder != null) {
				try {
					return binder.exchange(requestEnvelope);
				} catch (RemoteException e) {
					throw new APCException(1004,
							String.format(StringDecoder.decode(""), packageName, e.getMessage()));
				}
			}
			throw new APCException(1001,
					String.format(StringDecoder.decode(""), packageName));
		} catch (Throwable t) {
			ApcLogger.getInstance().debug(StringDecoder.decode(""), packageName, t.getMessage());
			throw new APCException(t);
		}
	}
}
