/*
 * Downloads a URL into partFile and renames it to targetFile once the byte count matches the
 * expected total. execute reuses partFile's current length as the resume offset, sends it in a
 * request header, checks the server's range headers and appends or rewrites accordingly.
 * setDestination must set both files before execute. A partial file is kept after a stream failure
 * only when ranges are supported, so a later execute can continue it; the static header helpers
 * read the flattened response-header map.
 */
package app.download.file;

import android.text.TextUtils;
import android.util.Log;

import app.cache.net.ErrorLog;
import app.download.ApiResponse;
import app.download.callback.ResponseCallback;
import app.util.debug.DebugLog;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import app.text.StringAppender;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import static app.crypto2.StringDecoder.decode;

/**
 * 支持断点续传的下载任务
 */
public class ResumableDownloadTask extends NetworkTask {
    public static final String TAG = decode("");

    public File targetFile;
    public File partFile;

    public ResumableDownloadTask(OkHttpClient client) {
        super(client);
    }

    /**
     * 解析文件的大小
     */
    public static long parseContentLength(Map<String, String> headers) {
        // Tries two header keys in order and takes the first that is present; a missing, empty or
        // non-numeric value such as "12a" gives 0, because the parse failure is swallowed.
        String lengthValue = null;
        if (headers.containsKey(decode(""))) {
            lengthValue = headers.get(decode(""));
        } else if (headers.containsKey(decode(""))) {
            lengthValue = headers.get(decode(""));
        }

        if (TextUtils.isEmpty(lengthValue)) {
            return 0L;
        } else {
            long res = 0L;
            if (lengthValue != null) {
                try {
                    res = Long.valueOf(lengthValue);
                } catch (Throwable th) {
                }
            }
            return res;
        }
    }

    /**
     * 判断如果返回的是一个已经经过了gzip压缩过的数据的话，就需要进行gzip解码
     */
    public static boolean isGzipEncoded(Map<String, String> headers) {
        // The map is matched by exact key, so the header name must have the same case the server
        // sent; an absent header gives false.
        return TextUtils.equals(headers.get(decode("")), decode(""));
    }

    /**
     * 判断服务端是否支持断点续传
     */
    public static boolean supportsRanges(Map<String, String> headers) {
        // Two fixed header/value pairs are checked first, and a match on either is enough.
        if (TextUtils.equals(headers.get(decode("")), decode(""))) return true;
        else if (TextUtils.equals(headers.get(decode("")), decode(""))) return true;

        // Otherwise one header, or a second one when the first is empty, must start with a fixed
        // prefix; if both are absent the result is false.
        String rangeValue = headers.get(decode(""));
        if (TextUtils.isEmpty(rangeValue)) {
            rangeValue = headers.get(decode(""));
        }

        return rangeValue != null && rangeValue.startsWith(decode(""));
    }

    @Override
    public ApiResponse execute() {
        // With either file unset nothing is requested and null is returned.
        if (targetFile == null || partFile == null) {
            return null;
        }

        // 如果文件已经存在了，直接返回成功
        if (targetFile.exists() && targetFile.length() != 0) {
            // A non-empty targetFile counts as finished, so a made-up success with code 200 and
            // equal sent/received times is returned without any network call.
            long date = System.currentTimeMillis();
            ApiResponse response = new ApiResponse(true, 200, decode(""),
                    null, null, date, date);
            response.file = targetFile;

            return response;
        }

        // 获取已下载的文件大小
        long downloadedSize = partFile.length();
        // File.length is 0 for a missing file, so a first download starts at offset 0.
        if (downloadedSize < 0) {
            downloadedSize = 0L;
        }

        // 请求设置
        Request.Builder builder = new Request.Builder();
        builder.tag(this.requestId);

        // 设置断点续传的请求头
        headers.put(decode(""), decode("") + downloadedSize + decode(""));

        // The header added just above embeds downloadedSize and is stored in the shared headers
        // map, so it goes out with the caller's headers and is overwritten on the next execute.
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, decode(""));
            return null;
        }

        try {
            builder.url(url);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, decode(""));
            return null;
        }

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        builder.get();
        Request request = builder.build();

        InputStream inputStream = null;

        // 是否支持断点续传
        boolean supportRange = false;
        try {
            // 拿到了服务器的响应数据
            Response response = client.newCall(request).execute();
            // Only successful status codes are handled; any other response falls through to the
            // final return null and leaves partFile as it was.
            if (response.isSuccessful()) {
                // 解析响应头
                Map<String, String> headers = new HashMap<>();
                // When a header name repeats, the later value overwrites the earlier one in the
                // map.
                Headers responseHeaders = response.headers();
                if (responseHeaders != null) {
                    for (int i = 0; i < responseHeaders.size(); i++) {
                        headers.put(responseHeaders.name(i), responseHeaders.value(i));
                    }
                }

                ApiResponse apiResponse = new ApiResponse(response.isSuccessful(), response.code(), response.message(), headers, null, response.sentRequestAtMillis(), response.receivedResponseAtMillis());

                long contentLength = response.body().contentLength();
                // OkHttp reports -1 when the body length is unknown, so the header parse is tried,
                // which itself yields 0 when nothing usable is found.
                if (contentLength <= 0) contentLength = parseContentLength(headers);

                // 当前临时文件的大小
                long currentSize = partFile.length();

                // 设置文件长度
                if (supportRange = supportsRanges(headers)) {
                    // With ranges the body holds only the remaining bytes, so the total is body
                    // length plus what is already on disk: 1000 bytes in partFile and a 500-byte
                    // body give 1500.
                    contentLength += currentSize;

                    // 判断实际返回的文件大小是否在约定的范围内
                    String contentRange = headers.get(decode(""));
                    if (!TextUtils.isEmpty(contentRange)) {
                        // Built from the first and last offsets of the remaining part (1000 and
                        // 1499 in the example above); if the returned range header lacks this
                        // text, both files are deleted and null is returned.
                        String expectedRange = decode("") + currentSize + decode("") + (contentLength - 1);
                        if (TextUtils.indexOf(contentRange, expectedRange) == -1) {
                            DebugLog.infoIfEnabled(TAG, decode("") + expectedRange + decode("") + contentRange + decode("") + partFile + decode(""));

                            deleteFiles();
                            return null;
                        }
                    }
                }

                // 文件已下载完成
                if (contentLength > 0 && partFile.exists() && partFile.length() == contentLength) {
                    // 文件下载完成，恢复它的真实名称
                    if (!partFile.renameTo(targetFile)) {
                        // The complete data stays under partFile's name when the rename fails.
                        DebugLog.infoIfEnabled(TAG, decode(""));

                        return null;
                    }
                    // 实际上是已经下载成功了，只不过没有从网络上进行下载
                    apiResponse.file = targetFile;
                    return apiResponse;
                }

                // 设置文件的引用
                RandomAccessFile accessFile = null;
                // 下一次写入文件的位置
                long writePosition;
                try {
                    // With ranges, writing continues at downloadedSize; otherwise the file is
                    // truncated so stale bytes from an earlier attempt don't remain after the new
                    // body.
                    accessFile = new RandomAccessFile(partFile, decode(""));
                    // 如果服务端支持断点续传的话，就在上次下载完成的地方进行续传操作
                    if (supportRange) {
                        accessFile.seek(downloadedSize);
                        writePosition = downloadedSize;
                    } else {
                        // 重新设置文件的长度
                        accessFile.setLength(0L);
                        writePosition = 0L;
                    }
                } catch (Throwable th) {
                    // If opening or seeking fails, writing is planned from offset 0.
                    writePosition = 0L;
                }

                try {
                    // 获取到服务端返回的数据
                    inputStream = response.body().byteStream();
                    // When the encoding header matches, the raw stream is wrapped so decompressed
                    // bytes are written to partFile.
                    if (isGzipEncoded(headers) && !(inputStream instanceof GZIPInputStream)) {
                        inputStream = new GZIPInputStream(inputStream);
                    }

                    // Each read asks only for the space left in this 16384-byte (0x4000) buffer,
                    // so byteIndex never passes its size.
                    byte[] b = new byte[16384];
                    int byteIndex = 0;
                    long readCount = 0;
                    int readSize = 0;

                    // 读取数据 写到文件中去
                    while ((readSize = inputStream.read(b, byteIndex, 0x4000 - byteIndex)) != -1) {
                        byteIndex += readSize;
                        readCount += readSize;

                        // Flushes when the buffer is full or readCount reaches the bytes still
                        // expected: with 20000 expected, the first write holds 16384 bytes and the
                        // second 3616.
                        if (byteIndex == 16384 || readCount == contentLength - downloadedSize) {
                            accessFile.seek(writePosition);
                            accessFile.write(b, 0, byteIndex);
                            writePosition += byteIndex;
                            byteIndex = 0;
                        }
                    }

                    // 写入缓冲区中剩余的数据
                    if (byteIndex > 0) {
                        // Writes what remained when the stream ended before either flush condition
                        // held, for example when the expected total is unknown.
                        accessFile.seek(writePosition);
                        accessFile.write(b, 0, byteIndex);
                    }

                    // 不支持断点续传时，以当前文件的大小为准
                    if (!supportRange) {
                        // Without ranges there is no separate expected total, so the check below
                        // only needs partFile to be non-empty.
                        contentLength = partFile.length();
                    }

                    // 文件下载完成了
                    if (contentLength > 0 && partFile.exists() && ((partFile.length() == contentLength))) {
                        // 从partFile 恢复到 targetFile
                        if (!partFile.renameTo(targetFile)) {
                            return null;
                        }
                        apiResponse.file = targetFile;
                    } else {
                        DebugLog.infoIfEnabled(TAG, decode("") + (partFile.length() == contentLength));
                        return null;
                    }
                } catch (Throwable th2) {
                    DebugLog.verbose(decode(""));
                    th2.printStackTrace();

                    // With range support partFile is kept so the next execute resumes from its
                    // length; otherwise both files are removed.
                    if (!supportRange) {
                        // 删除文件
                        deleteFiles();
                    }
                    return null;
                } finally {
                    // The stream and the random-access file are closed whatever the outcome, and
                    // close errors are only logged.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Throwable e) {
                        DebugLog.verbose(decode(""));
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Throwable th) {
                                ErrorLog.log(decode(""));
                            }
                        }
                        try {
                            accessFile.close();
                        } catch (Throwable th) {
                            ErrorLog.log(decode(""));
                        }
                    }
                }
                // Reached only after a successful rename; the response carries the headers and
                // targetFile but no body text.
                return apiResponse;
            }
        } catch (IOException e) {
            // A failed call deletes both files, dropping partial data even when ranges are
            // supported.
            e.printStackTrace();
            // 删除文件
            deleteFiles();
            return null;
        }
        return null;
    }

    /**
     * Each delete is attempted separately and any exception, including one from an unset field, is
     * swallowed.
     */
    public final void deleteFiles() {
        try {
            targetFile.delete();
        } catch (Throwable th) {
        }
        try {
            partFile.delete();
        } catch (Throwable th2) {
        }
    }

    /**
     * A plain file at the directory path is deleted and the directory created; targetFile is
     * newName inside it, and partFile's name is built from newName through StringAppender.
     */
    public void setDestination(String file, String newName) {
        File targetDir = new File(file);
        if(targetDir.isFile()) targetDir.delete();
        if(!targetDir.exists()) targetDir.mkdirs();

        this.targetFile = new File(file,newName);
        this.partFile = new File(file, StringAppender.appendAndBuild("", StringAppender.builderOf(newName)));
    }

    /**
     * Passes this task as the source so the callback can tell which download reported progress.
     */
    public void notifyProgress(long total, long downloaded, ResponseCallback callback) {
        if (callback != null) {
            callback.onDownloadProgress(this,total,downloaded);
        }
    }
}
