/*
 * Turns each slow-dispatch line into a StackInfo with header, tag and tail substrings and the two
 * timings. Depending on the public fields, it then logs the entry, writes it to outputStream, and
 * always passes it to listener. Callers must set listener, and outputStream whenever logFilePath
 * is non-null, before dispatches arrive.
 */
package com.efs.sdk.pa.anr;

import android.util.Log;

import app.crypto2.StringDecoder;
import com.efs.sdk.pa.PAMsgListener;
import com.efs.sdk.pa.StackInfo;

import java.io.BufferedOutputStream;

public final class StackDumpWriter implements DispatchListener {
    public boolean logEnabled;
    public String logFilePath;
    public BufferedOutputStream outputStream;
    public PAMsgListener listener;

    private static StackInfo parseEntry(String msg, long dispatchElapsedMs, long dispatchCpuMs) {
        if (msg == null) {
            return null;
        }
        StackInfo stackInfo = new StackInfo();
        try {
            // The header is everything from two characters past the marker's start. For example, a
            // marker at index 10 in a 30-character line gives msg.substring(12). It stays "" when
            // the marker is missing or nothing follows.
            int pos = msg.indexOf(StringDecoder.decode(""));
            stackInfo.header = pos != -1 && pos + 2 < msg.length() ? msg.substring(pos + 2, msg.length()) : "";

            String tag = "";
            // The first marker pair wins when both of its markers are present. The second pair is
            // tried only otherwise. The checks keep the tag non-empty and stop substring from
            // getting an inverted range.
            if (msg.contains(StringDecoder.decode("")) && msg.contains(StringDecoder.decode(""))) {
                int start = msg.indexOf(StringDecoder.decode(""));
                int end = msg.indexOf(StringDecoder.decode(""));
                if (start != -1 && end != -1
                        && start + 1 < msg.length() && end > start + 1)
                    tag = msg.substring(start + 1, end);
            } else if (msg.contains(StringDecoder.decode("")) && msg.contains(StringDecoder.decode(""))) {
                int start = msg.indexOf(StringDecoder.decode(""));
                int end = msg.indexOf(StringDecoder.decode(""));
                if (start != -1 && end != -1
                        && start + 1 < msg.length() && end > start + 1)
                    tag = msg.substring(start + 1, end);
            }
            stackInfo.tag = tag;

            String tail = "";
            // The tail, the text after the last marker, is taken only when the other marker is
            // absent. Otherwise it stays "".
            if (!msg.contains(StringDecoder.decode("")) && msg.contains(StringDecoder.decode(""))) {
                int lastPos = msg.lastIndexOf(StringDecoder.decode(""));
                if (lastPos != -1 && lastPos + 1 < msg.length())
                    tail = msg.substring(lastPos + 1, msg.length());
            }
            stackInfo.tail = tail;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        stackInfo.elapsedMs = dispatchElapsedMs;
        stackInfo.cpuMs = dispatchCpuMs;
        return stackInfo;
    }

    @Override
    public final void onSlowDispatch(String dispatchMsg, long dispatchElapsedMs, long dispatchCpuMs) {
        final StackInfo stackInfo = parseEntry(dispatchMsg, dispatchElapsedMs, dispatchCpuMs);
        if (stackInfo != null) {
            if (logEnabled) {
                final String msg = stackInfo.toString();
                Log.e(StringDecoder.decode(""), msg);
            }
            if (logFilePath != null) {
                try {
                    // Write errors are swallowed. BufferedOutputStream keeps bytes until it is
                    // flushed or its buffer fills, and this method never flushes.
                    outputStream.write((stackInfo.toString() + "\n").getBytes());
                } catch (Exception e) {
                }
            }
            // The listener is called for every parsed entry whatever the log settings, so a null
            // listener throws here.
            listener.msg(stackInfo);
        }
    }
}
