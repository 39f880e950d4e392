// Stand-in for the crash SDK's public log-type flags (com.uc.crashsdk.export.LogType): the bits that
// CrashInfoManager tests, adds and removes.
package com.uc.crashsdk.export;

public final class LogType {
    public static final int NATIVE_TYPE = 1;
    public static final int JAVA_TYPE = 16;
    public static final int UNEXP_TYPE = 256;
    public static final int ANR_TYPE = 1048576;

    private LogType() {
    }

    public static boolean isForNative(int types) {
        return (types & NATIVE_TYPE) != 0;
    }

    public static boolean isForJava(int types) {
        return (types & JAVA_TYPE) != 0;
    }

    public static boolean isForUnexp(int types) {
        return (types & UNEXP_TYPE) != 0;
    }

    public static boolean isForANR(int types) {
        return (types & ANR_TYPE) != 0;
    }

    public static int addType(int types, int type) {
        return types | type;
    }

    public static int removeType(int types, int type) {
        return types & ~type;
    }
}
