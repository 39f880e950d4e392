// Stand-in for the crash SDK's native bridge (com.uc.crashsdk.JNIBridge, backed by a native library that
// isn't here). Native mode is never switched on, so these calls answer "no native side": 0, -1, null, false.
package com.uc.crashsdk;

public final class JNIBridge {
    private JNIBridge() {
    }

    public static long cmd(int what) {
        return 0L;
    }

    public static long cmd(int what, String arg) {
        return 0L;
    }

    public static long nativeCmd(int what, long value, String arg1, String arg2) {
        return 0L;
    }

    public static long nativeSet(int what, long value, String arg1, String arg2) {
        return 0L;
    }

    public static void set(int what, boolean value) {
    }

    public static void set(int what, long value) {
    }

    public static void set(int what, String value) {
    }

    public static String nativeGet(int what, long value, String arg) {
        return null;
    }

    public static void nativeLog(int priority, String tag, String message) {
    }

    public static boolean nativeIsCrashing() {
        return false;
    }

    public static int nativeGenerateUnexpLog(long mode, int maxSize) {
        return 0;
    }

    public static long nativeClientCreateConnection(String path, String type, String category, int flags) {
        return 0L;
    }

    public static void nativeClientCloseConnection(long connection) {
    }

    public static void nativeClientWriteData(long connection, String data) {
    }

    public static String nativeDumpThreads(String threadName, long connection) {
        return null;
    }

    public static int nativeOpenFile(String path) {
        return -1;
    }

    public static boolean nativeLockFile(int fd, boolean lock) {
        return false;
    }

    public static void nativeCloseFile(int fd) {
    }

    public static boolean nativeChangeState(String path, String state, boolean flag) {
        return false;
    }

    public static void nativeSetForeground(boolean foreground) {
    }

    public static void nativeAddHeaderInfo(String name, String value) {
    }

    public static int nativeAddDumpFile(String alias, String path, boolean append, boolean notJava, int types, boolean deleteAfter) {
        return 0;
    }

    public static int nativeAddCallbackInfo(String name, int types, long callback, int data) {
        return 0;
    }

    public static String nativeGetCallbackInfo(String name, long callback, int data, boolean notFromSignal) {
        return null;
    }

    public static int nativeCreateCachedInfo(String name, int max, int types) {
        return 0;
    }

    public static boolean nativeAddCachedInfo(String name, String value) {
        return false;
    }
}
