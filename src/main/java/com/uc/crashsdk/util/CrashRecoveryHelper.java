/*
 * Runs a delayed check that builds a key/value record of the app (client id, package, process
 * name, version), encrypts it with AES under a 16-byte key, posts it to a target read from the
 * crash directory, and decrypts the reply. scheduleCheck posts task 500 to dispatcher thread 0,
 * and TaskRunnable routes it back to handleTask, which runs checkAndReport under sLock.
 * checkAndReport reads a stored status line and skips the network round trip when that status is
 * recent and says so; otherwise it writes a new status line and applies settings found in the
 * reply. The resulting sEnabled is what isEnabled reports, and sCache holds the post target, which
 * a reply line may replace.
 */
package com.uc.crashsdk.util;

import android.os.Process;
import app.crypto2.StringDecoder;
import com.uc.crashsdk.CrashConfig;
import com.uc.crashsdk.CrashHandler;
import com.uc.crashsdk.CrashInfoManager;
import com.uc.crashsdk.CrashStateManager;

import java.util.Locale;

public class CrashRecoveryHelper {
    private static final boolean $assertionsDisabled;
    private static boolean sEnabled;
    private static boolean sChecked;
    private static final Object sLock = new Object();
    private static String sHeadText;
    private static String sTailText;
    private static String sCheckString;
    private static final Object sCacheLock = new Object();
    private static String sCache;

    /**
     * Waits 15 minutes (900000 ms) once setup is done, otherwise 90 seconds (90000 ms), then runs
     * task 500 on dispatcher thread 0, which TaskRunnable.run sends to handleTask.
     */
    public static void scheduleCheck() {
        final long delay = CrashStateManager.isSetupDone() ? 900000L : 90000L;
        HandlerDispatcher.postDelayed(0, new TaskRunnable(500), delay);
    }

    /**
     * Joins a decoded prefix, sTailText, another decoded piece and sHeadText in that order, both
     * texts being set in the static block; any failure is logged and yields an empty string
     * instead of an exception.
     */
    public static String buildHeader() {
        try {
            return StringDecoder.decode("") + CrashRecoveryHelper.sTailText + StringDecoder.decode("") + CrashRecoveryHelper.sHeadText;
        } catch (Throwable t) {
            FileUtils.logThrowable(t);
            return "";
        }
    }

    // Third four-byte part of the payload key.
    public static byte[] getKeyBytes() {
        return new byte[] { 0, 0, 0, 0 };
    }

    /**
     * Returns true at once when a dump is ready or in the main process; otherwise
     * checkAndReport(true) can refresh sEnabled from the stored status without any network call.
     * Exceptions are swallowed, so the last known sEnabled is returned.
     */
    public static boolean isEnabled() {
        try {
            if (CrashHandler.isDumpReady() || CrashStateManager.isMainProcess()) {
                return true;
            }
            checkAndReport(true);
        } catch (Throwable t) {}
        return CrashRecoveryHelper.sEnabled;
    }

    /**
     * Fills sCache lazily: only while it is empty does it take sCacheLock and read from the crash
     * directory path, using a name picked by alternate mode plus a decoded suffix. The same lock
     * guards the replacement in checkAndReport, so a fresh read and a value taken from a reply
     * don't interleave.
     */
    private static String loadCachedInfo() {
        if (FileUtils.isEmpty(CrashRecoveryHelper.sCache)) {
            synchronized (CrashRecoveryHelper.sCacheLock) {
                String s2 = StringDecoder.decode("");
                if (CrashConfig.isAlternateMode()) {
                    s2 = StringDecoder.decode("");
                }
                final String cachedInfo = s2 + StringDecoder.decode("");
                CrashRecoveryHelper.sCache = FileUtils.readValueOrDefault(CrashStateManager.getCrashDirPath(), cachedInfo, true);
            }
        }
        return CrashRecoveryHelper.sCache;
    }

    /**
     * Returns the decrypted reply text, or null when encryption, the target lookup, the post or
     * decryption fails. The same 16-byte key encrypts the request and decrypts the reply, so both
     * directions depend on it staying unchanged.
     */
    private static String buildPayload() {
        final StringBuilder sb = new StringBuilder();
        // appendField joins the fields into one delimited key/value string, and the order of these
        // calls is the order of the fields in the encrypted text.
        appendField(sb, StringDecoder.decode(""), CrashConfig.getClientId());
        appendField(sb, StringDecoder.decode(""), CrashInfoManager.appPackageName);
        appendField(sb, StringDecoder.decode(""), CrashHandler.getCurrentProcessName());
        appendField(sb, StringDecoder.decode(""), CrashInfoManager.getVersionName());
        appendField(sb, StringDecoder.decode(""), StringDecoder.decode(""));
        appendField(sb, StringDecoder.decode(""), StringDecoder.decode(""));
        appendField(sb, StringDecoder.decode(""), StringDecoder.decode(CrashConfig.isAlternateMode() ? "" : ""));
        appendField(sb, StringDecoder.decode(""), StringDecoder.decode(""));
        final String string = sb.toString();
        // 16-byte key assembled from four 4-byte parts
        final byte[] array = new byte[16];
        // Offsets 0, 4, 8 and 12 decide where each part lands, so reordering these calls changes
        // the key and the reply can no longer be decrypted.
        CryptoUploader.copyFourBytes(array, 0, StatsStore.emptyBytes());
        CryptoUploader.copyFourBytes(array, 4, CryptoUploader.emptyBytes());
        CryptoUploader.copyFourBytes(array, 8, getKeyBytes());
        CryptoUploader.copyFourBytes(array, 12, CrashInfoManager.getEmptyByteArray());
        byte[] aesProcess;
        try {
            // true selects encryption here; the reply is decrypted below with false and the same
            // key.
            aesProcess = CryptoUploader.aesProcess(string.getBytes(), array, true);
        } catch (Throwable t) {
            FileUtils.logError(t);
            aesProcess = null;
        }
        if (aesProcess == null) {
            return null;
        }
        final String loadCachedInfo = loadCachedInfo();
        if (loadCachedInfo == null) {
            return null;
        }
        // A null reply ends the attempt; otherwise the reply bytes replace the request bytes in
        // aesProcess before decryption.
        final byte[] httpPost = CryptoUploader.httpPost(loadCachedInfo, aesProcess);
        if ((aesProcess = httpPost) == null) {
            return null;
        }
        byte[] aesProcess2;
        try {
            aesProcess2 = CryptoUploader.aesProcess(aesProcess, array, false);
        } catch (Throwable t2) {
            FileUtils.logError(t2);
            aesProcess2 = null;
        }
        if (aesProcess2 != null) {
            // Decodes with the platform default charset, the same one string.getBytes() used for
            // the request.
            return new String(aesProcess2);
        }
        return null;
    }

    /**
     * Only task 500 does work. sCheckString is cleared first so that whatever is recorded
     * afterwards comes from this run alone, and the whole check holds sLock so overlapping runs
     * can't mix their results.
     */
    public static void handleTask(final int n) {
        if (n != 500) {
            if (!CrashRecoveryHelper.$assertionsDisabled) {
                throw new AssertionError();
            }
        }
        else {
            synchronized (CrashRecoveryHelper.sLock) {
                CrashRecoveryHelper.sCheckString = null;
                // Passes false when the target-process check holds, which lets checkAndReport go
                // past the stored-status shortcut and make the request when the status calls for
                // it.
                checkAndReport(!CrashStateManager.isTargetProcessCheck());
                if (FileUtils.notEmpty(CrashRecoveryHelper.sCheckString)) {
                    StatsStore.recordStartup(CrashRecoveryHelper.sCheckString);
                }
            }
        }
    }

    /**
     * Once called with false, sChecked becomes true and every later call returns false at once;
     * calls with true leave it unset so they can repeat. Returns false when already checked,
     * skipped by the flag test, not due, when the stored status carries this process id, or when
     * the reply lacks the expected marker.
     */
    private static boolean checkAndReport(final boolean b) {
        if (CrashRecoveryHelper.sChecked) {
            return false;
        }
        CrashRecoveryHelper.sChecked = !b;
        // Both conditions must hold to skip: extraInfo equal to a decoded value and flag bit
        // 536870912 (0x20000000) set.
        if (CrashInfoManager.extraInfo.equals(StringDecoder.decode("")) && CrashStateManager.hasFlag(536870912)) {
            return false;
        }
        if (!CrashStateManager.shouldReportNow()) {
            return false;
        }
        final String rootDirPath = CrashStateManager.getRootDirPath();
        // Stored state: "<status> <timestamp> <pid>"
        final String xorHeader = XorFileUtil.readTextFile(rootDirPath);
        String s = null;
        long n = 0L;
        int n2;
        String[] split;
        // The line must split into exactly three space-separated parts. With a limit of 4, a line
        // with more parts gives length 4 and falls back to timestamp 0 and pid 0.
        if (FileUtils.notEmpty(xorHeader) && (split = xorHeader.split(" ", 4)).length == 3) {
            s = split[0];
            n = FileUtils.parseLong(split[1]);
            n2 = (int)FileUtils.parseLong(split[2]);
        }
        else {
            n2 = 0;
        }
        // sEnabled starts true on every pass and is lowered only by particular stored statuses or
        // by the reply.
        CrashRecoveryHelper.sEnabled = true;
        boolean b2;
        // A status younger than 3 days (259200000 ms) decides whether the request is skipped (b2
        // false) or still made, according to which decoded status it holds. A missing or malformed
        // file leaves the timestamp at 0, which is always older, so b2 becomes true.
        if (System.currentTimeMillis() - n < 259200000L) {
            if (!StringDecoder.decode("").equals(s)) {
                if (!StringDecoder.decode("").equals(s)) {
                    if (StringDecoder.decode("").equals(s)) {
                        CrashRecoveryHelper.sEnabled = false;
                    }
                    b2 = true;
                }
                else {
                    CrashRecoveryHelper.sEnabled = false;
                    b2 = false;
                }
            }
            else {
                b2 = false;
            }
        }
        else {
            b2 = true;
        }
        // Callers passing true stop here, with sEnabled set from the stored status alone.
        if (!b2 || b) {
            return true;
        }
        // A status whose pid matches this process means this process already wrote it, so no
        // second request is made.
        if (n2 == Process.myPid()) {
            return false;
        }
        // Each outcome below overwrites sCheckString with its own decoded label, which handleTask
        // then passes to StatsStore.recordStartup.
        CrashRecoveryHelper.sCheckString = StringDecoder.decode("");
        final String buildPayload = buildPayload();
        // A null reply and a reply without the required marker get different labels, and neither
        // writes the status file.
        if (buildPayload == null || !buildPayload.contains(StringDecoder.decode(""))) {
            if (buildPayload == null) {
                CrashRecoveryHelper.sCheckString = StringDecoder.decode("");
            }
            else {
                CrashRecoveryHelper.sCheckString = StringDecoder.decode("");
            }
            return false;
        }
        String s2;
        // A second marker in the reply sets sEnabled; without it sEnabled is cleared and the new
        // status and label depend on the previous stored status s.
        if (buildPayload.contains(StringDecoder.decode(""))) {
            CrashRecoveryHelper.sEnabled = true;
            s2 = StringDecoder.decode("");
            CrashRecoveryHelper.sCheckString = StringDecoder.decode("");
        }
        else {
            CrashRecoveryHelper.sEnabled = false;
            if (StringDecoder.decode("").equals(s)) {
                s2 = StringDecoder.decode("");
                CrashRecoveryHelper.sCheckString = StringDecoder.decode("");
            }
            else {
                s2 = StringDecoder.decode("");
                CrashRecoveryHelper.sCheckString = StringDecoder.decode("");
            }
        }
        // Writes status, current time and pid with Locale.US so the numbers come out as plain
        // digits that the parsing above can read back.
        XorFileUtil.writeTextFile(rootDirPath, String.format(Locale.US, StringDecoder.decode(""), s2, System.currentTimeMillis(), Process.myPid()));
        if (!FileUtils.notEmpty(buildPayload)) {
            return true;
        }
        int n5;
        // The reply is split into at most 30 pieces, the last holding any remainder. Each piece is
        // then split once into key and value, and pieces without a separator are ignored.
        String[] lines = buildPayload.split(StringDecoder.decode(""), 30), array = lines;
        for (int j = 0; j < array.length; ++j) {
            final String[] splitPair = array[j].split(StringDecoder.decode(""), 2);
            if (splitPair.length == 2) {
                final String trim = splitPair[0].trim();
                final String trim2 = splitPair[1].trim();
                // n5 marks values that start with a required prefix. The first three keys are
                // applied only when it is set, while the fourth key's value is passed on
                // regardless.
                if (FileUtils.notEmpty(trim2) && trim2.startsWith(StringDecoder.decode(""))) {
                    n5 = 1;
                }
                else {
                    n5 = 0;
                }
                if (StringDecoder.decode("").equals(trim)) {
                    if (n5 != 0) {
                        CrashHandler.setLastInfo(trim2, false);
                    }
                }
                else if (StringDecoder.decode("").equals(trim)) {
                    if (n5 != 0) {
                        StatsStore.setProcessTag(trim2);
                    }
                }
                else if (StringDecoder.decode("").equals(trim)) {
                    if (n5 != 0) {
                        // The new target replaces sCache and is written to the crash directory
                        // under sCacheLock, so later calls to loadCachedInfo use it.
                        synchronized (CrashRecoveryHelper.sCacheLock) {
                            CrashRecoveryHelper.sCache = trim2;
                            XorFileUtil.writeTextFile(CrashStateManager.getCrashDirPath(), CrashRecoveryHelper.sCache + "\n");
                        }
                    }
                }
                else if (StringDecoder.decode("").equals(trim)) {
                    CrashHandler.appendLine(trim2);
                }
            }
        }
        return true;
    }

    /**
     * Writes key, a decoded separator, then value, and puts a decoded delimiter before every field
     * except the first, so the result has no leading delimiter.
     */
    private static StringBuilder appendField(final StringBuilder sb, final String s, final String s2) {
        if (sb.length() > 0) {
            sb.append(StringDecoder.decode(""));
        }
        sb.append(s);
        sb.append(StringDecoder.decode(""));
        sb.append(s2);
        return sb;
    }

    static {
        $assertionsDisabled = true;
        // sEnabled defaults to true, so isEnabled reports enabled until a check lowers it.
        CrashRecoveryHelper.sEnabled = true;
        CrashRecoveryHelper.sHeadText = StringDecoder.decode("");
        CrashRecoveryHelper.sTailText = StringDecoder.decode("");
        CrashRecoveryHelper.sCheckString = null;
        CrashRecoveryHelper.sCache = null;
    }
}
