/*
 * Static helpers shared by the crash SDK. init captures the application Context and its data and
 * source directories, and the other methods read, write, copy and delete files, hex-encode digests
 * and check environment markers. Most helpers catch their own failures and pass them to
 * printIfDebug, so callers get null, empty, false or a default value instead of an exception;
 * copyFile is the exception. Process details come from loadProcessInfo, which runs external
 * commands at most once under a lock, caches resolvedPath and processInfo, and then pushes them to
 * native code through syncToNative; scheduleInit queues that load for a delayed run.
 */
package com.uc.crashsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import app.crypto2.StringDecoder;

import com.uc.crashsdk.CrashConfig;
import com.uc.crashsdk.CrashStateManager;
import com.uc.crashsdk.JNIBridge;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;

public class FileUtils {
    /**
     * Path cut from the first command's output, starting at the first slash after the first space;
     * stays null if no such path was found.
     */
    private static String resolvedPath = null;

    /**
     * Trimmed output of the second command, which runs on resolvedPath; null until a load finds
     * both.
     */
    private static String processInfo = null;

    /**
     * Set once loadProcessInfo has finished, even when both commands failed, so the commands never
     * run again.
     */
    private static boolean inited = false;

    /**
     * Guards the one-time load so that concurrent callers do not run the commands twice.
     */
    private static final Object lock = new Object();

    private static final char[] hexDigits = "0123456789abcdef".toCharArray();

    private static String dataDir = null;

    private static String sourceDir = null;

    private static Context appContext = null;

    /**
     * Value of a non-public ApplicationInfo String field read by reflection in init; stays null if
     * the field is missing or holds no String.
     */
    private static String appInfoValue = null;

    /**
     * Stores the context and its directory paths. A second call logs a warning but still replaces
     * the earlier values.
     */
    public static void init(Context context) {
        if (appContext != null) {
            CrashLog.logWarn(StringDecoder.decode(""));
        }
        appContext = context;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        dataDir = applicationInfo.dataDir;
        sourceDir = applicationInfo.sourceDir;
        // Reads a field of ApplicationInfo that is not part of the public API.
        try {
            Field field = ApplicationInfo.class.getDeclaredField(StringDecoder.decode(""));
            field.setAccessible(true);
            Object value = field.get(applicationInfo);
            if (value != null && value instanceof String) {
                appInfoValue = (String) value;
            }
            return;
        } catch (Throwable th) {
            // Any reflection failure, such as a missing field or refused access, leaves
            // appInfoValue unchanged and is printed only in debug mode.
            printIfDebug(th, false);
            return;
        }
    }

    public static void logError(Throwable th) {
        printIfDebug(th, false);
    }

    public static void logThrowable(Throwable th) {
        printIfDebug(th, true);
    }

    /**
     * alwaysPrint forces a stack trace; otherwise it prints only when CrashConfig reports debug
     * enabled. Errors while printing are swallowed, so logging never throws.
     */
    private static void printIfDebug(Throwable th, boolean alwaysPrint) {
        try {
            if (alwaysPrint) {
                th.printStackTrace();
            } else if (CrashConfig.isDebugEnabled()) {
                th.printStackTrace();
            }
        } catch (Throwable th2) {
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getDataDir() {
        return dataDir;
    }

    /**
     * The process-info check runs first and may trigger the one-time command load; the build tag
     * check runs only if it fails.
     */
    public static boolean hasEnvironmentMarker() {
        if (hasProcessInfoMarker()) {
            return true;
        }
        return hasBuildTagMarker();
    }

    public static boolean hasBuildTagMarker() {
        String tags = Build.TAGS;
        return tags != null && tags.contains(StringDecoder.decode(""));
    }

    /**
     * Takes the cached process info up to the first occurrence of a decoded separator and looks
     * for either of two decoded substrings in that part. A missing separator, or one at index 0,
     * gives false.
     */
    public static boolean hasProcessInfoMarker() {
        String processInfo2 = getProcessInfo();
        if (!isEmpty(processInfo2)) {
            int indexOf = processInfo2.indexOf(StringDecoder.decode(""));
            if (indexOf > 0) {
                String substring = processInfo2.substring(0, indexOf);
                if (substring.contains(StringDecoder.decode("")) || substring.contains(StringDecoder.decode(""))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both getters force the lazy load and turn null or blank values into empty strings.
     */
    public static String getResolvedPath() {
        loadProcessInfo();
        return isEmpty(resolvedPath) ? "" : resolvedPath;
    }

    public static String getProcessInfo() {
        loadProcessInfo();
        return isEmpty(processInfo) ? "" : processInfo;
    }

    public static String getAppInfoValue() {
        return appInfoValue != null ? appInfoValue : "";
    }

    public static boolean isEmpty(StringBuffer stringBuffer) {
        return stringBuffer == null || stringBuffer.length() == 0;
    }

    public static boolean isEmpty(String text) {
        // Text is trimmed before the length check, so whitespace-only text such as "  " counts as
        // empty.
        return text == null || text.trim().length() == 0;
    }

    public static boolean notEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * Gives 0 for null, blank, unparsable or negative input. For example, " 42 " gives 42, "-5"
     * gives 0 and "abc" gives 0.
     */
    public static long parseLong(String text) {
        long value = 0;
        if (!isEmpty(text)) {
            try {
                value = Long.parseLong(text.trim());
                if (value < 0) {
                    value = 0;
                }
            } catch (NumberFormatException e) {
            }
        }
        return value;
    }

    public static String getSourceDir() {
        return sourceDir;
    }

    /**
     * Uses a single read call, so it returns at most maxLength bytes and possibly fewer. An empty
     * file or any error gives null. Bytes are decoded with the platform default charset.
     */
    public static String readPrefix(File file, int maxLength, boolean logErrors) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[maxLength];
            int read = fileInputStream.read(buffer);
            if (read > 0) {
                String text = new String(buffer, 0, read);
                closeQuietly(fileInputStream);
                return text;
            }
        } catch (Throwable th) {
            if (logErrors) {
                printIfDebug(th, false);
            }
            closeQuietly(fileInputStream);
            return null;
        }
        closeQuietly(fileInputStream);
        return null;
    }

    /**
     * Reads the file through XorFileUtil and falls back to defaultValue if the file is missing or
     * blank. With requirePrefix the content is trimmed and kept only if its lowercase form starts
     * with a decoded prefix.
     */
    public static String readValueOrDefault(String path, String defaultValue, boolean requirePrefix) {
        String value = null;
        if (new File(path).exists()) {
            String readTextFile = XorFileUtil.readTextFile(path);
            if (!isEmpty(readTextFile)) {
                if (requirePrefix) {
                    readTextFile = readTextFile.trim();
                    if (readTextFile.toLowerCase().startsWith(StringDecoder.decode(""))) {
                        value = readTextFile;
                    }
                } else {
                    value = readTextFile;
                }
            }
        }
        return value != null ? value : defaultValue;
    }

    /**
     * Hashes the text's bytes, with the charset and algorithm named by decoded strings, and writes
     * each digest byte as two lowercase hex digits. Any error is logged and gives null.
     */
    public static String digestHex(String text) {
        try {
            byte[] bytes = text.getBytes(StringDecoder.decode(""));
            MessageDigest instance = MessageDigest.getInstance(StringDecoder.decode(""));
            instance.update(bytes);
            byte[] digest = instance.digest();
            int length = digest.length;
            int i = 0;
            StringBuilder stringBuilder = new StringBuilder(length * 2);
            while (i < length) {
                // Masking with 255 makes the byte unsigned. The high nibble picks the first digit
                // and the low nibble the second, so byte 0xA7 gives 'a' then '7'.
                int value = digest[i] & 255;
                stringBuilder.append(hexDigits[(value & 240) >> 4]);
                stringBuilder.append(hexDigits[value & 15]);
                i++;
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            String message = StringDecoder.decode("");
            CrashLog.logErrorWithThrowable(StringDecoder.decode(""), message, e);
            return null;
        }
    }

    /**
     * Deletes children depth-first and stops at the first failure, returning false and leaving the
     * remaining entries in place. A directory whose listing is null still goes to delete.
     */
    public static boolean deleteRecursive(File file) {
        if (file.isDirectory()) {
            String[] list = file.list();
            if (list != null) {
                for (String name : list) {
                    if (!deleteRecursive(new File(file, name))) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    /**
     * A maxLines of zero or less means no limit. Lines read before an error are still returned, so
     * the list may be partial, but it is never null.
     */
    public static ArrayList<String> readLines(File file, int maxLines) {
        ArrayList<String> arrayList = new ArrayList<>();
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader, 512);
            int count = 0;
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                arrayList.add(readLine);
                count++;
                if (maxLines > 0 && count >= maxLines) {
                    break;
                }
            }
        } catch (Throwable th) {
            printIfDebug(th, false);
        } finally {
            closeQuietly(fileReader);
            closeQuietly(bufferedReader);
        }
        return arrayList;
    }

    /**
     * Gives null if the file does not exist or reading fails. The buffer is sized from
     * file.length() cast to int and filled by one read call.
     */
    public static byte[] readBytes(File file) {
        if (!file.exists()) {
            return null;
        }
        byte[] result = null;
        FileInputStream fileInputStream = null;
        try {
            byte[] buffer = new byte[((int) file.length())];
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(buffer);
            result = buffer;
        } catch (Throwable th) {
            printIfDebug(th, false);
        } finally {
            closeQuietly(fileInputStream);
        }
        return result;
    }

    /**
     * Reads the first 64 bytes at most, logging errors in debug mode.
     */
    public static String readHead(File file) {
        return readPrefix(file, 64, true);
    }

    /**
     * Reads 256-byte chunks until read returns 0 or less. A missing file gives an empty string. An
     * error also gives an empty string, even if some bytes were already read, because text is
     * assigned only after the loop.
     */
    public static String readText(File file) {
        if (!file.exists()) {
            return "";
        }
        String text = "";
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[256];
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                stringBuilder.append(new String(buffer, 0, read));
            }
            text = stringBuilder.toString();
        } catch (Throwable th) {
            printIfDebug(th, false);
        } finally {
            closeQuietly(fileInputStream);
        }
        return text;
    }

    /**
     * Writing an empty string through FileWriter truncates the file to zero length, and creates it
     * if it is absent.
     */
    public static void clearFile(File file) {
        writeString(file, "");
    }

    /**
     * Copies through a 512 KiB buffer after creating any missing parent directories. If target is
     * a directory, the copy goes inside it under the source's name. Unlike the other helpers,
     * open, read and write errors reach the caller.
     */
    public static void copyFile(File source, File target) throws IOException {
        byte[] buffer = new byte[524288];
        File parentFile = target.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (target.isDirectory()) {
            target = new File(target, source.getName());
        }
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(source);
            fileOutputStream = new FileOutputStream(target);
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
        } finally {
            closeQuietly(fileInputStream);
            closeQuietly(fileOutputStream);
        }
    }

    /**
     * FileWriter replaces any existing content. The method returns false on any error and true
     * once the writer has been closed.
     */
    public static boolean writeString(File file, String content) {
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file);
            fileWriter.write(content, 0, content.length());
        } catch (Throwable th) {
            printIfDebug(th, false);
            closeQuietly(fileWriter);
            return false;
        }
        closeQuietly(fileWriter);
        return true;
    }

    /**
     * Overwrites the file with data and flushes before closing. It returns false on any error.
     */
    public static boolean writeBytes(File file, byte[] data) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data);
            fileOutputStream.flush();
        } catch (Throwable th) {
            printIfDebug(th, false);
            closeQuietly(fileOutputStream);
            return false;
        }
        closeQuietly(fileOutputStream);
        return true;
    }

    /**
     * Accepts null. Close errors are always printed, whatever the debug setting.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable th) {
                printIfDebug(th, true);
            }
        }
    }

    /**
     * Posts a TaskRunnable carrying 800 to HandlerDispatcher with a 15000 ms delay; 800 is the
     * only event that handleEvent acts on.
     */
    public static void scheduleInit() {
        HandlerDispatcher.postDelayed(0, new TaskRunnable(800), 15000L);
    }

    /**
     * Ignores every event but 800, which starts the one-time process info load.
     */
    public static void handleEvent(int event) {
        if (event != 800) {
            return;
        }
        loadProcessInfo();
    }

    public static void syncToNative() {
        // Pushes the cached values under keys 123 and 124, but only in native mode and only after
        // loading has finished. Either value may still be null if the commands found nothing.
        if (CrashStateManager.nativeMode && inited) {
            JNIBridge.set(123, resolvedPath);
            JNIBridge.set(124, processInfo);
        }
    }

    // Runs a command once; if its output holds a path, a second command is run on that path.
    private static void loadProcessInfo() {
        // Fast path without the lock. The second check inside the lock stops a thread that waited
        // on the lock from running the commands again.
        if (inited) {
            return;
        }
        synchronized (lock) {
            if (inited) {
                return;
            }
            // Runs a three-part command built from decoded strings. The parsing below requires a
            // space and a decoded marker in its output.
            String execForOutput = execForOutput(new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")});
            if (!isEmpty(execForOutput)) {
                String trim = execForOutput.trim();
                // 32 is the space character. The path must come after the first space, and the
                // trimmed output must also contain a decoded marker.
                int indexOf = trim.indexOf(32);
                if (indexOf > 0 && trim.contains(StringDecoder.decode(""))) {
                    // 47 is '/'. For the output "x y /a/b" the first space is at index 1, the
                    // slash search finds index 4, and resolvedPath becomes "/a/b".
                    int indexOf2 = trim.indexOf(47, indexOf + 1);
                    if (indexOf2 > 0) {
                        resolvedPath = trim.substring(indexOf2);
                        // The second command takes resolvedPath as its last argument, and its
                        // trimmed output becomes processInfo.
                        String execForOutput2 = execForOutput(new String[]{StringDecoder.decode(""), StringDecoder.decode(""), resolvedPath});
                        if (!isEmpty(execForOutput2)) {
                            processInfo = execForOutput2.trim();
                        }
                    }
                }
            }
            // The load is marked done whatever its outcome, so a failure is cached just like a
            // success.
            inited = true;
        }
        // Runs outside the lock and only on the thread that did the load, because both early
        // returns skip it.
        syncToNative();
    }

    /**
     * Joins all standard output lines without separators and trims the result. Any error gives
     * null, and standard error is never read.
     */
    private static String execForOutput(String[] command) {
        String output = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            Process exec = Runtime.getRuntime().exec(command);
            inputStreamReader = new InputStreamReader(exec.getInputStream());
            bufferedReader = new BufferedReader(inputStreamReader, 512);
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuilder.append(readLine);
            }
            output = stringBuilder.toString().trim();
        } catch (Throwable th) {
            printIfDebug(th, false);
        } finally {
            closeQuietly(bufferedReader);
            closeQuietly(inputStreamReader);
        }
        return output;
    }
}
