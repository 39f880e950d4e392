/*
 * Buffers records into per-name files and later turns each buffer file into a record file. write
 * queues a message, and on the worker looper that message appends the record's data as one Base64
 * line to a stream kept open per record name. When a write would pass 800 KiB, the stream rolls
 * over to a new file. Each new stream schedules its own flush after a configurable interval. A
 * flush closes the stream, decodes its lines back into a CacheRecord, stores it, writes the data
 * to the record directory and deletes the buffer; streams change only inside handleMessage, so
 * writes and flushes are serialized.
 */
package com.efs.sdk.base.core.cache;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import app.crypto2.StringDecoder;

import com.efs.sdk.base.core.config.remote.ConfigManager;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.model.CacheRecord;
import com.efs.sdk.base.core.storage.local.FileSupport;
import com.efs.sdk.base.core.storage.local.RecordStore;
import com.efs.sdk.base.core.stats.StatService;
import com.efs.sdk.base.core.util.FileUtils;
import com.efs.sdk.base.core.util.Log2;
import com.efs.sdk.base.core.util.PathUtils;
import com.efs.sdk.base.core.util.crypto.CodecUtil;
import com.efs.sdk.base.core.util.thread.WorkerThreadHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FileCacheWriter extends Handler implements CacheSink {
    /**
     * Open buffer streams keyed by record name; an entry lives from the first write for that name
     * until its flush.
     */
    private final ConcurrentHashMap<String, TimedFileStream> streams = new ConcurrentHashMap();
    private FileSupport fileSupport = new FileSupport();
    /**
     * Receives each record rebuilt from a buffer file in loadFileRecords.
     */
    private RecordStore recordStore = new RecordStore();

    public FileCacheWriter() {
        super(WorkerThreadHolder.worker.getLooper());
    }

    @Override
    public final void write(CacheRecord record) {
        // Only enqueues; the file work happens later on the worker looper, so the caller does no
        // file I/O here.
        Message msg = Message.obtain();
        msg.obj = record;
        msg.what = 0;
        this.sendMessage(msg);
    }

    @Override
    public final void handleMessage(@NonNull Message msg) {
        CacheRecord record;

        switch (msg.what) {
            case 0:
                record = (CacheRecord) msg.obj;

                // Up to three attempts; only an exception leads to another try, while success or a
                // null stream ends the loop.
                for (int i = 0; i < 3; i++) {
                    try {
                        TimedFileStream stream = this.openStream(record);
                        if (stream == null) {
                            Log2.info(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(record.header.name).toString(), null);
                            break;
                        }

                        // Rolls over when the write would pass 819,200 bytes: e.g. position
                        // 819,000 plus 300 bytes of data closes and loads the current file and
                        // opens a fresh one.
                        if (stream.getChannel().position() + record.data.length > 800 * 1024) {
                            this.flushAndClose(record.header.name);
                            stream = this.openStream(record);
                            if (stream == null) {
                                Log2.info(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(record.header.name).toString(), null);
                                break;
                            }
                        }

                        // Flags 11 are Base64.URL_SAFE | NO_WRAP | NO_PADDING (8 + 2 + 1); NO_WRAP
                        // keeps each record on one line, which loadFileRecords relies on when it
                        // decodes line by line.
                        stream.write(Base64.encode(record.data, 11));
                        stream.write("\n".getBytes());
                        break;
                    } catch (Throwable throwable) {
                        Log2.error(StringDecoder.decode(""), StringDecoder.decode(""), throwable);
                    }
                }
                break;
            // Flush request, either from the timer set in openStream or from scheduleFlush;
            // flushAndClose ignores names that have no open stream.
            case 1:
                Object obj = msg.obj;
                if (obj instanceof String) {
                    this.flushAndClose(obj.toString());
                }
        }

    }

    @Override
    public final boolean validate(File file, CacheRecord record) {
        // An invalid record's file is converted through load and then reported as invalid.
        if (!record.isValid()) {
            this.load(file);
            return false;
        }

        if (!file.exists()) {
            return false;
        }

        // A valid record is bound to its file, parsed and given state 1 before it is reported as
        // usable.
        record.file = file;
        record.parse();

        record.setState(1);

        return true;
    }

    private TimedFileStream openStream(CacheRecord record) {
        // Reuses the stream already open for this record name.
        if (this.streams.containsKey(record.header.name)) {
            return this.streams.get(record.header.name);
        } else {
            //open new
            String fileName = FileUtils.buildFileName(record);
            // New buffer files go in the buffer directory, under a name built from the record.
            File file = new File(PathUtils.getBufferDir(ControllerCenter.getGlobalEnvStruct().mAppContext,
                    ControllerCenter.getGlobalEnvStruct().getAppid()), fileName);
            TimedFileStream stream = null;
            try {
                stream = new TimedFileStream(file);
                // putIfAbsent keeps one stream per name; if another stream got there first, the
                // new file is closed and deleted, and the existing stream is used.
                TimedFileStream ret = this.streams.putIfAbsent(record.header.name, stream);
                if (ret != null) {
                    FileUtils.closeQuietly(stream);
                    FileUtils.delete(file);
                    return ret;
                }

                Message msg = Message.obtain();
                msg.obj = record.header.name;
                msg.what = 1;
                // Each new stream gets one delayed flush, so a buffer file is closed about one
                // interval after opening even without a rollover.
                this.sendMessageDelayed(msg, getFlushIntervalMs(record.header.name));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // The created counter is skipped for the decoded exempt name; flushAndClose applies
            // the same rule to the closed counter.
            if (!StringDecoder.decode("").equalsIgnoreCase(record.header.name)) {
                StatService.StatServiceHolder.getInstance().fileTask.onFileCreated();
            }
            return stream;
        }
    }

    /**
     * request an immediate flush of the buffer file of the given record name.
     */
    @Override
    public final void scheduleFlush(@NonNull String recordName) {
        // Empty names are ignored; an undelayed message runs after those already queued, so writes
        // queued earlier for the name land before the flush.
        if (TextUtils.isEmpty(recordName)) {
            return;
        }

        Message msg = Message.obtain();
        msg.obj = recordName;
        msg.what = 1;
        this.sendMessage(msg);
    }

    /**
     * close stream and load it as record.
     */
    private void flushAndClose(String cacheKey) {
        if (!this.streams.containsKey(cacheKey)) {
            return;
        }

        TimedFileStream stream = this.streams.get(cacheKey);
        if (stream == null) {
            return;
        }

        try {
            // Flushed and closed before load, so load reads the complete file.
            stream.flush();
            FileUtils.closeQuietly(stream);
            this.load(stream.file);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // Removed in finally, so the next write for this name opens a new buffer file even if
            // loading failed.
            this.streams.remove(cacheKey);
            if (!StringDecoder.decode("").equalsIgnoreCase(cacheKey)) {
                StatService.StatServiceHolder.getInstance().fileTask.onFileClosed();
            }

        }
    }

    /**
     * calculate log flush interval.
     */
    private static long getFlushIntervalMs(String key) {
        Map<String, String> configMap = ConfigManager.getInstance().getConfigMap();
        // The config key is a decoded prefix followed by the record name, and its value is in
        // seconds.
        String intervalKey = StringDecoder.decode("").concat(String.valueOf(key));
        if (!configMap.containsKey(intervalKey)) {
            return 60000L;
        }

        String intervalValue = configMap.get(intervalKey);
        if (TextUtils.isEmpty(intervalValue)) {
            return 60000L;
        }

        long intervalMs = 60000L;
        try {
            // Converts seconds to milliseconds with a one-second floor: "30" gives 30,000, and "0"
            // or a negative value gives 1,000; a missing, empty or non-numeric value leaves
            // 60,000.
            intervalMs = Math.max(Long.parseLong(intervalValue) * 1000L, 1000L);
        } catch (Throwable throwable) {
            Log2.error(StringDecoder.decode(""), StringDecoder.decode(""), throwable);
        }
        return intervalMs;
    }

    @Override
    public final void load(File file) {
        // The header is recovered from the file name; if the name doesn't parse, the file is
        // deleted.
        CacheRecord cacheRecord = FileUtils.parseRecord(file.getName());
        if (cacheRecord == null) {
            CacheCleaner.CacheCleanerHolder.getInstance().deleteFile(file);
            return;
        }
        boolean result = this.loadFileRecords(cacheRecord, file);
        // Only a successful read with non-empty data produces a record file; otherwise the buffer
        // is deleted and counted as deleted.
        if (result && cacheRecord.data != null && cacheRecord.data.length > 0) {
            String recordName = FileUtils.buildFileName(cacheRecord);
            // The record file goes in the record directory under a name built from the rebuilt
            // record, and the buffer is deleted after writeBytes.
            File generatedFile = new File(PathUtils.getRecordDir(
                    ControllerCenter.getGlobalEnvStruct().mAppContext,
                    ControllerCenter.getGlobalEnvStruct().getAppid()), recordName);
            FileUtils.writeBytes(generatedFile, cacheRecord.data);
            FileUtils.delete(file);
        } else {
            CacheCleaner.CacheCleanerHolder.getInstance().deleteFile(file);
        }
    }

    /*
        load cache content into CacheRecord.
     */
    private boolean loadFileRecords(CacheRecord cacheRecord, File file) {
        StringBuilder allBuilder = new StringBuilder();
        FileReader reader = null;
        BufferedReader bufReader = null;
        try {
            reader = new FileReader(file);
            bufReader = new BufferedReader(reader);

            String line = bufReader.readLine();
            while (line != null) {
                // Each line is one Base64 record as written in handleMessage; lines that decode to
                // empty are dropped, and the rest are joined with newlines.
                String line2 = CodecUtil.base64Decode(line.getBytes());
                if (!TextUtils.isEmpty(line2)) {
                    allBuilder.append(line2);
                    allBuilder.append("\n");
                }

                line = bufReader.readLine();
            }

            // Data is set and parsed even when no line survived; load then sees empty data and
            // deletes the file.
            cacheRecord.setData(allBuilder.toString().getBytes());
            cacheRecord.parse();
            this.recordStore.store(cacheRecord);
            cacheRecord.file = file;
        } catch (Throwable throwable) {
            // Any read or decode failure returns false, which makes load delete the buffer file.
            Log2.error(StringDecoder.decode(""), StringDecoder.decode(""), throwable);
            return false;
        } finally {
            FileUtils.closeQuietly(bufReader);
            FileUtils.closeQuietly(reader);
        }

        return true;
    }


    /**
     * FileOutputStream that remembers its file, so flushAndClose can load the file after closing
     * it; the constructor opens the file for writing and replaces any existing contents.
     */
    public static final class TimedFileStream extends FileOutputStream {
        public long createdAt;
        public File file;

        public TimedFileStream(@NonNull File file) throws FileNotFoundException {
            super(file);
            this.file = file;
            // Wall-clock time at which the stream was opened.
            this.createdAt = System.currentTimeMillis();
        }
    }
}
