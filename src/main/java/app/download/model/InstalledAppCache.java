/*
 * Remembers recently installed packages for thirty minutes and matches them against ad records.
 * addInstalled looks up a package's version and label and appends an entry stamped with the
 * current time. prune drops stale entries from the head before each public operation. findMatch
 * and matchEntry compare entries against a record's creation time. matchEntry ranks matches by
 * label, package name, package-name tokens, version name and version code, pairing the best one
 * with a status code. Iteration and mutation of the list synchronize on it.
 */
package app.download.model;
import app.download2.AppUtils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;

import app.download2.DownloadHost;
import app.ad.download.core.manager.ActionDialog;
import app.model.item.ItemRecord;
import app.crypto2.StringDecoder;

import java.util.Iterator;
import java.util.LinkedList;

public class InstalledAppCache {
    /**
     * Double-checked locking; volatile makes the instance built under the lock visible to other
     * threads.
     */
    public static volatile InstalledAppCache instance;

    /**
     * Filled in time order by addInstalled, which lets prune stop at the first fresh entry.
     */
    public final LinkedList<AppEntry> entries;

    /**
     * Tokens that tokenOverlap skips when counting shared tokens.
     */
    public static final String[] stopTokens = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
    /**
     * Parallel to matchEntry's six result slots; slot i yields statusCodes[i], so label equality
     * gives 3101 and version-code equality gives 3203.
     */
    public static final int[] statusCodes = new int[]{3101, 3102, 3103, 3201, 3202, 3203};

    public static InstalledAppCache getInstance() {
        if (instance == null)
            synchronized (InstalledAppCache.class) {
                if (instance == null)
                    instance = new InstalledAppCache();
            }
        return instance;
    }

    public InstalledAppCache() {
        this.entries = new LinkedList<>();
    }

    // True when at least two non-stop tokens of left also occur in right
    public static boolean tokenOverlap(String left, String right) {
        // Both strings are split on the same decoded separator. rIdx is a cursor into right that
        // advances only when a token matches exactly at the cursor, so later tokens search from
        // there on. For example, left [x, y, z] against right [x, y] matches x at 0 (overlap 1,
        // cursor 1), then y at 1 (overlap 2), and returns true. A null input throws, is caught,
        // and gives false.
        try {
            String[] leftParts = left.split(StringDecoder.decode(""));
            String[] rightParts = right.split(StringDecoder.decode(""));
            if (leftParts.length == 0 || rightParts.length == 0) return false;
            int overlap = 0;
            int rIdx = 0;
            for (String token : leftParts) {
                boolean matchedStopLike = false;
                for (String stop : stopTokens) {
                    if (stop.equals(token)) {
                        // A stop token in left is skipped, and the cursor steps past the same stop
                        // token if it sits at the cursor in right.
                        if (rIdx < rightParts.length && stop.equals(rightParts[rIdx]))
                            rIdx++;
                        matchedStopLike = true;
                        break;
                    }
                }
                if (matchedStopLike)
                    continue;
                int scan = rIdx;
                // Every occurrence from the cursor on counts, so one token repeated twice in right
                // is enough to reach two.
                while (scan < rightParts.length) {
                    if (token.equals(rightParts[scan])) {
                        if (scan == rIdx)
                            rIdx++;
                        overlap++;
                        if (overlap >= 2)
                            return true;
                    }
                    scan++;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the first entry, in insertion order, recorded strictly after the record's createdAt,
     * or null if there is none.
     */
    public AppEntry findMatch(ItemRecord adModel) {
        prune();
        synchronized (entries) {
            for (AppEntry entry : entries) {
                if (entry.timestamp > adModel.createdAt)

                    return entry;
            }
        }
        return null;
    }

    public void addInstalled(String pkgName) {
        prune();
        if (TextUtils.isEmpty(pkgName))
            return;
        AppEntry entry = null;
        try {
            PackageManager pm = ActionDialog.getAppContext().getPackageManager();

            // A package that is not installed throws NameNotFoundException, which is caught below,
            // so nothing is added.
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
            if (pkgInfo != null) {
                entry = new AppEntry(pkgName, pkgInfo.versionCode, pkgInfo.versionName,
                        (String) pm.getApplicationLabel(pkgInfo.applicationInfo), System.currentTimeMillis());
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (entry != null) {
            synchronized (entries) {
                entries.add(entry);
            }
        }
    }

    // Finds the best matching entry; a lower slot in result wins and statusCodes tells how it matched
    public Pair<AppEntry, Integer> matchEntry(ItemRecord adModel) {
        // A lower slot wins whatever order entries are scanned in. The loop fills slots as entries
        // are seen and stops at the first label or package-name hit; the first filled slot is then
        // returned. Fields missing on the record are resolved once through
        // AppUtils.getPackageInfoFor and reused for later entries.
        try {
            prune();
            if (entries.isEmpty()) return null;
            String appName = adModel.token;
            String pkg = adModel.summary;
            String verName = adModel.kind;
            int vCode = adModel.type;
            PackageInfo resolvedInfo = null;
            AppEntry[] result = new AppEntry[statusCodes.length];
            synchronized (entries) {
                for (AppEntry entry : entries) {
                    // Entries recorded before the record was created are ignored; unlike
                    // findMatch, an entry with an equal time still passes.
                    if (entry.timestamp < adModel.createdAt)
                        continue;
                    if (TextUtils.isEmpty(appName)) {
                        if (resolvedInfo == null)
                            resolvedInfo = AppUtils.getPackageInfoFor(adModel);
                        if (resolvedInfo != null) {
                            try {
                                PackageManager pm = ActionDialog.getAppContext().getPackageManager();
                                appName = (String) pm.getApplicationLabel(resolvedInfo.applicationInfo);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(entry.appLabel)) {
                        String candidate = appName.toLowerCase();
                        // Entry labels were lowercased in AppEntry, so lowercasing the record's
                        // name makes this comparison case-insensitive.
                        if (candidate.equals(entry.appLabel)) {
                            result[0] = entry;
                            // Equal or contained labels end the scan, so no later entry can
                            // replace slot 0 or 1.
                            break;
                        }
                        if (candidate.contains(entry.appLabel) || entry.appLabel.contains(candidate)) {
                            result[1] = entry;
                            break;
                        }
                    }
                    if (TextUtils.isEmpty(pkg)) {
                        if (resolvedInfo == null)
                            resolvedInfo = AppUtils.getPackageInfoFor(adModel);
                        if (resolvedInfo != null)
                            pkg = resolvedInfo.packageName;
                    }
                    if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(entry.packageName)) {
                        String candidate = pkg.toLowerCase();
                        // Containment counts either way; for example, record package a.b against
                        // entry a.b.lite fills slot 2 and ends the scan.
                        if (candidate.contains(entry.packageName) || entry.packageName.contains(candidate)) {
                            result[2] = entry;
                            break;
                        }
                        // Once a token-overlap match exists, later entries with both package names
                        // present skip the token, version-name and version-code checks, though
                        // they can still fill slots 0 to 2.
                        if (result[3] != null) continue;
                        if (tokenOverlap(candidate, entry.packageName)) {
                            result[3] = entry;
                            continue;
                        }
                    }
                    // Only the first entry with an equal version name fills slot 4; after that,
                    // later entries stop here once the label and package checks are done.
                    if (result[4] != null) continue;
                    if (TextUtils.isEmpty(verName)) {
                        if (resolvedInfo == null)
                            resolvedInfo = AppUtils.getPackageInfoFor(adModel);
                        if (resolvedInfo != null) verName = resolvedInfo.versionName;
                    }
                    if (!TextUtils.isEmpty(verName) && !TextUtils.isEmpty(entry.versionName)) {
                        String candidate = verName.toLowerCase();
                        if (candidate.equals(entry.versionName)) {
                            result[4] = entry;
                            continue;
                        }
                    }
                    if (result[5] != null) continue;
                    // A non-positive version code counts as unknown and is taken from the resolved
                    // package info when possible.
                    if (vCode <= 0) {
                        if (resolvedInfo == null)
                            resolvedInfo = AppUtils.getPackageInfoFor(adModel);
                        if (resolvedInfo != null) vCode = resolvedInfo.versionCode;
                    }
                    // The code is compared even if it stays unresolved, so an unknown 0 matches an
                    // entry whose versionCode is 0.
                    if (vCode == entry.versionCode)
                        result[5] = entry;
                }
            }
            // The first non-null slot wins and is paired with the status code at the same index.
            for (int i = 0; i < statusCodes.length; i++) {
                if (result[i] != null)
                    return new Pair<>(result[i], statusCodes[i]);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    // Drops entries older than 30 minutes from the head of the list
    public final void prune() {
        // Relies on the time order kept by addInstalled; an entry exactly 1800000 ms old is kept.
        long now = System.currentTimeMillis();
        synchronized (entries) {
            Iterator<AppEntry> it = entries.iterator();
            while (it.hasNext()) {
                AppEntry entry = it.next();
                if (now - entry.timestamp > 1800000L)
                    it.remove();
                else
                    return;
            }
        }
    }

    /**
     * Removes only the first entry with exactly this package name; later duplicates of the same
     * package stay.
     */
    public void removePackage(String pkgName) {
        prune();
        if (TextUtils.isEmpty(pkgName))
            return;
        synchronized (entries) {
            Iterator<AppEntry> it = entries.iterator();
            while (it.hasNext()) {
                AppEntry entry = it.next();
                if (pkgName.equals(entry.packageName)) {
                    it.remove();
                    return;
                }
            }
        }
    }

    /**
     * Snapshot of an installed package. versionName and appLabel are lowercased at construction so
     * matchEntry can compare them with lowercased record values; packageName is kept as given.
     */
    public static class AppEntry {
        public final String packageName;
        public final int versionCode;
        public final String versionName;
        public final String appLabel;
        public final long timestamp;

        public AppEntry(String pkg, int code, String name, String label, long ts) {
            this.packageName = pkg;
            this.versionCode = code;
            this.versionName = name != null ? name.toLowerCase() : null;
            this.appLabel = label != null ? label.toLowerCase() : null;
            this.timestamp = ts;
        }
    }
}
