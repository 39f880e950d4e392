// Stand-in for the log hook of the analytics SDK's OAID part (com.bytedance.embed_dr): the host may set one.
package com.bytedance.embed_dr;

public interface DrLogWriter {
    void logV(String tag, String message, Throwable throwable);
}
