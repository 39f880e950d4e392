// Stand-in for MobTech's cross-app call task (com.mob.apc.ipc): makes the call on a pool thread and puts
// the answer, or the failure, in the caller's queue.
package com.mob.apc.ipc;

import java.util.concurrent.LinkedBlockingQueue;

public class CallTask implements Runnable {
    private final ApcConnection connection;
    private final String packageName;
    private final ApcEnvelope request;
    private final long timeout;
    private final LinkedBlockingQueue<ApcEnvelope> queue;

    public CallTask(ApcConnection connection, String packageName, ApcEnvelope request, long timeout,
                    LinkedBlockingQueue<ApcEnvelope> queue) {
        this.connection = connection;
        this.packageName = packageName;
        this.request = request;
        this.timeout = timeout;
        this.queue = queue;
    }

    @Override
    public void run() {
        ApcEnvelope answer;
        try {
            answer = ApcConnection.invokeRemote(connection, packageName, request, timeout);
            if (answer == null) {
                answer = new ApcEnvelope(null, request.tag, request.timestamp);
                answer.error = new com.mob.apc.APCException(packageName);
            }
        } catch (Throwable t) {
            answer = new ApcEnvelope(null, request.tag, request.timestamp);
            answer.error = t;
        }
        queue.offer(answer);
    }
}
