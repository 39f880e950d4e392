/*
 * Frames a LinkMessage and writes it to the current SocketConnection. It also registers a
 * ResponseFuture that the connection's receive thread completes when a reply with the same request
 * id arrives. If the write fails, the error is passed to the connection's listener and the caller
 * gets null instead of a future.
 */
package com.mob.mcl.link;

import app.crypto2.StringDecoder;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A message sender who sends messages in a singly connected link
 */
public class MessageSender {

	public final AtomicLong sequence = new AtomicLong();
	public final ConnectionListener listener;
	public SocketConnection connection;

	public MessageSender(ConnectionListener links) {
		this.listener = links;
	}


	public ResponseFuture send(LinkMessage packet) {
		// Zero means no id has been assigned yet. The counter increments before returning, so the
		// first assigned id is 1.
		if (packet.requestId == 0) {
			packet.requestId = sequence.incrementAndGet();
		}
		SocketConnection conn = connection;
		ResponseFuture future = new ResponseFuture();
		// The future is registered before the write so that a reply arriving at once can still be
		// matched.
		synchronized (conn.pendingFutures) {
			conn.pendingFutures.put(future, packet.requestId);
		}
		try {
			OutputStream os = conn.socket.getOutputStream();
			// The header is 17 bytes: a marker byte of 1, a 4-byte length, a 4-byte type and an
			// 8-byte requestId.
			ByteBuffer buf = ByteBuffer.allocate(packet.length + 17);
			buf.put((byte) 1);
			buf.putInt(packet.length);
			buf.putInt(packet.type);
			buf.putLong(packet.requestId);
			if (packet.payload != null) {
				buf.put(packet.payload.getBytes(Charset.forName(StringDecoder.decode(""))));
			}
			os.write(buf.array());
			os.flush();
		} catch (Throwable t) {
			((LinkManager) conn.listener).onSocketError(conn, t);
			future = null;
		}
		return future;
	}


}
