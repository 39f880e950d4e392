// Stand-in for the efs APM SDK's log record (com.efs.sdk.base.core.model.CacheRecord, also called LogDto):
// a log's header (type, sink, encoding, version, send mode), its bytes or file, and its send info.
package com.efs.sdk.base.core.model;

import java.io.File;

public class CacheRecord {
    public final Header header = new Header();
    public final SendInfo sendInfo = new SendInfo();
    public byte[] data;
    public File file;
    private int state;

    public static final class Header {
        public String name = "";
        public byte sinkType = 1;
        public int encodeType;
        public int version = 1;
        public String logSubType = "";
        public int sendType;
    }

    public static final class SendInfo {
        public boolean compressed;
    }

    public void setData(byte[] bytes) {
        data = bytes;
    }

    /** A record from a ready file is sent as that file; one in memory as its bytes. */
    public void parse() {
        header.sendType = file != null && data == null ? 1 : 0;
    }

    public boolean isValid() {
        return header.name != null && !header.name.isEmpty();
    }

    public void setState(int newState) {
        state = newState;
    }

    public int getState() {
        return state;
    }

    public long getBodySize() {
        if (data != null) {
            return data.length;
        }
        return file == null ? 0L : file.length();
    }
}
