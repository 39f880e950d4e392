/*
 * Reports signs of a rooted device through two separate checks. hasRootBinaries compares one
 * system property, read by reflection, with a fixed value, then tests whether any of eight fixed
 * file paths exists. hasRootProcessOrApp scans a file found through this process's pid for entries
 * containing three markers, then asks PackageManager about seven package names. Both return true
 * at the first sign found.
 */
package app.pkginfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.annotation.WorkerThread;

import app.crypto2.StringDecoder;
import app.download.file2.DownloadUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class RootDetector {
    public static Boolean rootCheckCache;

    public static boolean hasRootBinaries() {
        String propertyValue;
        try {
            Object value = Class.forName(StringDecoder.decode("")).getMethod(StringDecoder.decode(""), String.class).invoke(null, DownloadUtils.hexToString(StringDecoder.decode("")));
            // Any reflection failure leaves the value null, so the check goes on to the file paths
            // rather than throwing.
            propertyValue = value != null ? (String) value : null;
        } catch (Exception e) {
            propertyValue = null;
        }
        if (propertyValue != null && StringDecoder.decode("").equals(propertyValue)) {
            return true;
        }
        // The paths are hex-encoded and decoded on every call; the loop below returns true at the
        // first path that exists and false after all eight.
        String[] pathArr = {DownloadUtils.hexToString(StringDecoder.decode("")), DownloadUtils.hexToString(StringDecoder.decode("")), DownloadUtils.hexToString(StringDecoder.decode("")), DownloadUtils.hexToString(StringDecoder.decode("")), DownloadUtils.hexToString(StringDecoder.decode("")), DownloadUtils.hexToString(StringDecoder.decode("")), DownloadUtils.hexToString(StringDecoder.decode("")), DownloadUtils.hexToString(StringDecoder.decode(""))};
        int i = 0;
        while (true) {
            if (i < 8) {
                if (new File(pathArr[i]).exists()) {
                    return true;
                }
                i++;
            } else {
                return false;
            }
        }
    }

    /**
     * Reads a file and queries PackageManager, so it is marked to run off the main thread.
     */
    @WorkerThread
    public static boolean hasRootProcessOrApp(Context context) {
        try {
            HashSet hashSet = new HashSet();
            // The path puts Process.myPid() between two fixed parts, so it reads a file about the
            // current process.
            BufferedReader bufferedReader = new BufferedReader(new FileReader(new StringBuilder().append(StringDecoder.decode("")).append(Process.myPid()).append(StringDecoder.decode("")).toString()));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // Keeps only lines ending in either of two suffixes and stores the text after the
                // last space, so the set checks each entry only once.
                if (line.endsWith(StringDecoder.decode("")) || line.endsWith(StringDecoder.decode(""))) {
                    hashSet.add(line.substring(line.lastIndexOf(" ") + 1));
                }
            }
            bufferedReader.close();
            Iterator it = hashSet.iterator();
            while (it.hasNext()) {
                String line = (String) it.next();
                if (line.contains(DownloadUtils.hexToString(StringDecoder.decode(""))) || line.contains(DownloadUtils.hexToString(StringDecoder.decode(""))) || line.contains(DownloadUtils.hexToString(StringDecoder.decode("")))) {
                    return true;
                }
            }
        } catch (Exception e) {
            // An unreadable file falls through to the package check.
        }
        List<String> asList = Arrays.asList(DownloadUtils.hexToString(StringDecoder.decode("")), DownloadUtils.hexToString(StringDecoder.decode("")), DownloadUtils.hexToString(StringDecoder.decode("")), DownloadUtils.hexToString(StringDecoder.decode("")), DownloadUtils.hexToString(StringDecoder.decode("")), DownloadUtils.hexToString(StringDecoder.decode("")), DownloadUtils.hexToString(StringDecoder.decode("")));
        PackageManager packageManager = context.getPackageManager();
        boolean packageExists = false;
        Iterator it2 = asList.iterator();
        while (true) {
            if (!it2.hasNext()) {
                break;
            }
            try {
                // A missing package throws NameNotFoundException, which is caught for each name so
                // the loop moves on; the first package found ends the search.
                if (packageManager.getPackageInfo((String) it2.next(), 0) != null) {
                    packageExists = true;
                    break;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packageExists;
    }
}
