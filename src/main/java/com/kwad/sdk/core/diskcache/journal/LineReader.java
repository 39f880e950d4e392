/*
 * Reads lines from a byte stream in one encoding, with a buffer of 8192 bytes by default, and
 * accepts only DiskUtils.primaryCharset. readLine splits on '\n', drops one '\r' before it, and
 * joins lines that cross buffer refills. At the end of the stream it throws EOFException instead
 * of returning null. isExhausted reports true when a read ran off the end partway through a line.
 * readLine and close lock on the wrapped stream, so they do not interleave across threads.
 */
package com.kwad.sdk.core.diskcache.journal;

import app.crypto2.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class LineReader implements Closeable {
    private final InputStream in;
    private final Charset charset;

    // Set to null once the reader is closed
    private byte[] buf;

    // Read position in buf
    private int pos;
    // End of the valid data in buf; -1 once the stream has run out
    private int end;

    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw null;
        }
        if (capacity < 0) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        if (!charset.equals(DiskUtils.primaryCharset)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        this.in = in;
        this.charset = charset;
        this.buf = new byte[capacity];
    }

    public String readLine() throws IOException {
        synchronized (in) {
            if (buf == null) {
                throw new IOException(StringDecoder.decode(""));
            }

            // Refills only once pos reaches end. On the first call both are 0, so the buffer is
            // loaded before scanning.
            if (pos >= end) {
                fillBuffer();
            }

            for (int i = pos; i != end; ++i) {
                if (buf[i] == '\n') {
                    // Drops a '\r' directly before the '\n'. For bytes "ab\r\ncd\n" at pos 0, the
                    // '\n' is at 3 and buf[2] is '\r', so lineEnd is 2, "ab" is returned and pos
                    // moves to 4. The i != pos check stops a lone "\n" from looking behind the
                    // start of the line.
                    int lineEnd = (i != pos && buf[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buf, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            // The line runs past the buffer: collect it across refills, dropping a trailing '\r'
            ByteArrayOutputStream out = new ByteArrayOutputStream(
                    (end - pos) + 80) {
                @Override
                public String toString() {
                    // buf and count here are the ByteArrayOutputStream's own fields, which hide
                    // the reader's buf, so this checks the collected line. It handles a '\r' that
                    // ended one buffer when its '\n' starts the next.
                    int length = count;
                    if (length > 0 && buf[length - 1] == '\r') {
                        length--;
                    }
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };
            loop:
            while (true) {
                out.write(buf, pos, end - pos);
                // Setting end to -1 before the refill means that if the stream ends mid-line,
                // fillBuffer's EOFException leaves isExhausted true and the partial line is
                // discarded.
                end = -1;
                fillBuffer();
                for (int i = pos; i != end; ++i) {
                    if (buf[i] == '\n') {
                        // When '\n' is the first byte of the refill there is nothing more to copy,
                        // because the whole line is already in out.
                        if (i != pos) {
                            out.write(buf, pos, i - pos);
                        }
                        pos = i + 1;
                        break loop;
                    }
                }
            }

            return out.toString();
        }
    }

    public boolean isExhausted() {
        return end == -1;
    }

    /**
     * Reads at most one buffer's worth, and a short read is accepted. The end of the stream is
     * signalled by an exception rather than by an empty result.
     */
    private void fillBuffer() throws IOException {
        int result = in.read(buf, 0, buf.length);
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        end = result;
    }

    @Override
    public void close() throws IOException {
        // Setting buf to null marks the reader closed for readLine. The check makes a second close
        // do nothing instead of closing the stream again.
        synchronized (in) {
            if (buf != null) {
                buf = null;
                in.close();
            }
        }
    }
}
