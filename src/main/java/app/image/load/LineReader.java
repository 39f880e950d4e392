package app.image.load;

import app.crypto2.StringDecoder;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Utility for reading a stream line-by-line.
 *
 * <p>While {@link java.io.BufferedReader#readLine()} accepts {@code \n}, {@code \r}, or {@code
 * \r\n} as end-of-line markers, {@link LineReader#readLine()} only accepts {@code \n} and {@code
 * \r\n} as end-of-line markers.
 */
public class LineReader implements Closeable {
  public final InputStream in;
  public byte[] buf;
  public int pos;
  public int end;
  public final Charset charset;

  public LineReader(InputStream in, Charset charset) {
    if (!charset.equals(FileUtils.charset)) {
      throw new IllegalArgumentException(StringDecoder.decode(""));
    }
    this.in = in;
    this.charset = charset;
    this.buf = new byte[8192];
  }

  public String readLine() throws IOException {
    synchronized (in) {
      // The reader has already been closed
      if (buf == null) {
        throw new IOException(StringDecoder.decode(""));
      }

      // Read more data into our buffer
      if (pos >= end) {
        fill();
      }
      // Do we have a newline?
      for (int i = pos; i != end; ++i) {
        if (buf[i] == '\n') {
          // Remove \r from the line, if necessary
          int effectiveEnd = (i != pos && buf[i - 1] == '\r') ? i - 1 : i;

          // We have a newline. Zero-copy
          String res = new String(buf, pos, effectiveEnd - pos, charset.name());
          pos = i + 1;
          return res;
        }
      }

      // No newline yet, read until we do
      ByteArrayOutputStream out = new ByteArrayOutputStream((end - pos) + 80) {
        @Override
        public String toString() {
          int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
          try {
            return new String(buf, 0, length, charset.name());
          } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
          }
        }
      };

      readNonZeroCopy:
      while (true) {
        // Dump our buffer into the output stream
        out.write(buf, pos, end - pos);

        // Try to fill data
        end = -1;
        fill();

        // Find a newline with data we haven't checked yet
        for (int i = pos; i != end; ++i) {
          if (buf[i] == '\n') {
            // We found a newline, get rid of the last byte if it's \r
            if (i != pos) {
              out.write(buf, pos, i - pos);
            }
            pos = i + 1;
            break readNonZeroCopy;
          }
        }
      }
      return out.toString();
    }
  }

  @Override
  public void close() throws IOException {
    synchronized (in) {
      if (buf != null) {
        buf = null;
        in.close();
      }
    }
  }

  public final void fill() throws IOException {
    int read = in.read(buf, 0 /* offset */, buf.length);
    if (read == -1) {
      throw new EOFException();
    }
    pos = 0;
    end = read;
  }

}
