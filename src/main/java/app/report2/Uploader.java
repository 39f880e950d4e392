/*
 * Queues report records on CrashReporter2's executor and sends them through LogStore. UploadTask
 * mode 1 uploads one serialized record, and mode 2 concatenates a list of records into one upload.
 * Mode 3 builds and starts a LogStore request with its transform chain and retry gates. The static
 * synchronized methods and the mode 1 and 2 task bodies share the Uploader.class monitor, so those
 * uploads run one at a time. setOptions supplies the switch and the size limit that mode 3 reads.
 */
package app.report2;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import app.crypto2.StringDecoder;

/**
 * 上报类
 *
 */
public class Uploader {

    /**
     * Builds a RequestInfo through LogStore and fills it with KEY_DEVICE, 1000 and 307200 (1024 *
     * 300). When no payload transform was set, it falls back to IdentityTransform. Failures in
     * submitData are reported, but an IOException from the earlier steps reaches the caller.
     */
    public static void upload(Context context, byte[] data) throws IOException {
        RequestInfo req = LogStore.createRequestInfo(null);
        LogStore.initRequestInfo(context, req, ReportUtils.KEY_DEVICE, 1000, 1024 * 300, StringDecoder.decode(""));
        if (null == req.payload) {
            req.payload = new IdentityTransform();
        }
        // The key joins a random number from 0 to 99 with the nanoTime digits; for example, 42 and
        // 123456789 give "42123456789".
        String rnd = Integer.toString(new Random().nextInt(100)) + Long.toString(System.nanoTime());
        try {
            LogStore.submitData(rnd, data, req);
        } catch (Throwable e) {
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    /**
     * Serialization happens later on the executor thread, so any change made to the record before
     * the task runs is included.
     */
    public static synchronized void submit2(Record record, Context context) {
        CrashReporter2.getExecutor().submit(new UploadTask(context, 1, record));
    }


    /**
     * A null or empty list returns without queueing anything.
     */
    public static synchronized void submitAll(List<Record> records, Context context) {
        if (null == records || 0 == records.size()) {
            return;
        }
        CrashReporter2.getExecutor().submit(new UploadTask(context, 2, records));
    }

    /**
     * Both values are read only when a mode 3 task builds its ThrottleCounter, and limit is in
     * units multiplied by 1024 there.
     */
    public static boolean enabled;
    public static int limit;

    /**
     * 上报开关
     *
     * @param enabled true表示开，false表示关
     * @param limit   上报的容量上限
     */
    public static synchronized void setOptions(boolean enabled, int limit) {
        Uploader.enabled = enabled;
        // Negative limits are clamped, so -5 becomes 0.
        Uploader.limit = Math.max(0, limit);
    }


    /**
     * Appends drained pending records to the caller's list, so that list must accept addAll. Any
     * failure while draining is swallowed and those records are dropped. With a null list and
     * pending records, addAll throws, the throw is swallowed, and submitAll then returns without
     * sending.
     */
    public synchronized static void flushPending(List<Record> records, Context context) {
        try {
            List<Record> pendingRecords = RemoteConfigManager.drainReports();
            //补上未发送的记录
            if (null != pendingRecords && pendingRecords.size() > 0) {
                records.addAll(pendingRecords);
            }
        } catch (Throwable e) {
            //丢失一些记录
        }
        submitAll(records, context);
    }

    /**
     * The mode picks which fields run() uses: record for 1, records for 2, and only context for 3.
     */
    public static final class UploadTask implements Runnable {
        public Record record;
        public List<Record> records;
        public Context context;
        public int mode;

        public UploadTask(Context context, int mode, Record record) {
            this.context = context;
            this.mode = mode;
            this.record = record;
        }

        public UploadTask(Context context, int mode, List<Record> records) {
            this.context = context;
            this.mode = mode;
            this.records = records;
        }

        /**
         * Used for mode 3, which needs nothing but the context.
         */
        public UploadTask(Context context, int mode) {
            this.context = context;
            this.mode = mode;
        }

        @Override
        public final void run() {
            switch (this.mode) {
                case 1:
                    try {
                        // The early check skips taking the lock for empty input. The fields are
                        // public and may change, so they are checked again under the lock.
                        if (context == null || record == null) {
                            return;
                        }
                        synchronized (Uploader.class) {
                            if (null == context || null == record) {
                                return;
                            }
                            Uploader.upload(context, record.serialize());
                        }
                    } catch (Throwable e) {
                        CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                    return;
                case 2:
                    try {
                        synchronized (Uploader.class) {
                            if (null == records || null == context) {
                                return;
                            }
                            // If serialization throws partway, toByteArray is never reached and
                            // the empty array is uploaded. Null entries in the list are skipped.
                            byte[] all = new byte[]{};
                            ByteArrayOutputStream bos = null;
                            try {
                                bos = new ByteArrayOutputStream();
                                for (Record record : records) {
                                    if (null != record) {
                                        bos.write(record.serialize());
                                    }
                                }
                                all = bos.toByteArray();
                            } catch (Throwable e) {
                                CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
                            } finally {
                                if (null != bos) {
                                    try {
                                        bos.close();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            Uploader.upload(context, all);
                        }
                    } catch (Throwable e) {
                        CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                    return;
                case 3:
                    try {
                        if (context == null) {
                            return;
                        }

                        RequestInfo req = LogStore.createRequestInfo(null);
                        LogStore.initRequestInfo(context, req, ReportUtils.KEY_DEVICE, 1000, 1024 * 300, StringDecoder.decode(""));
                        // The callback is only built when initRequestInfo left it null. Data
                        // passes through nested wrappers, with ZipCompressor innermost and
                        // TransformChain outermost.
                        if (null == req.callback) {
                            req.callback = new TransformChain(
                                    new DeviceInfoTransform(context,
                                            new LayeredCipher(
                                                    new TimestampUuidWrapper(
                                                            new ZipCompressor())
                                            )
                                    )
                            );
                        }
                        // Set unconditionally to 3600000 (60 * 60 * 1000), before the retry policy
                        // is built, because IntervalGate receives it.
                        req.priority = 3600000;
                        if (TextUtils.isEmpty(req.tag)) {
                            req.tag = StringDecoder.decode("");
                        }
                        if (null == req.retryPolicy) {
                            // The gate stack is IntervalGate over DirectoryLimitPolicy over
                            // ThrottleCounter. It is built only if absent and takes enabled and
                            // limit * 1024 as they stand now; for example, a limit of 50 gives
                            // 51200.
                            req.retryPolicy = new IntervalGate(
                                    context, req.priority, req.tag ,
                                    new DirectoryLimitPolicy(req.id,
                                            new ThrottleCounter(
                                                    context, Uploader.enabled, 20480,
                                                    20480, StringDecoder.decode(""),Uploader.limit*1024)));

                        }
                        // Starts only after callback, priority, tag and retryPolicy are all filled
                        // in.
                        LogStore.startRequest(req);
                    } catch (Throwable e) {
                        CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                    return;
                // Any other mode does nothing.
                default:
                    return;
            }
        }
    }
}
