/*
 * Static helpers for a multi-segment download engine. They build Range-style request headers, turn
 * any Throwable into a coded DownloadException, copy, rename and delete download files and
 * directories, choose a save directory, read length and file name from response headers, and check
 * network and process state. Error handling is centralised in throwDownloadError, which
 * copyFileIfDifferent and the rethrow wrappers at the end all call. Several static fields
 * (connectivityManager, processName, the two process flags and the two file-name patterns) are
 * filled on first use and reused after that without locking. taskStates serves as the monitor that
 * guards taskListeners in notifyTaskListeners. The one-line methods at the end only forward to the
 * main implementations under other names.
 */
package app.download.file2;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

import app.crypto2.StringDecoder;
import app.download.callback.DownloadFacade;
import app.download.callback.DownloadManager;
import app.download.callback.DownloadManager2;
import app.download.callback.ErrorReporter;
import download.connection.HttpConnection2;
import app.download.constants.DownloadMode;
import app.download.exception.DownloadException;
import app.download.exception.ResponseCodeException;
import app.ipc.service.IEventListener;
import app.log.Logger;
import download.network.TaskRegistry;
import app.download.segment.BufferedFileWriter;
import app.download.segment.DownloadInfo;
import app.download.segment.DownloadSegment;
import app.download.segment.ResourceKey;
import download.settings.DownloadSettings;
import app.download3.CoroutineUtils;
import app.filehash.FileHasher;
import app.text.StringAppender;
import net.transport.TransportException;

public class DownloadUtils {
    /**
     * Tag passed to every Log and Logger call here; the TAG alias near the end points at the same
     * value.
     */
    public static final String logTag;
    /**
     * Filled by the first getConnectivityManager call and never reset, so only the Context from
     * that first call is ever used.
     */
    public static ConnectivityManager connectivityManager;
    /**
     * Null until isMainProcessCached runs once; after that the stored answer is returned without
     * looking at the process name again.
     */
    public static Boolean mainProcessCache;
    /**
     * Separate cache for isMainProcess, because that method compares the process name against a
     * different expected value than isMainProcessCached does.
     */
    public static Boolean mainProcessFlag;
    /**
     * Set by getProcessName. An empty or null value makes the next call look the name up again, so
     * a failed lookup is not permanent.
     */
    public static String processName;
    /**
     * Used here only as a monitor and for removing a task's entry once its listeners are told the
     * outcome.
     */
    public static volatile SparseArray<Boolean> taskStates;
    /**
     * Listeners per task id. notifyTaskListeners reads this only while holding the taskStates
     * lock.
     */
    public static volatile SparseArray<List<IEventListener>> taskListeners;
    /**
     * Lowercase lookup table indexed by a 4-bit nibble value from 0 to 15, used by bytesToHex.
     */
    public static final char[] hexDigits;
    /**
     * Compiled on the first extractFileName call that sees a header; fallbackPattern is compiled
     * only when this one finds no match.
     */
    public static Pattern primaryPattern;
    public static Pattern fallbackPattern;

    static {
        logTag = "";
        Pattern.compile(StringDecoder.decode(""));
        processName = null;
        // Both sparse arrays are created here, before any method runs, so synchronized(taskStates)
        // never locks on null.
        taskStates = new SparseArray<>();
        taskListeners = new SparseArray<>();
        hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        primaryPattern = null;
        fallbackPattern = null;
    }

    /**
     * Splits the text on a decoded separator and parses the second piece. It returns -1 for null
     * input, fewer than two pieces, or a second piece that is not a valid long. For example,
     * pieces ["a", "42", "b"] give 42, and ["a"] gives -1.
     */
    public static long parseSecondLong(String value) {
        if (value == null) {
            return -1;
        } else {
            String[] parts = value.split(StringDecoder.decode(""));
            if (parts.length >= 2) {
                try {
                    return Long.parseLong(parts[1]);
                } catch (NumberFormatException e) {
                    Logger.warn(logTag,
                            StringDecoder.decode("") +
                            value);
                    return -1;
                }
            } else {
                return -1;
            }
        }
    }

    /**
     * Copies each key and value into a new HashMap with boxed Integer keys. A null array gives
     * null, not an empty map.
     */
    public static <K> HashMap<Integer, K> sparseToHashMap(SparseArray<K> sparseArray) {
        if (sparseArray == null) {
            return null;
        } else {
            HashMap<Integer, K> result = new HashMap<Integer, K>();
            int count = sparseArray.size();

            for (int i = 0; i < count; ++i) {
                int key = sparseArray.keyAt(i);
                K value = sparseArray.valueAt(i);
                result.put(key, value);
            }

            return result;
        }
    }

    /**
     * Writes each entry of the map into the sparse array without clearing it first, so keys
     * already in the array are overwritten and other keys stay. Null keys are skipped because
     * SparseArray needs a primitive int key.
     */
    public static <K> void copySparseFromMap(SparseArray<K> sparseArray, Map<Integer, K> map) {
        if (map != null && sparseArray != null) {
            for (Integer key : map.keySet()) {
                if (key != null) {
                    K value = map.get(key);
                    sparseArray.put(key, value);
                }
            }

        }
    }

    /**
     * Always returns a new list and never changes the input. Non-null input headers come first,
     * then an optional header carrying downloadedRange, then one fixed header, then the range
     * header built from the offsets.
     */
    public static List<ResourceKey> appendRangeHeaders(List<ResourceKey> headers, String downloadedRange, long startOffset, long closeOffset) {
        List<ResourceKey> resultHeaders = new ArrayList<ResourceKey>();
        if (headers != null && headers.size() > 0) {
            for (ResourceKey header : headers) {
                if (header != null) {
                    resultHeaders.add(
                            header
                    );
                }
            }
        }

        if (!TextUtils.isEmpty(downloadedRange)) {
            resultHeaders.add(
                    new ResourceKey(
                            StringDecoder.decode("")
                            , downloadedRange)
            );
        }

        resultHeaders.add(
                new ResourceKey(
                        StringDecoder.decode("")
                        , StringDecoder.decode("")
                )
        );
        String rangeValue;
        // A closeOffset of zero or less means no end, so a one-argument format with only the start
        // is used. For example, start 100 and close 0 take this branch, while start 100 and close
        // 199 fill both placeholders of the second format.
        if (closeOffset <= 0) {
            rangeValue = String.format(
                    StringDecoder.decode("")
                    , String.valueOf(startOffset)
            );
        } else {
            rangeValue = String.format(
                    StringDecoder.decode("")
                    , String.valueOf(startOffset)
                    , String.valueOf(closeOffset)
            );
        }

        resultHeaders.add(
                new ResourceKey(
                        StringDecoder.decode("")
                        , rangeValue
                )
        );
        Logger.debug(logTag,
                StringDecoder.decode("") +
                startOffset +
                StringDecoder.decode("") +
                closeOffset +
                StringDecoder.decode("") +
                rangeValue
        );
        return resultHeaders;
    }

    /**
     * Changes the caller's list in place and adds a header only when the start offset is positive,
     * so a fresh download (offset 0) gets nothing extra. info must not be null.
     */
    public static void appendStartOffset(List<ResourceKey> headers, DownloadInfo info) {
        long startOffset = info.startOffset;
        if (startOffset > 0L) {
            headers.add(
                    new ResourceKey(
                            StringDecoder.decode("")
                            , String.valueOf(startOffset)
                    )
            );
        }

    }

    /**
     * Two null lists, or the same list, count as equal; exactly one null does not. Order is
     * ignored because HashSets are compared, and the size check first only compares list lengths.
     * So [a, a, b] and [a, b, b] count as equal. Equality relies on ResourceKey's equals and
     * hashCode.
     */
    public static boolean isSameHeaderList(List<ResourceKey> headers1, List<ResourceKey> headers2) {
        if (headers1 == headers2) {
            return true;
        } else if (headers1 != null && headers2 != null) {
            if (headers1.size() != headers2.size()) {
                return false;
            } else {
                return new HashSet<ResourceKey>(headers1).equals(new HashSet<ResourceKey>(headers2));
            }
        } else {
            return false;
        }
    }

    /**
     * Tries a plain rename first. If that fails, it copies and then deletes the source. It returns
     * whether the rename or the copy reported success.
     */
    public static boolean renameOrCopy(File from, File to) throws DownloadException {
        Log.e(logTag,
                StringDecoder.decode("") +
                from.getPath() +
                StringDecoder.decode("") +
                to.getPath()
        );
        boolean renamed = from.renameTo(to);
        if (!renamed) {
            renamed = DownloadUtils.copyFileIfDifferent(from, to);

            try {
                Log.e(logTag,
                        StringDecoder.decode("") +
                        from.getPath() +
                        StringDecoder.decode("") +
                        to.getPath()
                );
                // Runs only after copyFileIfDifferent has returned; if the copy throws, the source
                // file stays in place.
                from.delete();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return renamed;
    }

    /**
     * Returns false without copying when the source is missing, is a directory, or resolves to the
     * same canonical path as the target. Otherwise it copies with the last-modified time kept and
     * returns true. Errors come out as DownloadException.
     */
    public static boolean copyFileIfDifferent(File from, File to) throws DownloadException {
        try {
            if (!from.exists() || from.isDirectory() ||
                    from.getCanonicalPath().equals(to.getCanonicalPath())) {
                return false;
            }

            File targetDir = to.getParentFile();
            // mkdirs returns false when the directory already exists, so isDirectory tells an
            // existing folder apart from a real failure. Only a real failure raises code 1053.
            if (targetDir != null && !targetDir.mkdirs() && !targetDir.isDirectory()) {
                throw new DownloadException(
                        1053,
                        StringDecoder.decode("") +
                        targetDir +
                        StringDecoder.decode("")
                );
            }

            Log.e(logTag,
                    StringDecoder.decode("") +
                    from.getPath() +
                    StringDecoder.decode("") +
                    to.getPath()
            );
            // A read-only existing target fails early with an IOException, which the catch below
            // maps to a coded DownloadException.
            if (to.exists() && !to.canWrite()) {
                throw new IOException(
                        StringDecoder.decode("") +
                        to +
                        StringDecoder.decode("")
                );
            }

            copyFileContents(from, to, true);
            return true;
        } catch (DownloadException e) {
            throw e;
        } catch (Throwable t) {
            // Maps the failure to a coded DownloadException. The return after this line is not
            // reached.
            throwDownloadError(t, StringDecoder.decode(""));
            return false;
        }
    }

    /**
     * Copies directory/fileName over directory/info.fileName. The file named by the argument is
     * the source, and the source is not deleted. Nothing happens when info is null, fileName is
     * empty, or the two names are equal. Code 1001 is thrown for a read-only target, or when the
     * copy returns false (for example, when the source is missing).
     */
    public static void renameDownloadFile(DownloadInfo info, String fileName) throws
            DownloadException {
        if (info != null && !TextUtils.isEmpty(fileName) &&
                !fileName.equals(info.fileName)) {
            File sourceFile = new File(info.directory, fileName);
            File targetFile = new File(info.directory, info.fileName);
            Log.e(logTag,
                    StringDecoder.decode("") +
                    sourceFile.getPath() +
                    StringDecoder.decode("") +
                    targetFile.getPath()
            );
            if (targetFile.exists() && !targetFile.canWrite()) {
                throw new DownloadException(
                        1001,
                        StringDecoder.decode("")
                );
            } else if (!copyFileIfDifferent(sourceFile, targetFile)) {
                throw new DownloadException(
                        1001,
                        String.format(
                                StringDecoder.decode("")
                                , info.directory
                                , fileName
                                , info.directory
                                , info.fileName
                        )
                );
            }
        }

    }

    /**
     * With areFilesEqual true, also deletes the final file and, when the directory path contains
     * the URL's hash, the directory itself. Any Throwable stops the remaining steps and is only
     * printed.
     */
    public static void cleanupFiles(DownloadInfo info, boolean areFilesEqual) {
        if (info != null) {
            try {
                if (areFilesEqual) {
                    deleteFileIfExists(info.directory, info.fileName);
                }

                // The formatted temporary name in the fallback directory is deleted whatever the
                // flag says.
                deleteFileIfExists(info.getDirectoryOrFallback(), info.getFormattedFileName());
                boolean configBit = info.getMemoryBoolean();
                if (configBit) {
                    cleanupFilesFor(info);
                }

                if (areFilesEqual) {
                    String md5 = md5Hex(info.url);
                    if (!TextUtils.isEmpty(md5) &&
                            !TextUtils.isEmpty(info.directory) &&
                            info.directory.contains(md5)) {
                        // File.delete removes only an empty directory, so this succeeds only once
                        // the files inside are gone.
                        deleteDirectory(info.directory);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }
    }

    /**
     * Uses two JSON objects from this task's settings. The first names an extra file in the
     * download directory to delete. The second holds a relative path template that is filled with
     * the task title (or the file name when there is no title) and then matched against the
     * download directory so that matching trailing folders are removed.
     */
    public static void cleanupFilesFor(DownloadInfo info) {
        if (info != null) {
            DownloadSettings downloadSettings = DownloadSettings.getInstance(
                    info.getSettingsId()
            );
            JSONObject embeddedObject = downloadSettings.getJsonObject(
                    StringDecoder.decode("")
            );
            if (embeddedObject != null) {
                String currentHeaderValue = embeddedObject.optString(
                        StringDecoder.decode("")
                );
                if (!TextUtils.isEmpty(currentHeaderValue)) {
                    deleteFileIfExists(info.directory, currentHeaderValue);
                }

                String formattedName = info.getTitle();
                if (TextUtils.isEmpty(formattedName)) {
                    formattedName = info.fileName;
                }

                String questionMarkCheck = "";
                JSONObject questionMarkCheckObject = downloadSettings.getJsonObject(
                        StringDecoder.decode("")
                );
                if (questionMarkCheckObject != null) {
                    questionMarkCheck = questionMarkCheckObject.optString(StringDecoder.decode(""));
                    // Strips a single leading character when the template starts with the decoded
                    // prefix, so the result is treated as relative.
                    if (!TextUtils.isEmpty(questionMarkCheck) &&
                            questionMarkCheck.startsWith(StringDecoder.decode(""))) {
                        questionMarkCheck = questionMarkCheck.substring(1);
                    }

                    if (!TextUtils.isEmpty(questionMarkCheck)) {
                        // With no placeholder the name is appended to the template; otherwise
                        // String.format fills it in.
                        if (!questionMarkCheck.contains(StringDecoder.decode(""))) {
                            questionMarkCheck = StringAppender.concat(questionMarkCheck, formattedName);
                        } else {
                            try {
                                // A bad format string leaves the template unformatted instead of
                                // aborting the cleanup.
                                questionMarkCheck = String.format(questionMarkCheck, formattedName);
                            } catch (Throwable e) {}
                        }

                        // Keeps the last 255 characters, so the end of the path survives. For
                        // example, a 300-character result loses its first 45 characters.
                        if (questionMarkCheck.length() > 255) {
                            questionMarkCheck = questionMarkCheck.substring(
                                    questionMarkCheck.length() - 255
                            );
                        }
                    }
                } else {
                    questionMarkCheck = "";
                }

                String targetPath = info.directory;
                if (!TextUtils.isEmpty(questionMarkCheck) && !TextUtils.isEmpty(targetPath)) {
                    File checkFile = new File(questionMarkCheck);
                    File targetFile = new File(targetPath);

                    // Remove the trailing directories that both paths share by name
                    while (checkFile != null) {
                        // Example: template a/b with directory /x/a/b. Here b matches b, so /x/a/b
                        // is deleted; then a matches a, so /x/a is deleted; then the template has
                        // no parent left and the loop stops. A folder is deleted only if it is
                        // empty.
                        boolean sameName = targetFile != null &&
                                targetFile.isDirectory() &&
                                TextUtils.equals(checkFile.getName(), targetFile.getName());
                        if (!sameName) {
                            break;
                        }

                        checkFile = checkFile.getParentFile();
                        deleteDirectory(targetFile.getPath());
                        targetFile = targetFile.getParentFile();
                    }

                }
            }
        }
    }

    /**
     * Does nothing when either part is empty. The result of delete is ignored, so a failed delete
     * is silent apart from the log line.
     */
    public static void deleteFileIfExists(String dirPath, String fileName) {
        if (!TextUtils.isEmpty(dirPath) && !TextUtils.isEmpty(fileName)) {
            File targetFile = new File(dirPath, fileName);
            if (targetFile.exists()) {
                Log.e(logTag,
                        StringDecoder.decode("") +
                        dirPath +
                        StringDecoder.decode("") +
                        fileName
                );
                targetFile.delete();
            }

        }
    }

    /**
     * Returns true only when the path is an existing directory and delete succeeds. An empty path,
     * a missing path or a regular file all give false. Deletion is not recursive.
     */
    public static boolean deleteDirectory(String dirPath) {
        Log.w(logTag,
                StringDecoder.decode("") + Thread.currentThread()
        );
        if (!TextUtils.isEmpty(dirPath)) {
            File dirFile = new File(dirPath);
            if (dirFile.isDirectory()) {
                if (!dirFile.delete()) {
                    Log.w(logTag,
                            StringDecoder.decode("")
                    );
                    return false;
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Every path ends in a throw. Checks run in a fixed order and the first match decides the
     * code, so reordering them changes how errors are classified. Text checks look at
     * getErrorText, which includes the exception class name as well as its message.
     */
    public static void throwDownloadError(Throwable throwable, String prefix) throws DownloadException {
        String safePrefix;
        if (!TextUtils.isEmpty(prefix)) {
            safePrefix = prefix;
        } else {
            safePrefix = "";
        }

        // The same instance is rethrown with the prefix put in front of its detail message, so its
        // code and stack trace are kept. Each pass through here adds one more prefix.
        if (throwable instanceof DownloadException) {
            DownloadException de = (DownloadException) throwable;
            de.detailMessage = StringAppender.startWith(safePrefix)
                    .append(StringDecoder.decode(""))
                    .append(de.detailMessage)
                    .toString();
            throw de;
        }
        // Tested before the general SSLException branch below because SSLHandshakeException is a
        // subclass of it; both map to 1011.
        if (throwable instanceof SSLHandshakeException) {
            throw new DownloadException(
                    1011,
                    buildErrorMessage(throwable, safePrefix)
            );
        }

        boolean timeout = false;
        if (throwable != null) {
            String message = getErrorText(throwable);
            // A timeout is detected either by type or by either of two decoded markers in the
            // text.
            timeout = throwable instanceof SocketTimeoutException || !TextUtils.isEmpty(message)
                    && (message.contains(StringDecoder.decode("")) || message.contains(StringDecoder.decode("")));
        }
        if (timeout) {
            throw new DownloadException(
                    1048,
                    buildErrorMessage(throwable, safePrefix)
            );
        }
        // Text-based 412 and 416 cases become ResponseCodeExceptions with code 1004, which
        // isRangeError later recognises by their response codes.
        if (isPreconditionFailure(throwable)) {
            throw new ResponseCodeException(
                    1004,
                    412,
                    buildErrorMessage(throwable, safePrefix)
            );
        }
        if (isRangeFailure(throwable)) {
            throw new ResponseCodeException(
                    1004
                    , 416
                    , buildErrorMessage(throwable, safePrefix)
            );
        }

        boolean forbidden = false;
        if (throwable != null) {
            String message = getErrorText(throwable);
            // True for a ResponseCodeException whose code is 403 or whose text has the first
            // marker, or for any throwable whose text has the second marker.
            forbidden = throwable instanceof ResponseCodeException
                    && (((ResponseCodeException) throwable).responseCode == 403
                    || !TextUtils.isEmpty(message) && message.contains(StringDecoder.decode("")))
                    || !TextUtils.isEmpty(message) && message.contains(StringDecoder.decode(""));
        }
        if (forbidden) {
            throw new DownloadException(
                    1047,
                    buildErrorMessage(throwable, safePrefix)
            );
        }

        boolean proxyFailure = false;
        if (throwable != null) {
            String message = getErrorText(throwable);
            proxyFailure = !TextUtils.isEmpty(message) && message.contains(StringDecoder.decode(""));
        }
        if (proxyFailure) {
            throw new DownloadException(
                    1049
                    , buildErrorMessage(throwable, safePrefix)
            );
        }

        boolean connectionError = false;
        if (throwable != null) {
            String message = getErrorText(throwable);
            connectionError = !TextUtils.isEmpty(message) && message.contains(StringDecoder.decode(""));
        }
        if (connectionError) {
            throw new DownloadException(
                    1041
                    , buildErrorMessage(throwable, safePrefix)
            );
        }
        // Anything that is not an IOException and matched nothing above becomes the generic code
        // 1000.
        if (!(throwable instanceof IOException)) {
            throw new DownloadException(
                    1000
                    , buildErrorMessage(throwable, safePrefix)
            );
        }

        // If no ErrorReporter is registered, a NullPointerException escapes here instead of a
        // DownloadException.
        Objects.requireNonNull(DownloadManager2.getErrorReporter());
        ErrorReporter errorReporter = DownloadManager2.getErrorReporter();
        throwable.getCause();
        Objects.requireNonNull(errorReporter);

        IOException ioe = (IOException) throwable;
        // The raw prefix is passed here, so a null prefix gives only the exception text, with no
        // separator.
        String finalMessage = buildErrorMessage(ioe, prefix);
        // ConnectException, NoRouteToHostException and PortUnreachableException extend
        // SocketException, so they are tested before SocketException; otherwise all of them would
        // get 1059.
        if (ioe instanceof ConnectException) {
            throw new DownloadException(1041, finalMessage);
        } else if (ioe instanceof UnknownHostException) {
            throw new DownloadException(1055, finalMessage);
        } else if (ioe instanceof NoRouteToHostException) {
            throw new DownloadException(1056, finalMessage);
        } else if (ioe instanceof UnknownServiceException) {
            throw new DownloadException(1057, finalMessage);
        } else if (ioe instanceof PortUnreachableException) {
            throw new DownloadException(1058, finalMessage);
        } else if (ioe instanceof SocketTimeoutException) {
            throw new DownloadException(1048, finalMessage);
        } else if (ioe instanceof SocketException) {
            throw new DownloadException(1059, finalMessage);
        } else if (ioe instanceof HttpRetryException) {
            throw new DownloadException(1060, finalMessage);
        } else if (ioe instanceof ProtocolException) {
            throw new DownloadException(1061, finalMessage);
        } else if (ioe instanceof MalformedURLException) {
            throw new DownloadException(1062, finalMessage);
        } else if (ioe instanceof FileNotFoundException) {
            throw new DownloadException(1063, finalMessage);
        } else if (ioe instanceof InterruptedIOException) {
            throw new DownloadException(1064, finalMessage);
        } else if (ioe instanceof UnsupportedEncodingException) {
            throw new DownloadException(1065, finalMessage);
        } else if (ioe instanceof EOFException) {
            throw new DownloadException(1066, finalMessage);
        } else if (ioe instanceof TransportException) {
            // Any IOException not matched by type gets 1006 if isRetryableError matches its text,
            // and 1023 otherwise.
            throw new DownloadException(1067, finalMessage);
        } else if (ioe instanceof SSLException) {
            throw new DownloadException(1011, finalMessage);
        } else if (isRetryableError(ioe)) {
            throw new DownloadException(1006, finalMessage);
        } else {
            throw new DownloadException(1023, finalMessage);
        }
    }

    /**
     * A result of 0 is PackageManager.PERMISSION_GRANTED. A null context or empty permission name
     * counts as not granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context != null && !TextUtils.isEmpty(permission) &&
                context.checkCallingOrSelfPermission(permission) == 0;
    }

    /**
     * Detection is purely textual, matching a decoded marker in the throwable's toString.
     */
    public static boolean isRangeFailure(Throwable e) {
        if (e == null) {
            return false;
        } else {
            String message = getErrorText(e);
            return !TextUtils.isEmpty(message) &&
                    message.contains(StringDecoder.decode(""));
        }
    }

    public static boolean isPreconditionFailure(Throwable e) {
        if (e == null) {
            return false;
        } else {
            String message = getErrorText(e);
            return !TextUtils.isEmpty(message) &&
                    message.contains(StringDecoder.decode(""));
        }
    }

    /**
     * The list and each element must be non-null. Bytes are summed as longs with no overflow
     * check.
     */
    public static long sumDownloadedSinceStart(List<DownloadSegment> tasks) {
        long total = 0L;

        for (DownloadSegment task : tasks) {
            total += task.getDownloadedSinceStart();
        }

        return total;
    }

    /**
     * Any exception from the lookup, including a null context on the first call, gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = getConnectivityManager(context);
            if (connectivityManager == null) {
                return false;
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnected();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the app context is on Wi-Fi. */
    public static boolean isWifiConnected() {
        return isWifiConnected(DownloadManager2.getAppContext());
    }

    /**
     * Uses isAvailable rather than isConnected, together with the Wi-Fi network type, so a Wi-Fi
     * network that is available but not yet connected still counts.
     */
    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = getConnectivityManager(context);
            if (connectivityManager == null) {
                return false;
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isAvailable() &&
                        ConnectivityManager.TYPE_WIFI == networkInfo.getType();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only the first call's context matters, because the manager is cached in a static field
     * afterwards.
     */
    public static ConnectivityManager getConnectivityManager(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(
                    StringDecoder.decode("")
            );
        }

        return connectivityManager;
    }

    /**
     * With one thread, returns info's current byte count. With several threads and more than one
     * stored segment, it returns the smallest total downloaded among the segments, skipping any
     * segment that has passed a non-zero end offset. Example: totals 500 (end 1000), 300 (end
     * 2000) and 1200 (end 1000) skip 1200 and return 300. If no segment qualifies, or there is at
     * most one segment, the result is 0.
     */
    public static long getSegmentBytes(DownloadInfo info) {
        long minDownloaded = -1L;
        if (info == null) {
            return -1L;
        }
        List<DownloadSegment> segments = DownloadManager2
                .getDownloadDao()
                .listPages(info.getSettingsId());
        int threadCount = info.threadCount;
        long result = 0L;
        // 单并发，直接取 info 的 currentBytes
        if (threadCount == 1) {
            result = info.getCurrentBytes();
        } else if (segments != null && segments.size() > 1) {
            if (!segments.isEmpty()) {
                minDownloaded = -1L;
                for (DownloadSegment segment : segments) {
                    if (segment != null) {
                        long downloaded = segment.getTotalDownloaded();
                        long endOffset = segment.endOffset;
                        // Skips a segment whose total is past a real end offset, and any segment
                        // that is not smaller than the current minimum; only smaller totals
                        // replace it.
                        if (downloaded > endOffset && endOffset != 0L
                                || minDownloaded != -1L && minDownloaded <= segment.getTotalDownloaded()) {
                            continue;
                        }
                        minDownloaded = segment.getTotalDownloaded();
                    }
                }
            }
            if (minDownloaded >= 0L) {
                result = minDownloaded;
            }
        }
        return result;
    }

    /**
     * Type 1 gives MODE_ONE, type 2 gives MODE_TWO, and any other value gives DEFAULT.
     */
    public static DownloadMode getDownloadMode(int type) {
        DownloadMode mode = DownloadMode.DEFAULT;
        DownloadMode selected = DownloadMode.MODE_ONE;
        if (type != 1) {
            selected = DownloadMode.MODE_TWO;
            if (type != 2) {
                return mode;
            }
        }
        mode = selected;
        return mode;
    }

    /**
     * Reads pairs of hex digits into bytes and decodes them with a charset named by a decoded
     * constant. An odd trailing digit is ignored because length is divided by 2. A bad pair leaves
     * that byte 0 and decoding continues. Empty input gives null; a charset failure returns the
     * input unchanged.
     */
    public static String hexToString(String hexString) {
        if (TextUtils.isEmpty(hexString)) {
            return null;
        } else {
            int length = hexString.length() / 2;
            byte[] bytes = new byte[length];

            for (int i = 0; i < length; ++i) {
                int start = i * 2;
                int end = start + 2;

                try {
                    String segment = hexString.substring(start, end);
                    bytes[i] = (byte) (Integer.parseInt(segment, 16) & 255);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String result;
            try {
                result = new String(bytes, StringDecoder.decode(""));
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                result = hexString;
                return result;
            }
        }
    }

    /**
     * Matches the 412 and 416 ResponseCodeExceptions that throwDownloadError creates for
     * precondition and range failures.
     */
    public static boolean isRangeError(DownloadException e) {
        if (e instanceof ResponseCodeException) {
            int statusCode = ((ResponseCodeException) e).responseCode;
            if (statusCode == 412 || statusCode == 416) {
                return true;
            }
        }

        return false;
    }

    /**
     * -1 is the value getContentLength returns when no length could be read.
     */
    public static boolean isUnknownLength(long contentLength) {
        return contentLength == -1L;
    }

    /**
     * A null title gives only the exception text. An empty title still gets the separator in front
     * of the text.
     */
    public static String buildErrorMessage(Throwable t, String title) {
        if (title == null) {
            return getErrorText(t);
        } else {
            return StringAppender.startWith(title)
                    .append(StringDecoder.decode(""))
                    .append(getErrorText(t))
                    .toString();
        }
    }

    /**
     * toString can throw from an overridden implementation, so that case falls back to a decoded
     * placeholder. A null throwable gives an empty string.
     */
    public static String getErrorText(Throwable throwable) {
        if (throwable == null) {
            return "";
        } else {
            try {
                return throwable.toString();
            } catch (Throwable e) {
                e.printStackTrace();
                return StringDecoder.decode("");
            }
        }
    }

    /**
     * Code 1006 is retryable outright. Five other codes are retryable only when their message
     * contains a decoded marker. For a plain IOException the toString text is checked instead.
     * Because of the else-if, a DownloadException never reaches the IOException text check.
     */
    public static boolean isRetryableError(Throwable throwable) {
        boolean result = false;
        if (throwable == null) {
            return false;
        }
        if (throwable instanceof DownloadException) {
            DownloadException de = (DownloadException) throwable;
            int code = de.code;
            if (code == 1006) {
                return true;
            }
            if (code == 1023 || code == 1039 || code == 1040 || code == 1054 || code == 1064) {
                String message = de.getMessage();
                return !TextUtils.isEmpty(message) &&
                        message.contains(StringDecoder.decode(""));
            }
        } else if (throwable instanceof IOException) {
            String errorText = getErrorText(throwable);
            if (!TextUtils.isEmpty(errorText) &&
                    errorText.contains(StringDecoder.decode(""))) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Whitelist of codes treated as recoverable. It includes 1004, so both range-style
     * ResponseCodeExceptions qualify; any throwable that is not a DownloadException gives false.
     */
    public static boolean isRecoverableError(Throwable throwable) {
        if (!(throwable instanceof DownloadException)) {
            return false;
        } else {
            int code = ((DownloadException) throwable).code;
            return code == 1055 ||
                    code == 1023 ||
                    code == 1041 ||
                    code == 1022 ||
                    code == 1048 ||
                    code == 1056 ||
                    code == 1057 ||
                    code == 1058 ||
                    code == 1059 ||
                    code == 1060 ||
                    code == 1061 ||
                    code == 1067 ||
                    code == 1049 ||
                    code == 1047 ||
                    code == 1051 ||
                    code == 1004 ||
                    code == 1011 ||
                    code == 1002 ||
                    code == 1013;
        }
    }

    /**
     * Starts from text containing the numeric status, then appends a label for statuses 0 to 6 and
     * 99. Any other value keeps only the numeric text.
     */
    public static String formatStatus(int status) {
        String text = StringAppender.buildWithInt("", new StringBuilder(), status, "");
        if (status != 99) {
            switch (status) {
                case 0:
                    text = StringAppender.appendAndBuild("", StringAppender.startWith(text));
                    break;
                case 1:
                    text = StringAppender.appendAndBuild("", StringAppender.startWith(text));
                    break;
                case 2:
                    text = StringAppender.appendAndBuild("", StringAppender.startWith(text));
                    break;
                case 3:
                    text = StringAppender.appendAndBuild("", StringAppender.startWith(text));
                    break;
                case 4:
                    text = StringAppender.appendAndBuild("", StringAppender.startWith(text));
                    break;
                case 5:
                    text = StringAppender.appendAndBuild("", StringAppender.startWith(text));
                    break;
                case 6:
                    text = StringAppender.appendAndBuild("", StringAppender.startWith(text));
                    break;
                default:
                    break;
            }
        } else {
            text = StringAppender.appendAndBuild("", StringAppender.startWith(text));
        }

        return text;
    }

    /**
     * Reads a response header and tries the primary pattern, then the fallback pattern, taking
     * capture group 1. A regex error gives null. The result is reduced to its last path part, and
     * if nothing usable remains the URL's hash is used as the name, which is itself null when the
     * URL is empty.
     */
    public static String extractFileName(HttpConnection2 connection, String url) {
        String disposition = connection.getResponseHeaderField(StringDecoder.decode(""));

        String fileName;
        if (disposition != null) {
            try {
                if (primaryPattern == null) {
                    primaryPattern = Pattern.compile(
                            StringDecoder.decode("")
                    );
                }

                Matcher m = primaryPattern.matcher(disposition);
                if (m.find()) {
                    fileName = m.group(1);
                } else {
                    if (fallbackPattern == null) {
                        fallbackPattern = Pattern.compile(StringDecoder.decode(""));
                    }

                    Matcher n = fallbackPattern.matcher(disposition);
                    if (n.find()) {
                        fileName = n.group(1);
                    } else {
                        fileName = null;
                    }
                }
            } catch (Exception ignored) {
                fileName = null;
            }
        } else {
            fileName = null;
        }

        fileName = baseFileName(fileName);
        return TextUtils.isEmpty(fileName) ? DownloadUtils.md5Hex(url) : fileName;
    }

    /**
     * Handles both slash styles. For example, ../a/b.txt becomes b.txt, while a name that reduces
     * to . or .., or that contains a NUL character, gives null so it cannot point outside the
     * target folder.
     */
    private static String baseFileName(String name) {
        if (name == null) {
            return null;
        }
        int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = separator >= 0 ? name.substring(separator + 1) : name;
        if (".".equals(base) || "..".equals(base) || base.indexOf('\0') >= 0) {
            return null;
        }
        return base;
    }

    /**
     * Always false for preload. Otherwise it needs the file to exist and FileHasher.verify to
     * return a code that isSuccessCode accepts. An OutOfMemoryError while hashing is caught and
     * gives false.
     */
    public static boolean isFileVerified(DownloadInfo info, boolean forPreload, String expectedMd5) {
        if (!forPreload &&
                !TextUtils.isEmpty(info.directory) &&
                !TextUtils.isEmpty(info.fileName)) {
            try {
                File file = new File(info.directory, info.fileName);
                boolean isExists = file.exists();
                if (isExists) {
                    int result = FileHasher.verify(expectedMd5, new File(info.directory,
                            info.fileName));
                    if (isSuccessCode(result)) {
                        return true;
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Hashes the input's bytes with the algorithm and charset named by decoded constants and
     * returns lowercase hex, two characters per digest byte. Null input, empty input or any
     * exception gives null.
     */
    public static String md5Hex(String input) {
        try {
            if (input != null && input.length() != 0) {
                MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(
                        ""));
                messageDigest.update(input.getBytes(StringDecoder.decode(""
                )));
                byte[] digest = messageDigest.digest();
                return bytesToHex(digest);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Adds a hash-named subfolder unless the path already contains the hash, so calling it again
     * on its own result changes nothing. For example, /d becomes /d/<hash>, and /d/<hash> stays as
     * it is. An empty directory or a null hash returns the input.
     */
    public static String getUrlHashDirectory(String directory, String url) {
        if (!TextUtils.isEmpty(directory)) {
            String hash = md5Hex(url);
            if (!TextUtils.isEmpty(hash) && !directory.contains(hash)) {
                directory = new File(directory, hash).getAbsolutePath();
            }
        }
        return directory;
    }

    /**
     * Returns -1 when no length can be found. A second header is checked only when the first
     * header is empty and feature 1 is enabled.
     */
    public static long getContentLength(HttpConnection2 connection) {
        long length = -1L;
        if (connection == null) {
            return -1L;
        }
        String value = getStringWithCaseFallback(
                connection,
                StringDecoder.decode(""));
        if (TextUtils.isEmpty(value) && CoroutineUtils.isFeatureEnabled(1)) {
            String range = getStringWithCaseFallback(
                    connection,
                    StringDecoder.decode(""));
            if (!TextUtils.isEmpty(range)) {
                StringDecoder.decode("");
                try {
                    Matcher matcher = Pattern.compile(StringDecoder.decode(
                            "")).matcher(range);
                    if (matcher.find()) {
                        long start = Long.parseLong(matcher.group(1));
                        // Computes an inclusive byte span from groups 1 and 2; for example, start
                        // 0 and end 999 give 1000.
                        length = Long.parseLong(matcher.group(2)) - start + 1L;
                    }
                } catch (Exception e) {
                    Logger.warn(
                            logTag,
                            StringDecoder
                                    .decode("")
                                    + e
                    );
                }
            }
        } else {
            // Also reached when the header is empty and the feature is off. Long.parseLong then
            // throws NumberFormatException on the empty or null text, which leaves -1.
            try {
                length = Long.parseLong(value);
            } catch (NumberFormatException ignored) {
            }
        }
        return length;
    }

    /**
     * Tries the exact key first. Unless a setting (default true) turns it off, it then tries the
     * lowercase key and finally the uppercase key. A null connection or empty key gives null.
     */
    public static String getStringWithCaseFallback(HttpConnection2 stream, String key) {
        if (stream != null && !TextUtils.isEmpty(key)) {
            String value = stream.getResponseHeaderField(key);
            boolean retryLowercase = DownloadSettings.EMPTY.getBoolean(
                    StringDecoder
                            .decode(""),
                    true
            );
            if (!retryLowercase) {
                return value;
            }

            if (TextUtils.isEmpty(value)) {
                value = stream.getResponseHeaderField(key.toLowerCase());
            }

            return TextUtils.isEmpty(value) ? stream.getResponseHeaderField(key.toUpperCase()) : value;
        } else {
            return null;
        }
    }

    /**
     * Both parts must be non-empty; otherwise the result is false without touching the file
     * system.
     */
    public static boolean fileExists(String dir, String itemFileName) {
        if (!TextUtils.isEmpty(dir) && !TextUtils.isEmpty(itemFileName)) {
            File file = new File(dir, itemFileName);
            return file.exists();
        } else {
            return false;
        }
    }

    /**
     * True only for status -3 when the file is also absent from disk.
     */
    public static boolean isMissingFileCode(int statusCode, String directory, String fileName) {
        return statusCode == -3 && !fileExists(directory, fileName);
    }

    /**
     * FileHasher.verify results 0 and 2 count as success; every other value counts as failure.
     */
    public static boolean isSuccessCode(int statusCode) {
        boolean isSuccess = false;
        if (statusCode == 0 || statusCode == 2) {
            isSuccess = true;
        }

        return isSuccess;
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * True only when the path ends up as a directory: a regular file with the same name gives
     * false. Exceptions such as a SecurityException also give false.
     */
    public static boolean ensureDirectory(File directory) {
        if (directory == null) {
            return false;
        } else {
            boolean isDirectory;

            try {
                if (!directory.exists() && !directory.mkdirs()) {
                    return false;
                }

                isDirectory = directory.isDirectory();
            } catch (Exception e) {
                return false;
            }

            return isDirectory;
        }
    }

    /**
     * Replaces control characters (31 or less) and every character from 127 up, including all
     * non-ASCII text, with a formatted code, one per UTF-16 unit. Null input throws.
     */
    public static String escapeNonPrintable(String input) {
        StringBuilder builder = new StringBuilder();
        int length = input.length();

        for (int i = 0; i < length; ++i) {
            char c = input.charAt(i);
            if (c <= 31 || c >= 127) {
                builder.append(String.format(
                        StringDecoder.decode("")
                        , (int) c
                ));
            } else {
                builder.append(c);
            }
        }

        return builder.toString();
    }

    /**
     * Enforced only when a setting is above 0. The path must then start with a decoded prefix or
     * contain decoded text followed by the package name. A null context or empty path is allowed.
     */
    public static boolean isPathAllowed(String path) {
        if (DownloadSettings.EMPTY.getInt(StringDecoder.decode(""), 0) > 0) {
            Context context = DownloadManager2.getAppContext();
            if (context != null && !TextUtils.isEmpty(path) && !path.startsWith(StringDecoder.decode(""))
                    && !path.contains(StringDecoder.decode("") + context.getPackageName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * A limit of 0 gives an empty string even for null text. Text no longer than the limit,
     * including null, is returned as is.
     */
    public static String truncate(String text, int maxLength) {
        if (maxLength == 0) {
            return "";
        }
        return !TextUtils.isEmpty(text) && text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /**
     * Returns the first capture group of a decoded pattern as a long. Empty text, no match, or a
     * number too large for a long all give 0.
     */
    public static long parseFirstLong(String text) {
        long value = 0L;
        if (TextUtils.isEmpty(text)) {
            return 0L;
        }
        Matcher matcher = Pattern.compile(StringDecoder.decode("")).matcher(text);
        if (matcher.find()) {
            try {
                value = Long.parseLong(matcher.group(1));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Groups segments into trees: root segments are keyed by sequence, and other segments attach
     * to the root whose sequence equals their parent id. Roots come back in ascending sequence
     * order because SparseArray keeps its keys sorted. Children whose root never appears are left
     * out. If no root exists at all, the input list is returned unchanged.
     */
    public static List<DownloadSegment> buildTaskTree(List<DownloadSegment> segments) {
        SparseArray<DownloadSegment> hosts = new SparseArray<>();
        SparseArray<List<DownloadSegment>> pending = new SparseArray<>();
        for (DownloadSegment segment : segments) {
            if (segment == null) {
                continue;
            }
            if (segment.isRoot()) {
                hosts.put(segment.sequence, segment);
                List<DownloadSegment> waiting = pending.get(segment.sequence);
                if (waiting != null) {
                    for (DownloadSegment child : waiting) {
                        child.setParent(segment);
                    }
                    // The parked list becomes the root's children list, so children seen later for
                    // this root are added to the same list.
                    segment.children = waiting;
                }
                continue;
            }
            DownloadSegment host = hosts.get(segment.getParentId());
            if (host != null) {
                List<DownloadSegment> children = host.children;
                if (children == null) {
                    children = new ArrayList<>();
                    host.children = children;
                }
                segment.setParent(host);
                children.add(segment);
                continue;
            }
            // Host not seen yet: keep the segment until its host shows up
            List<DownloadSegment> waiting = pending.get(segment.getParentId());
            if (waiting == null) {
                waiting = new ArrayList<>();
                pending.put(segment.getParentId(), waiting);
            }
            waiting.add(segment);
        }
        List<DownloadSegment> result = new ArrayList<>();
        for (int i = 0; i < hosts.size(); i++) {
            result.add(hosts.get(hosts.keyAt(i)));
        }
        return !result.isEmpty() ? result : segments;
    }

    /**
     * Listeners are called while the taskStates lock is held, so a listener that blocks holds up
     * other callers. The task's listener list is kept; only its taskStates entry is removed.
     */
    public static void notifyTaskListeners(int taskId, boolean success, DownloadException error) {
        synchronized (taskStates) {
            List<IEventListener> listeners = taskListeners.get(taskId);
            if (listeners != null) {
                for (IEventListener listener : listeners) {
                    if (listener != null) {
                        if (success) {
                            listener.onSuccess();
                            continue;
                        }
                        listener.onFailure(error);
                    }
                }
            }
            Logger.debug(logTag, StringDecoder.decode("") + taskId);
            taskStates.remove(taskId);
        }
    }

    /**
     * Divides by 1024 * 1024, so 5242880 bytes give 5.0.
     */
    public static double toMegabytes(long bytes) {
        return (double) bytes / 1048576.0D;
    }

    /**
     * StatFs throws IllegalArgumentException for a bad path, which is coded 1050; any other
     * failure is coded 1052.
     */
    public static long getAvailableSpace(String path) throws DownloadException {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            throw new DownloadException(1050, e);
        } catch (Throwable t) {
            throw new DownloadException(1052, t);
        }
    }

    /**
     * An existing file is reused and only wrapped in the writer. A path that is a directory gives
     * 1035. Empty parts give 1021. IOException from createNewFile gives 1036.
     */
    public static BufferedFileWriter createFileWriter(DownloadInfo info, String directory,
                                                        String fileName, int byteBufferSize) throws
            DownloadException {
        if (TextUtils.isEmpty(directory) || TextUtils.isEmpty(fileName)) {
            throw new DownloadException
                    (1021, new IOException(
                            StringDecoder.decode("")));
        }
        File file = new File(directory, fileName);
        boolean exists = file.exists();
        boolean success = false;
        if (exists && file.isDirectory()) {
            throw new DownloadException(
                    1035,
                    new IOException(String.format(
                            StringDecoder.decode("")
                            , directory
                            , Boolean.valueOf(file.isDirectory())
                    ))
            );
        }
        if (!file.exists()) {
            try {
                File dirFile = new File(directory);
                if (!dirFile.exists() || !dirFile.isDirectory()) {
                    // A regular file at the directory's path is deleted and mkdirs is tried, but
                    // 1031 is thrown either way.
                    if (dirFile.exists()) {
                        dirFile.delete();
                        if (!dirFile.mkdirs() && !dirFile.exists()) {
                            throw new DownloadException
                                    (1031,
                                            StringDecoder.decode("") +
                                                    directory);
                        }
                        throw new DownloadException
                                (1031,
                                        StringDecoder.decode("") +
                                                directory);
                    }
                    if (!dirFile.mkdirs() && !dirFile.exists()) {
                        // Retrying is enabled only when this per-task setting equals 1; otherwise
                        // a failed mkdirs is coded 1030 at once.
                        if (DownloadSettings
                                .getFor(info)
                                .getInt(
                                        StringDecoder.decode(""),
                                        0
                                ) != 1) {
                            throw new DownloadException
                                    (1030,
                                            StringDecoder.decode("") +
                                                    directory);
                        }
                        // Retry creating the directory a few times
                        int attempt = 0;
                        // Tries three more times with a 10 ms sleep before each. Tracing attempt:
                        // 0, 1 and 2 each sleep and call mkdirs, and at 3 the loop ends. An
                        // interrupt ends the retries early.
                        while (!success) {
                            int nextAttempt = attempt + 1;
                            if (attempt >= 3) {
                                break;
                            }
                            try {
                                Thread.sleep(10L);
                            } catch (InterruptedException e) {
                                break;
                            }
                            success = dirFile.mkdirs();
                            attempt = nextAttempt;
                        }
                        if (!success) {
                            // Free space is measured on info.directory, not on the directory
                            // argument. Under 16384 bytes the failure is coded 1006, so it is
                            // reported as retryable; otherwise it is 1030.
                            if (getAvailableSpace(info.directory) < 16384L) {
                                throw new DownloadException
                                        (1006,
                                                StringDecoder.decode("") +
                                                        directory);
                            }
                            throw new DownloadException
                                    (1030,
                                            StringDecoder.decode("") +
                                                    directory);
                        }
                    }
                }

                file.createNewFile();
            } catch (IOException e) {
                throw new DownloadException(1036, e);
            }
        }

        return new BufferedFileWriter(file, byteBufferSize);
    }

    /**
     * Not expired when expiry is off and there is no expiry info. Otherwise it compares the
     * current time with a stored millisecond value; a missing value reads as -1, so any current
     * time counts as expired.
     */
    public static boolean isExpired(DownloadInfo info) {
        boolean expired;
        if (!info.expiryEnabled && TextUtils.isEmpty(info.getExpiryInfo())) {
            Logger.debug(logTag,
                    StringDecoder.decode(""));
            expired = false;
        } else {
            StringBuilder builder = new StringBuilder().append(StringDecoder.decode(""))
                    .append(System.currentTimeMillis()).append(StringDecoder.decode(""));
            info.ensureExtraJson();
            long expireTime = -1L;
            long loggedExpireTime = -1L;
            try {
                loggedExpireTime = info.persistJson.optLong(StringDecoder.decode(""), -1L);
            } catch (Exception ignored) {
            }
            Logger.debug(logTag, builder.append(loggedExpireTime).toString());
            long currentTimeMillis = System.currentTimeMillis();
            info.ensureExtraJson();
            try {
                expireTime = info.persistJson.optLong(StringDecoder.decode(""), -1L);
            } catch (Exception ignored) {
            }
            expired = currentTimeMillis > expireTime;
        }
        Logger.debug(logTag,
                StringDecoder.decode("") + info.fileName + StringDecoder.decode("") + expired);
        return expired;
    }

    public static boolean isMainProcessCached() {
        Boolean cached = mainProcessCache;
        if (cached != null) {
            return cached;
        }
        String name = getProcessName(DownloadManager2.getAppContext());
        // A name containing the decoded marker counts as a secondary process. Otherwise the name
        // must equal the package name exactly, and a null name gives false. The answer is cached
        // either way.
        if (name != null && name.contains(StringDecoder.decode(""))) {
            mainProcessCache = Boolean.FALSE;
        } else {
            mainProcessCache = name != null &&
                    name.equals(DownloadManager2.getAppContext().getPackageName());
        }

        return mainProcessCache;
    }

    /**
     * Tries the running-process list from ActivityManager, matched by pid. If that finds nothing
     * or throws (including when the list is null), it reads the name from a per-pid file. A result
     * is reused on later calls only when it is non-empty.
     */
    public static String getProcessName(Context context) {
        String cached = processName;
        if (!TextUtils.isEmpty(cached)) {
            return cached;
        }
        try {
            int myPid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(
                    StringDecoder.decode(""));
            if (activityManager != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                    if (processInfo.pid == myPid) {
                        if (Logger.isDebugEnabled()) {
                            Logger.debug(StringDecoder
                                    .decode(""), StringDecoder
                                    .decode("") + processInfo.processName);
                        }

                        return processName = processInfo.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fall back to reading the process name from the proc file system
        String name = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream(
                                    StringDecoder.decode("") + android.os.Process.myPid() +
                                            StringDecoder.decode(""))
                            , StringDecoder.decode(""))
            );
            StringBuilder builder = new StringBuilder();
            while (true) {
                int read = reader.read();
                // Stops at end of stream (-1) and at a NUL character (0), which ends the name in
                // that file.
                if (read <= 0) {
                    break;
                }
                builder.append((char) read);
            }

            if (Logger.isDebugEnabled()) {
                Logger.debug(StringDecoder.decode(
                        ""),
                        StringDecoder.decode("") +
                                builder.toString());
            }

            name = builder.toString();
        } catch (Throwable e) {
            closeQuietly(reader);
            processName = name;
            return name;
        }
        closeQuietly(reader);
        processName = name;
        return name;
    }

    public static boolean isAppInitialized() {
        // True only in a process that isMainProcess rejects, where the manager's initialized flag,
        // read under its class lock, is set and the task registry reports ready.
        boolean mainProcess = isMainProcess();
        if (!mainProcess) {
            Context appContext = DownloadManager2.appContext;
            boolean initialized;
            synchronized (DownloadManager2.class) {
                initialized = DownloadManager2.isInitialized;
            }
            if (initialized && TaskRegistry.getInstance(true).isReady()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMainProcess() {
        Boolean cached = mainProcessFlag;
        if (cached != null) {
            return cached;
        }
        String name = getProcessName(DownloadManager2.getAppContext());
        // Compares against the package name plus a decoded suffix, which is a different test from
        // isMainProcessCached. The answer is cached after the first call.
        if (name != null &&
                name.equals(DownloadManager2.getAppContext().getPackageName() +
                        StringDecoder.decode(""))) {
            mainProcessFlag = Boolean.TRUE;
        } else {
            mainProcessFlag = Boolean.FALSE;
        }

        return mainProcessFlag;
    }

    /**
     * Closes each non-null item in turn. A failure is printed and does not stop the rest from
     * being closed.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Same pattern as closeQuietly, for Cursors.
     */
    public static void closeCursors(Cursor... cursors) {
        for (Cursor cursor : cursors) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Needs a non-null info with the wifiOnly flag set and any active connected network.
     */
    public static boolean shouldBlockWifiOnly(DownloadInfo info) {
        return info != null && info.wifiOnly &&
                isNetworkConnected(DownloadManager2.getAppContext());
    }

    /**
     * Runs the full cleanup, including the final file and the URL-hash directory.
     */
    public static void cleanupTask(DownloadInfo info) {
        cleanupFiles(info, true);
    }

    public static String getDefaultDownloadDir() {
        DownloadFacade facade = DownloadManager.getInstance(
                DownloadManager2.getAppContext());
        // Asks the manager for its preferred folder and allows the shared downloads folder as a
        // fallback.
        return getDownloadDirectory(facade.ensureDirectory(facade.name, true), true);
    }

    /**
     * Returns a usable directory for saving downloads.
     *
     * @param directory    preferred directory, used if it exists or can be created
     * @param canCreateDir whether the shared external downloads directory may be used
     * @return absolute path of the chosen directory, falling back to the internal files directory
     */
    public static String getDownloadDirectory(File directory, boolean canCreateDir) {
        final Context context = DownloadManager2.getAppContext();

        // Use the preferred folder if it exists or can be created
        if (ensureDirectory(directory))
            return directory.getAbsolutePath();

        // Read only after the preferred folder turns out to be unusable, so the context must be
        // non-null from this point on.
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;

        // Scoped storage applies on API 29 and later when the target is above 29, or exactly 29
        // without legacy external storage. In that branch canCreateDir is ignored.
        if ((Build.VERSION.SDK_INT >= 29)
                && ((targetSdkVersion == 29
                && !Environment.isExternalStorageLegacy())
                || targetSdkVersion > 29
        )
        ) {
            // Scoped storage: use the app-specific external downloads directory
            File externalFileDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (ensureDirectory(externalFileDir)) {
                return externalFileDir.getAbsolutePath();
            }
        } else {
            if (canCreateDir) {
                String stateOfExternalStorage = "";
                try {
                    stateOfExternalStorage = Environment.getExternalStorageState();
                } catch (Exception ex) {
                }

                // Try to use the shared external storage
                File result;
                // The shared folder is tried only when the storage state equals a decoded
                // constant; otherwise result stays null and ensureDirectory(null) returns false.
                if (StringDecoder.decode("").equals(stateOfExternalStorage)) {
                    result = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS
                    );
                } else {
                    result = null;
                }

                if (ensureDirectory(result))
                    return result.getAbsolutePath();
            }

            // Use the app-specific external downloads directory
            File externalFileDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (ensureDirectory(externalFileDir)) {
                return externalFileDir.getAbsolutePath();
            }
        }

        // Nothing usable found, so use the internal files directory
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Masking with 255 maps negative bytes into 0 to 255 before splitting them into nibbles, high
     * nibble first. For example, byte -81 becomes 175, which gives 'a' (175 >> 4 = 10) and 'f'
     * (175 & 15 = 15), so "af".
     */
    public static String bytesToHex(byte[] data) {
        if (data == null) {
            throw new NullPointerException(
                    StringDecoder.decode("")
            );
        }
        int length = data.length;
        if (0 + length > data.length) {
            throw new IndexOutOfBoundsException();
        }
        int outLength = length * 2;
        char[] out = new char[outLength];
        int position = 0;

        for (int i = 0; i < length; ++i) {
            int value = data[i + 0] & 255;
            out[position++] = hexDigits[value >> 4];
            out[position++] = hexDigits[value & 15];
        }

        return new String(out, 0, outLength);
    }

    /**
     * Overwrites the target from the start, because FileOutputStream opens without append.
     * try-with-resources closes all four streams and channels before the lengths are compared.
     */
    @TargetApi(19)
    public static void copyFileContents(File from, File to, boolean keepLastModified) throws IOException {
        if (to.exists() && to.isDirectory()) {
            throw new IOException(StringDecoder.decode("") + to +
                    StringDecoder.decode("")
            );
        }

        try (FileInputStream input = new FileInputStream(from);
             FileChannel inputChannel = input.getChannel();
             FileOutputStream output = new FileOutputStream(to);
             FileChannel outputChannel = output.getChannel()) {
            long size = inputChannel.size();
            long transferred;
            // Copy in chunks of at most 30 MiB
            for (long position = 0L; position < size; position += transferred) {
                long remaining = size - position;
                transferred = outputChannel.transferFrom(inputChannel, position,
                        remaining > 31457280L ? 31457280L : remaining);
                // transferFrom returns 0 once the source has nothing left (for example, if it
                // shrank during the copy). Breaking here avoids an endless loop, and the length
                // check below then reports the shortfall.
                if (transferred == 0L) {
                    break;
                }
            }
        }

        long fromLength = from.length();
        long toLength = to.length();
        // Any size difference between the files, such as a source that grew or shrank during the
        // copy, becomes an IOException naming both paths and lengths.
        if (fromLength != toLength) {
            throw new IOException(StringAppender.buildWithLong("",
                    new StringBuilder()
                            .append(StringDecoder.decode(""))
                            .append(from).append(StringDecoder.decode("")).append(to)
                            .append(StringDecoder.decode("")).append(fromLength), toLength));
        }

        // Keeping the source's timestamp lets a copied file look the same to code that compares
        // modification times.
        if (keepLastModified) {
            to.setLastModified(from.lastModified());
        }
    }

    // Members the engine's classes call under these names.
    public static final String TAG = logTag;

    /**
     * isFileValid, verifyFile and isSameFile all return the same result as isFileVerified with the
     * same arguments.
     */
    public static boolean isFileValid(DownloadInfo info, boolean forPreload, String md5) {
        return isFileVerified(info, forPreload, md5);
    }

    public static boolean verifyFile(DownloadInfo info, boolean forPreload, String md5) {
        return isFileVerified(info, forPreload, md5);
    }

    public static boolean isSameFile(DownloadInfo info, boolean forPreload, String md5) {
        return isFileVerified(info, forPreload, md5);
    }

    public static boolean isPackageAllowed(String path) {
        return isPathAllowed(path);
    }

    public static String buildCachePath(String directory, String url) {
        return getUrlHashDirectory(directory, url);
    }

    /**
     * addRequestHeaders and applySegmentRanges both only add the start-offset header through
     * appendStartOffset.
     */
    public static void addRequestHeaders(List<ResourceKey> headers, DownloadInfo info) {
        appendStartOffset(headers, info);
    }

    public static void applySegmentRanges(List<ResourceKey> headers, DownloadInfo info) {
        appendStartOffset(headers, info);
    }

    /**
     * Both wrappers always end in a throw from throwDownloadError.
     */
    public static void handleException(Throwable throwable, String prefix) throws DownloadException {
        throwDownloadError(throwable, prefix);
    }

    public static void rethrowAsDownloadException(Throwable throwable, String prefix) throws DownloadException {
        throwDownloadError(throwable, prefix);
    }

    /**
     * Returns whether the exception's code is on the recoverable whitelist.
     */
    public static boolean shouldRetryTask(DownloadException e) {
        return isRecoverableError(e);
    }

    /**
     * Forwards to cleanupTask, so the final file and the hash directory are removed too.
     */
    public static void cleanupPartialFile(DownloadInfo info) {
        cleanupTask(info);
    }

    /**
     * deleteFiles and resetFileState are the same call; the flag becomes areFilesEqual in
     * cleanupFiles.
     */
    public static void deleteFiles(DownloadInfo info, boolean removeAll) {
        cleanupFiles(info, removeAll);
    }

    public static void resetFileState(DownloadInfo info, boolean removeAll) {
        cleanupFiles(info, removeAll);
    }

    /**
     * Runs only the settings-driven part of the cleanup.
     */
    public static void clearFileRecord(DownloadInfo info) {
        cleanupFilesFor(info);
    }

    /**
     * Locale.US keeps '.' as the decimal mark on every device; for example, 1572864 bytes give
     * 1.50MB.
     */
    public static String formatSize(long bytes) {
        return String.format(java.util.Locale.US, "%.2fMB", toMegabytes(bytes));
    }

    public static String formatBytes(long bytes) {
        return formatSize(bytes);
    }

    /**
     * Returns the expiry check result from isExpired.
     */
    public static boolean checkPartialFile(DownloadInfo info) {
        return isExpired(info);
    }

    /**
     * Forwards to getSegmentBytes, so it is 0 when no segment qualifies and -1 for null info.
     */
    public static long getCompletedBytes(DownloadInfo info) {
        return getSegmentBytes(info);
    }

    public static long sumDownloadedBytes(List<DownloadSegment> segments) {
        return sumDownloadedSinceStart(segments);
    }

    /**
     * openFileWriter and openWriter both forward to createFileWriter with the same validation and
     * error codes.
     */
    public static BufferedFileWriter openFileWriter(DownloadInfo info, String directory, String fileName, int bufferSize) throws DownloadException {
        return createFileWriter(info, directory, fileName, bufferSize);
    }

    public static BufferedFileWriter openWriter(DownloadInfo info, String directory, String fileName, int bufferSize) throws DownloadException {
        return createFileWriter(info, directory, fileName, bufferSize);
    }

    public static String throwableToString(Throwable throwable) {
        return getErrorText(throwable);
    }

    /**
     * Forwards to renameDownloadFile; no checksum is computed here.
     */
    public static void applyChecksum(DownloadInfo info, String fileName) throws DownloadException {
        renameDownloadFile(info, fileName);
    }

    /**
     * Returns 0 when nothing parses, as parseFirstLong does.
     */
    public static long parseLeadingNumber(String text) {
        return parseFirstLong(text);
    }

    /**
     * Same result as shouldBlockWifiOnly.
     */
    public static boolean isWifiOnlyDownload(DownloadInfo info) {
        return shouldBlockWifiOnly(info);
    }

    /**
     * Reads the manager's static flag directly on each call, with no caching.
     */
    public static boolean isRetryEnabled() {
        return DownloadManager2.resumeEnabled;
    }

    /**
     * Fires the task's listeners and removes its taskStates entry through notifyTaskListeners.
     */
    public static void finishTask(int taskId, boolean success, DownloadException error) {
        notifyTaskListeners(taskId, success, error);
    }
}
