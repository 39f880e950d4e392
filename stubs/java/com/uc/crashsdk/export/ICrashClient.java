// Stand-in for the crash SDK's client callback interface (com.uc.crashsdk.export.ICrashClient): the
// callbacks CrashCallbackHub makes.
package com.uc.crashsdk.export;

import java.io.File;

public interface ICrashClient {
    void onLogGenerated(File file, String type);

    void onClientProcessLogGenerated(String processName, File file, String type);

    File onBeforeUploadLog(File file);

    void onCrashRestarting(boolean restarting);

    void onAddCrashStats(String type, int successful, int failed);

    String onGetCallbackInfo(String task, boolean fromSignal);
}
