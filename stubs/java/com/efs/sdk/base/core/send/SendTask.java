// Stand-in for the efs APM SDK's send task (com.efs.sdk.base.core.send.SendTask): sends one record, counts
// the bytes of a sent record against the flow limits, and tells the send loop it is done.
package com.efs.sdk.base.core.send;

import android.os.Message;

import com.efs.sdk.base.core.model.CacheRecord;
import com.efs.sdk.base.http.HttpResponse;

public final class SendTask implements Runnable {
    private final CacheRecord record;
    private final Sender sender;
    private final String id;

    public SendTask(CacheRecord record, Sender sender, String id) {
        this.record = record;
        this.sender = sender;
        this.id = id;
    }

    @Override
    public void run() {
        long size = record.getBodySize();
        HttpResponse response = null;
        try {
            response = sender.send(record, true);
        } finally {
            boolean sent = response != null && response.succ;
            if (sent) {
                Message count = Message.obtain();
                count.what = 0;
                count.obj = record.header.name;
                count.arg1 = (int) size;
                FlowController.getInstance().sendMessage(count);
            }
            LogSendHandler.getInstance().enqueue(id, sent ? 0 : 1);
        }
    }
}
