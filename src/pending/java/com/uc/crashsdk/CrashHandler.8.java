package com.uc.crashsdk;

import android.os.Debug;
import android.os.Process;
import app.crypto2.StringDecoder;
import com.uc.crashsdk.util.CrashLog;
import com.uc.crashsdk.util.CrashRecoveryHelper;
import com.uc.crashsdk.util.FileUtils;
import java.io.File;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

// Uncaught-exception handling: logs the error, writes the crash report and then
// terminates the process.
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final AtomicBoolean crashInProgress = new AtomicBoolean(false);
	private static boolean finished;
	private static boolean debugMode;
	private static boolean reportPending;
	private static Thread.UncaughtExceptionHandler defaultHandler;
	private static Throwable pendingThrowable;
	private static String buildId;
	private static String cpuAbi;
	private static int crashCount;
	private static int counter;

	public static final class FileTimeComparator implements Comparator {

		@Override // java.util.Comparator
		public final int compare(Object obj, Object obj2) {
			File file = (File) obj;
			File file2 = (File) obj2;
			if (file.lastModified() > file2.lastModified()) {
				return 1;
			}
			return file.lastModified() < file2.lastModified() ? -1 : 0;
		}

		private FileTimeComparator() {
		}

		public FileTimeComparator(byte unused) {
			this();
		}
	}

	public final void handleCrash(Thread thread, Throwable th, boolean handOver) {
		boolean nativeOnly = (debugMode && CrashStateManager.nativeMode) || CrashStateManager.isMainProcess();
		long nativeClientCreateConnection = 0L;
		boolean originalLogged = false;
		try {
			if (crashInProgress.getAndSet(true) && Process.myPid() > 0) {
				// Another crash is already being handled: give it a few seconds, then kill the process.
				CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
				CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
				logError(th);
				int waited = 0;
				while (!finished) {
					try {
						Thread.sleep(1000L);
					} catch (Throwable e) {
						FileUtils.logError(e);
					}
					if (++waited >= 4) {
						break;
					}
				}
				Process.killProcess(Process.myPid());
				return;
			}
			pendingThrowable = th;
			if (!nativeOnly && !CrashRecoveryHelper.isEnabled()) {
				CrashLog.logWarnNative(StringDecoder.decode(""), CrashRecoveryHelper.buildHeader());
				return;
			}
			CrashLog.logErrorNative(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(CrashConfig.getCrashSummary()).append(StringDecoder.decode("")).append(CrashConfig.getCrashSummary()).toString());
			if (CrashConfig.fallbackThrowable != null) {
				CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
				CrashConfig.fallbackThrowable.printStackTrace();
			}
			if (CrashConfig.fallbackCause != null) {
				CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
				CrashConfig.fallbackCause.printStackTrace();
			}
			CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
			try {
				closeLogStreams();
			} catch (Throwable th6) {
				FileUtils.logError(th6);
			}
			boolean isLinked = false;
			String str;
			try {
				isLinked = CrashConfig.isDumpEnabled();
				String customProcessName = CrashConfig.getCustomProcessName();
				String formatReport;
				if (customProcessName == null || customProcessName.equals("")) {
					formatReport = formatReport(getDefaultProcessName());
				} else {
					formatReport = customProcessName;
				}
				str = new StringBuilder().append(CrashConfig.getLogDirPrefix()).append(formatReport).toString();
			} catch (Throwable th7) {
				CrashLog.logErrorNative(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(th7).toString());
				logError(th7);
				CrashLog.logErrorNative(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(th).toString());
				logError(th);
				originalLogged = true;
				str = null;
			}
			if (!nativeOnly) {
				try {
					CrashConfig.prepareCrashState();
					try {
						if (CrashStateManager.isForegroundDirty()) {
							CrashStatsStore.recordState(3);
						} else {
							CrashStatsStore.recordState(4);
						}
					} catch (Throwable th9) {
						FileUtils.logError(th9);
					}
				} catch (Throwable th10) {
					FileUtils.logError(th10);
				}
				try {
					new File(CrashStateManager.getPrimaryStatePath()).createNewFile();
				} catch (Throwable th11) {
					FileUtils.logError(th11);
				}
				if (isLinked) {
					CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
					return;
				}
				if (!checkLibrary(StringDecoder.decode(""))) {
					CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
					return;
				}
				// Without a native client connection the report is written from Java.
				nativeClientCreateConnection = 0L;
			} else {
				if (isLinked) {
					str = StringDecoder.decode("");
					CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
				}
				if (CrashStateManager.nativeMode) {
					nativeClientCreateConnection = JNIBridge.nativeClientCreateConnection(str, StringDecoder.decode(""), null, 0);
				} else {
					nativeClientCreateConnection = 0L;
				}
				if (nativeClientCreateConnection == 0L) {
					CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
					logError(th);
					return;
				}
				if (isLinked) {
					return;
				}
			}
			boolean outOfMemory = th instanceof OutOfMemoryError;
			writeCrashLog(th, str, nativeClientCreateConnection, outOfMemory);
			CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
			if (!CrashStateManager.isMainProcess() && outOfMemory && CrashConfig.shouldDumpHeap()) {
				String name = new File(str).getName();
				String hprofDirPath = CrashConfig.getHprofDirPath();
				File file = new File(hprofDirPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				String format = String.format(Locale.US, StringDecoder.decode(""), hprofDirPath, name);
				CrashLog.logErrorNative(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(format).toString());
				long currentTimeMillis = System.currentTimeMillis();
				try {
					Debug.dumpHprofData(format);
				} catch (Throwable th14) {
					FileUtils.logError(th14);
				}
				CrashLog.logErrorNative(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(System.currentTimeMillis() - currentTimeMillis).append(StringDecoder.decode("")).toString());
			}
		} catch (Throwable th24) {
			CrashLog.logErrorNative(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(th24).toString());
			logError(th24);
			if (!originalLogged) {
				CrashLog.logErrorNative(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(th).toString());
				logError(th);
			}
		} finally {
			if (nativeClientCreateConnection != 0L && CrashStateManager.nativeMode) {
				JNIBridge.nativeClientCloseConnection(nativeClientCreateConnection);
			}
			boolean lockedForDebug = false;
			if (handOver) {
				try {
					if (CrashConfig.shouldRestartOnCrash() && !nativeOnly) {
						lockedForDebug = true;
						waitForCrashDump(true, false);
					}
				} catch (Throwable th2) {
					FileUtils.logError(th2);
				}
			}
			if (!lockedForDebug && !nativeOnly) {
				reportPendingCrash(false);
			}
			try {
				CrashStatsStore.flushAll(false);
			} catch (Throwable th3) {
				FileUtils.logError(th3);
			}
			try {
				boolean isDefaultHandlerAllowed = CrashConfig.isDefaultHandlerAllowed();
				if (!CrashRecoveryHelper.isEnabled()) {
					isDefaultHandlerAllowed = true;
				}
				String message = new StringBuilder(StringDecoder.decode("")).append(isDefaultHandlerAllowed).toString();
				CrashLog.logInfo(StringDecoder.decode(""), message);
				if (isDefaultHandlerAllowed) {
					Thread.UncaughtExceptionHandler handler = defaultHandler;
					if (handler != null) {
						handler.uncaughtException(thread, th);
					}
				}
				if (CrashStateManager.isForegroundDirty() && !nativeOnly) {
					CrashStateManager.setCustomData(FileUtils.getAppContext());
				}
			} catch (Throwable th4) {
				FileUtils.logError(th4);
			}
			finished = true;
			if (Process.myPid() > 0) {
				Process.killProcess(Process.myPid());
			}
		}
	}
}
