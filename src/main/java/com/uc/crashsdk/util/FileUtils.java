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
    private static String resolvedPath = null;

    private static String processInfo = null;

    private static boolean inited = false;

    private static final Object lock = new Object();

    private static final char[] hexDigits = "0123456789abcdef".toCharArray();

    private static String dataDir = null;

    private static String sourceDir = null;

    private static Context appContext = null;

    private static String appInfoValue = null;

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

    private static void printIfDebug(Throwable th, boolean z) {
        try {
            if (z) {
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

    public static boolean hasEnvironmentMarker() {
        if (hasProcessInfoMarker()) {
            return true;
        }
        return hasBuildTagMarker();
    }

    public static boolean hasBuildTagMarker() {
        String str = Build.TAGS;
        return str != null && str.contains(StringDecoder.decode(""));
    }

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

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean notEmpty(String str) {
        return !isEmpty(str);
    }

    public static long parseLong(String str) {
        long j = 0;
        if (!isEmpty(str)) {
            try {
                j = Long.parseLong(str.trim());
                if (j < 0) {
                    j = 0;
                }
            } catch (NumberFormatException e) {
            }
        }
        return j;
    }

    public static String getSourceDir() {
        return sourceDir;
    }

    public static String readPrefix(File file, int i, boolean z) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[i];
            int read = fileInputStream.read(buffer);
            if (read > 0) {
                String str = new String(buffer, 0, read);
                closeQuietly(fileInputStream);
                return str;
            }
        } catch (Throwable th) {
            if (z) {
                printIfDebug(th, false);
            }
            closeQuietly(fileInputStream);
            return null;
        }
        closeQuietly(fileInputStream);
        return null;
    }

    public static String readValueOrDefault(String str, String str2, boolean z) {
        String str3 = null;
        if (new File(str).exists()) {
            String readTextFile = XorFileUtil.readTextFile(str);
            if (!isEmpty(readTextFile)) {
                if (z) {
                    readTextFile = readTextFile.trim();
                    if (readTextFile.toLowerCase().startsWith(StringDecoder.decode(""))) {
                        str3 = readTextFile;
                    }
                } else {
                    str3 = readTextFile;
                }
            }
        }
        return str3 != null ? str3 : str2;
    }

    public static String digestHex(String str) {
        try {
            byte[] bytes = str.getBytes(StringDecoder.decode(""));
            MessageDigest instance = MessageDigest.getInstance(StringDecoder.decode(""));
            instance.update(bytes);
            byte[] digest = instance.digest();
            int length = digest.length;
            int i = 0;
            StringBuilder stringBuilder = new StringBuilder(length * 2);
            while (i < length) {
                int i2 = digest[i] & 255;
                stringBuilder.append(hexDigits[(i2 & 240) >> 4]);
                stringBuilder.append(hexDigits[i2 & 15]);
                i++;
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            String message = StringDecoder.decode("");
            CrashLog.logErrorWithThrowable(StringDecoder.decode(""), message, e);
            return null;
        }
    }

    public static boolean deleteRecursive(File file) {
        if (file.isDirectory()) {
            String[] list = file.list();
            if (list != null) {
                for (String file2 : list) {
                    if (!deleteRecursive(new File(file, file2))) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    public static ArrayList<String> readLines(File file, int i) {
        ArrayList<String> arrayList = new ArrayList<>();
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader, 512);
            int i2 = 0;
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                arrayList.add(readLine);
                i2++;
                if (i > 0 && i2 >= i) {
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

    public static byte[] readBytes(File file) {
        if (!file.exists()) {
            return null;
        }
        byte[] bArr = null;
        FileInputStream fileInputStream = null;
        try {
            byte[] bArr2 = new byte[((int) file.length())];
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(bArr2);
            bArr = bArr2;
        } catch (Throwable th) {
            printIfDebug(th, false);
        } finally {
            closeQuietly(fileInputStream);
        }
        return bArr;
    }

    public static String readHead(File file) {
        return readPrefix(file, 64, true);
    }

    public static String readText(File file) {
        if (!file.exists()) {
            return "";
        }
        String str = "";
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
            str = stringBuilder.toString();
        } catch (Throwable th) {
            printIfDebug(th, false);
        } finally {
            closeQuietly(fileInputStream);
        }
        return str;
    }

    public static void clearFile(File file) {
        writeString(file, "");
    }

    public static void copyFile(File file, File file2) throws IOException {
        byte[] bArr = new byte[524288];
        File parentFile = file2.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (file2.isDirectory()) {
            file2 = new File(file2, file.getName());
        }
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            fileOutputStream = new FileOutputStream(file2);
            while (true) {
                int read = fileInputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(bArr, 0, read);
            }
        } finally {
            closeQuietly(fileInputStream);
            closeQuietly(fileOutputStream);
        }
    }

    public static boolean writeString(File file, String str) {
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file);
            fileWriter.write(str, 0, str.length());
        } catch (Throwable th) {
            printIfDebug(th, false);
            closeQuietly(fileWriter);
            return false;
        }
        closeQuietly(fileWriter);
        return true;
    }

    public static boolean writeBytes(File file, byte[] bArr) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bArr);
            fileOutputStream.flush();
        } catch (Throwable th) {
            printIfDebug(th, false);
            closeQuietly(fileOutputStream);
            return false;
        }
        closeQuietly(fileOutputStream);
        return true;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable th) {
                printIfDebug(th, true);
            }
        }
    }

    public static void scheduleInit() {
        HandlerDispatcher.postDelayed(0, new TaskRunnable(800), 15000L);
    }

    public static void handleEvent(int event) {
        if (event != 800) {
            return;
        }
        loadProcessInfo();
    }

    public static void syncToNative() {
        if (CrashStateManager.nativeMode && inited) {
            JNIBridge.set(123, resolvedPath);
            JNIBridge.set(124, processInfo);
        }
    }

    // Runs a command once; if its output holds a path, a second command is run on that path.
    private static void loadProcessInfo() {
        if (inited) {
            return;
        }
        synchronized (lock) {
            if (inited) {
                return;
            }
            String execForOutput = execForOutput(new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")});
            if (!isEmpty(execForOutput)) {
                String trim = execForOutput.trim();
                int indexOf = trim.indexOf(32);
                if (indexOf > 0 && trim.contains(StringDecoder.decode(""))) {
                    int indexOf2 = trim.indexOf(47, indexOf + 1);
                    if (indexOf2 > 0) {
                        resolvedPath = trim.substring(indexOf2);
                        String execForOutput2 = execForOutput(new String[]{StringDecoder.decode(""), StringDecoder.decode(""), resolvedPath});
                        if (!isEmpty(execForOutput2)) {
                            processInfo = execForOutput2.trim();
                        }
                    }
                }
            }
            inited = true;
        }
        syncToNative();
    }

    private static String execForOutput(String[] strArr) {
        String str = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            Process exec = Runtime.getRuntime().exec(strArr);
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
            str = stringBuilder.toString().trim();
        } catch (Throwable th) {
            printIfDebug(th, false);
        } finally {
            closeQuietly(bufferedReader);
            closeQuietly(inputStreamReader);
        }
        return str;
    }
}
