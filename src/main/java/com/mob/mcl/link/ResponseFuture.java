/*
 * One-shot holder for the reply to a sent message. The latch starts at 1, and SocketConnection
 * sets the result and then counts down, which releases every waiter. Cancelling is not supported:
 * cancel and isCancelled always return false.
 */
package com.mob.mcl.link;

import app.crypto2.StringDecoder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A response future object returned after a send operation is done
 */
public class ResponseFuture implements Future<LinkMessage> {

	public final CountDownLatch latch;
	public final AtomicReference<LinkMessage> result;

	public ResponseFuture() {
		this.latch = new CountDownLatch(1);
		this.result = new AtomicReference<>();
	}

	public LinkMessage awaitResponse(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		if (!latch.await(timeout, unit)) {
			throw new TimeoutException(StringDecoder.decode(""));
		}
		// The result is set before the count-down, so a released waiter sees the reply.
		return result.get();
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return false;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public boolean isDone() {
		return latch.getCount() == 0;
	}

	@Override
	public LinkMessage get() throws ExecutionException, InterruptedException {
		// With no timeout, this blocks until a matching reply is dispatched, however long that
		// takes.
		latch.await();
		return result.get();
	}

	@Override
	public LinkMessage get(long timeout, TimeUnit unit)
			throws ExecutionException, InterruptedException, TimeoutException {
		return awaitResponse(timeout, unit);
	}

}
