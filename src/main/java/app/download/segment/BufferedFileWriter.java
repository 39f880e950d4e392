/*
 * Opens a file through RandomAccessFile and wraps that same file descriptor in a buffered output
 * stream, so writes go through the buffer while the random-access handle stays open. close
 * releases both objects.
 */
package app.download.segment;

import app.download.exception.DownloadException;
import app.download.file2.DownloadUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BufferedFileWriter implements Closeable {
    public BufferedOutputStream output;
    public FileDescriptor fileDescriptor;
    public RandomAccessFile randomFile;

    public BufferedFileWriter(File file, int bufferSize) throws DownloadException {
        try {
            this.randomFile = new RandomAccessFile(file, app.crypto2.StringDecoder.decode("ODY="));
            this.fileDescriptor = this.randomFile.getFD();
            // A positive size is clamped into 8192..131072: for example, 4096 becomes 8192 and
            // 1,000,000 becomes 131072. Zero or a negative size uses the stream's default buffer
            // size.
            if (bufferSize > 0) {
                if (bufferSize < 8192) {
                    bufferSize = 8192;
                } else if (bufferSize > 131072) {
                    bufferSize = 131072;
                }
                this.output = new BufferedOutputStream(new FileOutputStream(this.randomFile.getFD()), bufferSize);
            } else {
                this.output = new BufferedOutputStream(new FileOutputStream(this.randomFile.getFD()));
            }
        } catch (IOException e) {
            throw new DownloadException(1039, e);
        }
    }

    /**
     * The buffered stream is passed to the helper before the random-access file that owns the
     * shared descriptor.
     */
    public void close() throws IOException {
        DownloadUtils.closeQuietly(this.output, this.randomFile);
    }
}
