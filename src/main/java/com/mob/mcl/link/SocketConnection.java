/*
 * Wraps a connected socket. Construction marks it running, reports it to the listener and starts a
 * daemon ReceiveThread. That thread gathers bytes, cuts them into LinkMessages and hands them to
 * dispatchPackets. There, types 9001 and above go to the listener, and lower types complete the
 * ResponseFuture registered under the same request id.
 */
package com.mob.mcl.link;

import com.mob.mcl.d.b;
import com.mob.mcl.proxy.ProxyRequestHandler;

import app.crypto2.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A socket connection that reads incoming messages on a daemon thread
 * and hands responses to the futures waiting for them
 */
public class SocketConnection {

	public final Socket socket;
	public final ConnectionListener listener;
	/**
	 * Set true in the constructor; close flips it so that its work runs at most once.
	 */
	public final AtomicBoolean running = new AtomicBoolean(false);
	/**
	 * Weak keys let futures the caller drops be collected without explicit removal. MessageSender
	 * adds to this map while holding its lock.
	 */
	public final Map<ResponseFuture,Long> pendingFutures = new WeakHashMap<ResponseFuture,Long>();
	public SocketAddress remoteAddress;

	public SocketConnection(Socket socket, ConnectionListener listener) {
		this.socket = socket;
		this.listener = listener;
		running.getAndSet(true);
		((LinkManager) listener).onSocketConnected(this);
		new ReceiveThread(StringDecoder.decode("")).start();


	}

	/**
	 * Read from the socket connection
	 */
	public class ReceiveThread extends Thread {
		public ReceiveThread(String name) {
			super(name);
			setDaemon(true);
		}

		@Override
		public void run() {
			boolean closed;
			Throwable t;
			try {
				InputStream is = socket.getInputStream();
				ByteArrayOutputStream packetBnos = new ByteArrayOutputStream();
				byte[] dataBuf = new byte[8096];
				int count;
				while (-1 != (count = is.read(dataBuf))) {
					packetBnos.write(dataBuf, 0, count);
					// there's more data to read, continue waiting;
					if (count >= dataBuf.length) {

						// A read that fills the whole 8096-byte buffer is taken to mean more data
						// is waiting, so parsing waits for a shorter read.
						continue;
					}

					packetBnos.flush();
					byte[] allBytes = packetBnos.toByteArray();

					ByteBuffer buffer = ByteBuffer.wrap(allBytes);

					int index = 0;
					// Skips bytes up to the first marker byte of 1. For bytes 0, 0, 1, index ends
					// at 2; with no marker, it ends at allBytes.length.
					while (buffer.hasRemaining()) {
						byte one = buffer.get();
						if (one == 1) {
							break;
						}
						index++;
					}

					buffer.position(index);
					List<LinkMessage> packets = LinkMessage.parse(buffer);
					// skipped bytes plus the bytes of all parsed packets
					for (LinkMessage packet : packets) {
						// Each parsed packet used a 17-byte header plus its length, so index ends
						// just after the last complete packet. Leftover bytes are carried into the
						// next read.
						index += 17 + packet.length;
					}

					dispatchPackets(packets);
					packetBnos.reset();
					if (allBytes.length - index > 0) {
						packetBnos.write(allBytes, index, allBytes.length - index);
					}
				}

				// End of stream returns without calling onSocketError or close.
				return;
			} catch (Throwable e) {
				closed = true;
				t = e;
			}
			((LinkManager) listener).onSocketError(SocketConnection.this, t);
			close(closed);
		}
	}


	public void dispatchPackets(List<LinkMessage> packets) {
		for (final LinkMessage packet : packets) {
			if (listener != null && packet.type >= 9001) {
				((LinkManager) listener).handleMessage2(SocketConnection.this, packet);
			}
			if (packet.type < 9001) {
				for (Map.Entry<ResponseFuture,Long> entry : pendingFutures.entrySet()) {
					if (entry.getValue().equals(packet.requestId)) {
						final ResponseFuture future = entry.getKey();
						// The break ends the scan after the first matching future, so one reply
						// completes only one waiter.
						synchronized (future.latch) {
							future.result.set(packet);
							future.latch.countDown();
							break;
						}
					}
				}
			}
		}
	}

	public void close(boolean passive) {
		// getAndSet makes repeated or concurrent calls return early, so only the first caller
		// closes the socket.
		if (!running.getAndSet(false)) return;
		try {
			socket.close();
			LinkManager linkManager = (LinkManager) listener;
			b.a().a(StringDecoder.decode("") + passive);
			// Only a passive close, which comes from the receive thread's error path, schedules a
			// ConnectionClosedTask.
			if (passive) ProxyRequestHandler.executor.execute(new ConnectionClosedTask(linkManager));
		} catch (Throwable t) {
		}
		running.getAndSet(false);
		// Clearing removes the registrations, so futures still waiting are no longer reachable by
		// dispatchPackets.
		pendingFutures.clear();
	}

}
