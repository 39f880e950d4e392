/*
 * Turns Wi-Fi scans and cell tower data into a network location fix, using a local cache, a remote
 * server and an optional sensor tracker. initialize() creates the scanners, cache, parser and
 * filter; init() and setConfig() apply request and scan settings; start() registers the scan
 * receiver, primes both scanners and loads the cache from its database. Each locate() call builds
 * a summary key from the current cell and access points, tries the cache, then requestServer(),
 * then the cache again in fallback mode, and grades and stores the result. logBuffer, bssidBuffer,
 * lastLocation, lastFixTime and errorCode are shared instance state that these methods read and
 * overwrite across calls. stop() tears everything down and clears context, so initialize() must
 * run again before the next use.
 */
package app.report2;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.crypto2.StringDecoder;
import app.location.ext.ExtendedLocation;
import app.location.ext.LocationConfig;
import app.text.StringAppender;
import app.event.AdEventLogger;

@SuppressLint("NewApi")
public final class LocationCore {

    /**
     * Permission names checked by locate() when no cell or Wi-Fi data is available; every entry
     * must be granted for the diagnosis to move past the permission step.
     */
    public static String[] permissions = {StringDecoder.decode(""), StringDecoder.decode("")};
    public static String serviceTag = StringDecoder.decode("");
    public Handler handler;
    public String sessionTag;
    public LocationCollector gpsTracker;
    public Context context = null;
    public ConnectivityManager connectivityManager = null;
    public WifiScanner wifiScanner = null;
    public CellScanner cellScanner = null;
    /**
     * Local location cache: locate() queries it before and after the server request, records the
     * server's scan key and serving cell in it, and writes each result back through storeEntry().
     */
    public LocationCache2 reporter = null;
    public LocationParser responseParser = null;
    /**
     * Latest Wi-Fi scan list, copied from wifiScanner by locate(), start() and isScanEmpty();
     * stop() clears it.
     */
    public ArrayList<ScanResult> scanResults = new ArrayList<>();
    public WifiScanReceiver scanReceiver = null;
    public LocationConfig config = new LocationConfig();
    /**
     * Last fix handed out; locate() returns it again while the throttle window is open, and the
     * cache lookups receive it as a reference.
     */
    public LocationRecord lastLocation = null;
    /**
     * Elapsed-realtime of the last server request, set only by requestServer() just before
     * sending; it drives the 800 ms reuse window, the 20 s needUpload test and the timeout
     * classification.
     */
    public long lastFixTime = 0L;
    /**
     * Counts locate() calls so that the one-time system setting adjustment runs on the first call
     * only.
     */
    public int callCount = 0;
    public NetworkReport cellCollector = null;
    /**
     * Set to true by start() when its permission check passes; gates the first-call setting
     * adjustment in locate().
     */
    public boolean scanAllowed = false;
    public String statusText = null;
    public RequestBuilder cache = null;
    /**
     * Diagnostic text for one locate() call: cleared at its start, appended to by every branch and
     * by requestServer(), and copied into the subtype of returned error records.
     */
    public StringBuilder logBuffer = new StringBuilder();
    /**
     * cellEnabled, passiveEnabled, forceCache and mode mirror the last applied config; setConfig()
     * compares new values against them to decide whether cached state must be dropped.
     */
    public boolean cellEnabled = true;
    public boolean passiveEnabled = true;
    public LocationConfig.LocationMode mode = LocationConfig.LocationMode.DEFAULT;
    public boolean forceCache = true;
    public WifiInfo currentWifi = null;
    public boolean wifiConnected = true;
    /**
     * Summary key of the last locate() call, kept even when empty, and passed to the cache lookups
     * and storeEntry().
     */
    public String wifiSummary = null;
    public StringBuilder bssidBuffer = null;
    /**
     * Error type used by locate() when no summary can be built; each failing branch overwrites it
     * and nothing resets it between calls, so it starts at 12.
     */
    public int errorCode = 12;
    /**
     * When false, the next locate() skips the reuse window once and sets it back to true;
     * setConfig() clears it after a relevant setting changes.
     */
    public boolean firstCall = true;
    public SensorTracker sensorTracker = null;
    public boolean sensorsEnabled = false;
    public LocationFilter locationFilter = null;
    /**
     * Extra information from the last successful server answer, sent back with the next request
     * through NetworkReport.populate(); stop() clears it.
     */
    public String lastSession = null;
    public IntentFilter scanFilter = null;
    public LocationManager locationManager = null;

    /**
     * Builds a record that carries only an error type and the diagnostic text; type 15
     * additionally reports analytics code 2151. locate() uses it for its early failure exits and
     * requestServer() for payload and network failures.
     */
    public static LocationRecord buildError(int type, String text) {
        LocationRecord record = new LocationRecord("");
        record.setType(type);
        record.subtype = text;
        if (type == 15) {
            AnalyticsReporter.reportCode(null, 2151);
        }
        return record;
    }

    /**
     * Runs one location attempt and fills trace with diagnostic fields. context must have been set
     * by initialize(), otherwise error type 1 is returned at once. The order is: one-time setting
     * adjustment, reuse of a very recent fix, sensor start or stop, Wi-Fi and cell refresh,
     * summary or error diagnosis, cache lookup, server request, fallback cache lookup, grading by
     * Wi-Fi change age, storage, and finally sensor altitude, bearing and speed.
     */
    public final LocationRecord locate(ParcelableRecord trace) throws Throwable {
        // Starts each call with an empty log so that the subtype of the returned record describes
        // only this attempt.
        if (logBuffer.length() > 0) {
            logBuffer.delete(0, logBuffer.length());
        }
        trace.tag = StringDecoder.decode("");
        if (context == null) {
            trace.source = StringDecoder.decode("");
            logBuffer.append(StringDecoder.decode(""));
            return buildError(1, logBuffer.toString());
        }
        if (++callCount == 1) {
            WifiScanner scanner = wifiScanner;
            if (scanner != null) {
                boolean allowed = scanAllowed;
                Context scannerContext = scanner.context;
                // The adjustment needs the remote flag, the scanner's autoScan setting, a Wi-Fi
                // manager and context, the permission result from start(), and an SDK level above
                // 17.
                if (RemoteConfig.wifiScanFixEnabled && scanner.autoScan
                        && (scanner.wifiManager != null && scannerContext != null && allowed
                        && NetworkUtils.sdkVersion() > 17)) {
                    // Adjust a system setting through reflection when it is switched off
                    ContentResolver contentResolver = scannerContext.getContentResolver();
                    String className = StringDecoder.decode("");
                    Object[] args = {contentResolver, StringDecoder.decode("")};
                    Class[] types = {ContentResolver.class, String.class};
                    try {
                        // Reads an integer setting through a static helper and writes 1 only when
                        // it reads 0; any failure is reported and locate() carries on.
                        if (((Integer) AdEventLogger.invokeStatic(className, StringDecoder.decode(""), args, types))
                                .intValue() == 0) {
                            Object[] setArgs = {contentResolver, StringDecoder.decode(""), 1};
                            Class[] setTypes = {ContentResolver.class, String.class, int.class};
                            AdEventLogger.invokeStatic(className, StringDecoder.decode(""), setArgs, setTypes);
                        }
                    } catch (Throwable e) {
                        CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                }
            }
        }

        // Reuse the previous fix when asked again within a short time
        long previousFix = lastFixTime;
        boolean throttled;
        if (!firstCall) {
            firstCall = true;
            throttled = false;
        } else {
            throttled = SystemClock.elapsedRealtime() - previousFix < 800L
                    && (NetworkUtils.isValid(lastLocation)
                    ? System.currentTimeMillis() - lastLocation.getTime() : 0L) <= 10000L;
        }
        if (throttled && NetworkUtils.isValid(lastLocation)) {
            // The reused fix is marked with precision 2 only when forceCache is set and its time
            // still falls inside the active session.
            if (forceCache && RemoteConfig.isSessionActive(lastLocation.getTime())) {
                lastLocation.precision = 2;
            }
            return lastLocation;
        }

        // With sensors enabled, the three sensors are registered once, guarded by tracker.started,
        // at delay 3, which is SensorManager.SENSOR_DELAY_NORMAL. Each registration has its own
        // try so that one failure does not block the others. With sensors disabled, the tracker is
        // stopped on every call.
        SensorTracker tracker = sensorTracker;
        if (tracker != null) {
            if (sensorsEnabled) {
                SensorManager manager = tracker.sensorManager;
                if (manager != null && !tracker.started) {
                    tracker.started = true;
                    try {
                        Sensor sensor = tracker.primarySensor;
                        if (sensor != null) {
                            manager.registerListener(tracker, sensor, 3, tracker.handler);
                        }
                    } catch (Throwable e) {
                        CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                    try {
                        Sensor sensor = tracker.secondarySensor;
                        if (sensor != null) {
                            tracker.sensorManager.registerListener(tracker, sensor, 3, tracker.handler);
                        }
                    } catch (Throwable e) {
                        CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                    try {
                        Sensor sensor = tracker.accelerometer;
                        if (sensor != null) {
                            tracker.sensorManager.registerListener(tracker, sensor, 3, tracker.handler);
                        }
                    } catch (Throwable e) {
                        CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                }
            } else {
                tracker.stop();
            }
        }
        try {
            LocationConfig cfg = config;
            // The refresh flag is true when the config asks for an active scan or does not ask for
            // a lazy scan; on failure scanResults keeps its previous list.
            boolean fromCache = cfg.activeScan || !cfg.lazyScan;
            wifiScanner.refresh(fromCache);
            scanResults = wifiScanner.getResults();
        } catch (Throwable e) {
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
        }
        try {
            // isScanEmpty() copies the scanner's list into scanResults again, so the cell update
            // sees the same Wi-Fi state that the summary uses.
            cellScanner.update(false, isScanEmpty());
        } catch (Throwable e) {
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
        }

        String cellSummary = "";
        String typeLabel = StringDecoder.decode("");
        CellScanner typeCode = cellScanner;
        // The low two bits of networkMode select the summary format: 1 uses mcc, mnc, lac and cid;
        // 2 uses mcc, mnc, system, network and base station ids; 0 relies on the first cell of the
        // list plus Wi-Fi; 3 is rejected with error 11.
        int cellType = typeCode.networkMode & 3;
        CellRecord currentCell = typeCode.current();
        CellScanner lockScanner = cellScanner;
        CellRecord firstCell;
        // The first list cell is read under the scanner's lock and ignored when the list is empty
        // or marked for refresh.
        synchronized (lockScanner) {
            if (!lockScanner.needsRefresh && lockScanner.cells.size() > 0) {
                firstCell = lockScanner.cells.get(0);
            } else {
                firstCell = null;
            }
        }
        ArrayList<ScanResult> results = scanResults;
        boolean noWifiData = results == null || results.isEmpty();
        // Grade used when the Wi-Fi environment last changed more than 600 s ago.
        int format = 4;
        // Every break out of this block leaves cellSummary empty, so locate() then returns
        // buildError(errorCode).
        summary:
        {
            // No serving cell, no listed cell and no Wi-Fi result: the checks below run in order
            // and the first match picks the error. They are airplane mode with Wi-Fi off (18),
            // then a location check on API 28+ (12), then missing permissions (12), then a secure
            // setting on API 24–27 (12), then Wi-Fi connected with a scanner error (12), then no
            // cell key (19 or 13), and otherwise 12.
            if (currentCell == null && firstCell == null && noWifiData) {
                // all sources failed
                if (connectivityManager == null) {
                    connectivityManager = (ConnectivityManager) NetworkUtils.getSystemServiceSafe(context,
                            StringDecoder.decode(""));
                }
                if (NetworkUtils.isAirplaneModeOn(context) && !wifiScanner.wifiEnabled) {
                    errorCode = 18;
                    logBuffer.append(StringDecoder.decode(""));
                    AnalyticsReporter.reportCode(null, 2132);
                    trace.source = StringDecoder.decode("");
                } else {
                    if (NetworkUtils.sdkVersion() >= 28) {
                        if (locationManager == null) {
                            locationManager = (LocationManager) context.getApplicationContext()
                                    .getSystemService(StringDecoder.decode(""));
                        }
                        // On API 28 and later a boolean no-argument method is called on
                        // LocationManager through a helper; a false result ends the diagnosis with
                        // error 12.
                        if (!(Boolean) AdEventLogger.invokeMethod(locationManager, StringDecoder.decode(""))) {
                            errorCode = 12;
                            trace.source = StringAppender.appendIntoString("", logBuffer, "");
                            AnalyticsReporter.reportCode(null, 2121);
                            break summary;
                        }
                    }
                    Context locData = context;
                    boolean hasPermB = true;
                    // Apps targeting SDK 23 or higher are checked through a helper against the
                    // Application's base context. An exception leaves the result at 0 and counts
                    // as granted. The cast relies on context being the application context stored
                    // by initialize(). 0 is PackageManager.PERMISSION_GRANTED, and the first
                    // refusal stops the loop.
                    if (locData.getApplicationInfo().targetSdkVersion >= 23) {
                        Application app = (Application) locData;
                        for (String perm : permissions) {
                            int result = 0;
                            try {
                                result = AdEventLogger.checkPermission(app.getBaseContext(),
                                        StringDecoder.decode(""), perm);
                            } catch (Throwable e) {
                            }
                            if (result != 0) {
                                hasPermB = false;
                                break;
                            }
                        }
                    } else {
                        for (String perm : permissions) {
                            if (locData.checkCallingOrSelfPermission(perm) != 0) {
                                hasPermB = false;
                                break;
                            }
                        }
                    }

                    if (!hasPermB) {
                        errorCode = 12;
                        trace.source = StringAppender.appendIntoString("", logBuffer, "");
                        AnalyticsReporter.reportCode(null, 2121);
                    } else if (NetworkUtils.sdkVersion() >= 24
                            && NetworkUtils.sdkVersion() < 28
                            && Settings.Secure.getInt(context.getContentResolver(),
                            StringDecoder.decode(""), 0) == 0) {
                        errorCode = 12;
                        trace.source = StringDecoder.decode("");
                        logBuffer.append(StringDecoder.decode(""));
                        AnalyticsReporter.reportCode(null, 2121);
                    } else {
                        String cid = cellScanner.cellKey;
                        WifiScanner wifi = wifiScanner;
                        String wifiError = wifi.lastError;
                        // Connected to Wi-Fi while the scanner recorded an error counts as a Wi-Fi
                        // failure rather than a missing cell.
                        if (wifi.isConnectedToWifi(connectivityManager) && wifiError != null) {
                            errorCode = 12;
                            trace.source = StringDecoder.decode("");
                            logBuffer.append(StringDecoder.decode(""));
                            AnalyticsReporter.reportCode(null, 2121);
                        } else if (cid == null) {
                            boolean hasSim = true;
                            if (!wifiScanner.wifiEnabled) {
                                CellScanner cells = cellScanner;
                                hasSim = false;
                                try {
                                    TelephonyManager telephony = cells.telephonyManager;
                                    if (telephony != null
                                            && (!TextUtils.isEmpty(telephony.getSimOperator())
                                            || !TextUtils.isEmpty(cells.telephonyManager.getSimCountryIso()))) {
                                        hasSim = true;
                                    }
                                } catch (Throwable e) {
                                }
                                if (!hasSim) {
                                    try {
                                        int type = NetworkUtils.networkType(
                                                NetworkUtils.activeNetworkInfo(cells.context));
                                        if (type == 0 || type == 4 || type == 2 || type == 5 || type == 3) {
                                            hasSim = true;
                                        }
                                    } catch (Throwable e) {
                                    }
                                }
                            }
                            int code;
                            if (!hasSim) {
                                errorCode = 19;
                                trace.source = StringDecoder.decode("");
                                logBuffer.append(StringDecoder.decode(""));
                                code = 2133;
                            } else {
                                // The log text differs by whether Wi-Fi is enabled and whether
                                // connection info can be fetched, with a further note when Wi-Fi
                                // is reported disabled.
                                if (!wifiScanner.wifiEnabled) {
                                    trace.source = StringDecoder.decode("");
                                    logBuffer.append(StringDecoder.decode(""));
                                } else {
                                    trace.source = StringDecoder.decode("");
                                    if (wifiScanner.fetchConnectionInfo() != null) {
                                        logBuffer.append(StringDecoder.decode(""));
                                        if (!NetworkUtils.isWifiEnabled(context)) {
                                            logBuffer.append(StringDecoder.decode(""));
                                        }
                                    } else {
                                        logBuffer.append(StringDecoder.decode(""));
                                        if (!NetworkUtils.isWifiEnabled(context)) {
                                            logBuffer.append(StringDecoder.decode(""));
                                        }
                                    }
                                    logBuffer.append(StringDecoder.decode(""));
                                }
                                errorCode = 13;
                                code = 2131;
                            }
                            AnalyticsReporter.reportCode(null, code);
                        } else {
                            errorCode = 12;
                            if (!wifiScanner.wifiEnabled) {
                                trace.source = StringDecoder.decode("");
                                logBuffer.append(StringDecoder.decode(""));
                            } else {
                                trace.source = StringDecoder.decode("");
                                logBuffer.append(StringDecoder.decode(""));
                            }
                            AnalyticsReporter.reportCode(null, 2121);
                        }
                    }
                }
            } else {
                // At least one source has data from here on; the connected access point is
                // refreshed because both the suffix choice and the single-AP checks depend on it.
                currentWifi = wifiScanner.refreshConnectionInfo();
                wifiConnected = WifiScanner.isValidConnection(currentWifi);

                if (cellType != 0) {
                    if (cellType == 1) {
                        if (currentCell != null) {
                            // The fields are joined in a fixed order by appendValue, then the cell
                            // type label and a suffix chosen by whether any Wi-Fi data exists,
                            // scan results or a valid connection.
                            StringBuilder builder = new StringBuilder();
                            StringAppender.appendValue(builder, currentCell.mcc, "");
                            StringAppender.appendValue(builder, currentCell.mnc, "");
                            StringAppender.appendValue(builder, currentCell.lac, "");
                            builder.append(currentCell.cid);
                            builder.append(StringDecoder.decode(""));
                            builder.append(typeLabel);
                            builder.append(StringDecoder.decode(""));
                            String suffix = StringDecoder.decode(!scanResults.isEmpty() || wifiConnected ? "" : "");
                            cellSummary = builder.append(suffix).toString();
                        }
                    } else if (cellType == 2) {
                        if (currentCell != null) {
                            StringBuilder builder = new StringBuilder();
                            StringAppender.appendValue(builder, currentCell.mcc, "");
                            StringAppender.appendValue(builder, currentCell.mnc, "");
                            StringAppender.appendValue(builder, currentCell.systemId, "");
                            StringAppender.appendValue(builder, currentCell.networkId, "");
                            builder.append(currentCell.baseStationId);
                            builder.append(StringDecoder.decode(""));
                            builder.append(typeLabel);
                            builder.append(StringDecoder.decode(""));
                            String suffix = StringDecoder.decode(!scanResults.isEmpty() || wifiConnected ? "" : "");
                            cellSummary = builder.append(suffix).toString();
                        }
                    } else {
                        // Cell types other than 0, 1 and 2 leave the summary empty, so locate()
                        // returns error 11.
                        errorCode = 11;
                        AnalyticsReporter.reportCode(null, 2111);
                        trace.source = StringDecoder.decode("");
                        logBuffer.append(StringDecoder.decode(""));
                    }
                } else {
                    // hasWifi is true when the scan list is non-empty or a valid connection
                    // exists.
                    boolean hasWifi = !(scanResults.isEmpty() && !wifiConnected);
                    boolean hasNeighbor = firstCell != null;
                    // Without a listed cell, Wi-Fi alone must show more than one access point.
                    // Connected with an empty scan, a single result while not connected, or a
                    // single result that is the connected AP all give error 2. Example: the scan
                    // lists only AP X and the device is connected to X, so code 2021 is reported.
                    if (!hasNeighbor) {
                        if (wifiConnected && scanResults.isEmpty()) {
                            errorCode = 2;
                            trace.source = StringDecoder.decode("");
                            logBuffer.append(StringDecoder.decode(""));
                            AnalyticsReporter.reportCode(null, 2021);
                            break summary;
                        }
                        if (scanResults.size() == 1) {
                            errorCode = 2;
                            if (!wifiConnected) {
                                trace.source = StringDecoder.decode("");
                                logBuffer.append(StringDecoder.decode(""));
                                AnalyticsReporter.reportCode(null, 2022);
                                break summary;
                            }
                            String scannedMac = scanResults.get(0).BSSID;
                            if (wifiScanner.refreshConnectionInfo().getBSSID().equals(scannedMac)) {
                                trace.source = StringDecoder.decode("");
                                logBuffer.append(StringDecoder.decode(""));
                                AnalyticsReporter.reportCode(null, 2021);
                                break summary;
                            }
                        }
                    }
                    // The label-only summary is the default and is replaced below: a listed cell
                    // gives its description plus label and suffix, no Wi-Fi with one particular
                    // label empties it with error 2, and otherwise a fixed marker is appended.
                    cellSummary = String.format(Locale.US, StringDecoder.decode(""), typeLabel);
                    if (hasNeighbor) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(firstCell.describe());
                        String suffix = StringDecoder.decode(scanResults.isEmpty() && !wifiConnected ? "" : "");
                        StringAppender.appendTexts(builder, typeLabel, "");
                        cellSummary = builder.append(suffix).toString();
                    } else if (!hasWifi) {
                        if (typeLabel.equals(StringDecoder.decode(""))) {
                            cellSummary = "";
                            errorCode = 2;
                            if (!wifiScanner.wifiEnabled) {
                                trace.source = StringDecoder.decode("");
                                logBuffer.append(StringDecoder.decode(""));
                            } else {
                                trace.source = StringDecoder.decode("");
                                logBuffer.append(StringDecoder.decode(""));
                            }
                            AnalyticsReporter.reportCode(null, 2022);
                        }
                    } else {
                        StringBuilder builder = StringAppender.builderOf(cellSummary);
                        cellSummary = builder.append(StringDecoder.decode("")).toString();
                    }
                }

                // A non-empty summary gets a fixed prefix if it lacks one and is then paired with
                // a key taken from a digest from character 20 on; if the digest fails, the key
                // stays empty.
                String wifiTag = StringDecoder.decode("");
                if (!TextUtils.isEmpty(cellSummary)) {
                    if (!cellSummary.startsWith(wifiTag)) {
                        cellSummary = StringAppender.join(wifiTag, cellSummary);
                    }
                    StringBuilder wrapper = new StringBuilder();
                    String encryptedKey = "";
                    try {
                        encryptedKey = CryptoUtils.digest(StringDecoder.decode("")
                                .getBytes(StringDecoder.decode(""))).substring(20);
                    } catch (Throwable e) {
                    }
                    cellSummary = StringAppender.appendPair(wrapper, encryptedKey, cellSummary);
                }
            }
        }

        wifiSummary = cellSummary;
        if (TextUtils.isEmpty(cellSummary)) {
            return buildError(errorCode, logBuffer.toString());
        }
        // Rebuilds the scan key buffer from the current cells and access points; the same builder
        // is reused across calls until stop() sets it to null.
        bssidBuffer = buildScanSummary(bssidBuffer);
        // buildScanSummary() sets scanInvalid when the scan is judged unusable; locate() then
        // returns a verified type 15 record with grade 4 and asks neither the cache nor the
        // server.
        if (wifiScanner.scanInvalid) {
            LocationRecord auto = buildError(15, StringDecoder.decode(""));
            trace.source = StringDecoder.decode("");
            auto.verified = true;
            auto.format = 4;
            return auto;
        }
        // needUpload is true when no request has been sent yet or the last one is more than 20 s
        // old. Example: last request 25 s ago, so it is true.
        boolean needUpload = lastFixTime == 0L
                || SystemClock.elapsedRealtime() - lastFixTime > 20000L;
        // A valid cache hit is graded 2 and becomes lastLocation. Otherwise the server is asked.
        // On a server miss, a second cache lookup runs with needUpload false and its last flag
        // true. On a server hit, its scan key and serving cell are recorded in the cache. If every
        // step fails, the server's invalid record flows on to grading and storage.
        LocationRecord cacheLoc = reporter.resolveLocation(
                cellScanner, needUpload, lastLocation,
                wifiScanner, bssidBuffer, wifiSummary, context, false);
        if (NetworkUtils.isValid(cacheLoc)) {
            cacheLoc.format = 2;
            lastLocation = cacheLoc;
        } else {
            cacheLoc = requestServer(true, trace);
            if (!NetworkUtils.isValid(cacheLoc)) {
                LocationRecord fallback = reporter.resolveLocation(
                        cellScanner, false, lastLocation,
                        wifiScanner, bssidBuffer, wifiSummary, context, true);
                if (NetworkUtils.isValid(fallback)) {
                    trace.source = StringDecoder.decode("");
                    fallback.format = 2;
                    lastLocation = fallback;
                    cacheLoc = fallback;
                }
            } else {
                cacheLoc.sensorType = StringDecoder.decode("");
                reporter.previousKey = bssidBuffer.toString();
                reporter.lastLocation = cellScanner.current();
                lastLocation = cacheLoc;
            }
        }

        // Grade the result by how long ago the Wi-Fi environment last changed
        try {
            if (wifiScanner != null) {
                // Seconds since the last BSSID change, plus 1, give grades of 1 up to 15 s, 2 up
                // to 120 s, 3 up to 600 s, and the default 4 beyond. Example: a change 90 s ago
                // gives 91, so grade 2. Any exception, such as a null record, is ignored and the
                // grade stays unset.
                long secondsAgo = ((SystemClock.elapsedRealtime()
                        - WifiScanner.lastBssidChangeTime) / 1000L) + 1L;
                if (secondsAgo <= 15L) {
                    cacheLoc.format = 1;
                } else {
                    if (secondsAgo <= 120L) {
                        format = 2;
                    } else if (secondsAgo <= 600L) {
                        format = 3;
                    }
                    cacheLoc.format = format;
                }
            }
        } catch (Throwable e) {
        }

        // Stores the summary, scan key and result in the cache before the key buffer is cleared,
        // so the buffer must still hold this call's key here.
        reporter.storeEntry(wifiSummary, bssidBuffer, cacheLoc, context, true);
        NetworkUtils.isValid(cacheLoc);
        // clear scan data buffer
        bssidBuffer.delete(0, bssidBuffer.length());

        float speed;
        // Sensor data is attached only while sensors are enabled, with altitude, azimuth as
        // bearing and average shake as speed; otherwise all three are set to zero.
        if (sensorsEnabled && (tracker = sensorTracker) != null) {
            cacheLoc.setAltitude(tracker.altitude);
            cacheLoc.setBearing(sensorTracker.azimuth);
            speed = (float) sensorTracker.averageShake;
        } else {
            cacheLoc.setAltitude(0.0d);
            speed = 0.0f;
            cacheLoc.setBearing(0.0f);
        }
        cacheLoc.setSpeed(speed);
        // Kept so that a call within the next 800 ms returns this fix from the throttle path.
        lastLocation = cacheLoc;
        return cacheLoc;
    }

    /**
     * Smooths successive fixes against the filter's stored reference. After more than 30 s since
     * the last check, the new record is simply accepted. Otherwise it is compared with the
     * reference by provider, place, distance and accuracy. The result is either the record itself
     * or the reference passed through applyFilter(), and that result becomes the new reference.
     */
    public final LocationRecord filterLocation(LocationRecord record) {
        LocationRecord currentFix = record;
        LocationFilter filter = locationFilter;
        // The filter's enabled flag follows forceCache on every call.
        filter.enabled = forceCache;
        if (SystemClock.elapsedRealtime() - filter.lastCheckTime > 30000L) {
            filter.lastLocation = record;
            filter.lastCheckTime = SystemClock.elapsedRealtime();
            currentFix = filter.lastLocation;
        } else {
            filter.lastCheckTime = SystemClock.elapsedRealtime();
            if (NetworkUtils.isValid(filter.lastLocation) && NetworkUtils.isValid(record)) {
                // Same fix time with good accuracy: keep it as it is
                if (record.getTime() == filter.lastLocation.getTime() && record.getAccuracy() < 300.0f) {
                    return currentFix;
                }
                // Records from one particular provider bypass smoothing, and only the timestamp is
                // updated.
                if (!record.getProvider().equals(StringDecoder.decode(""))) {
                    LocationRecord previous = filter.lastLocation;
                    // Smoothing applies only when the provider type matches and the place id
                    // matches or is empty; otherwise the record is accepted as is.
                    if (record.providerType == previous.providerType
                            && (record.placeId.equals(previous.placeId) || TextUtils.isEmpty(record.placeId))) {
                        filter.defaultProvider = record.precision;
                        ExtendedLocation last = filter.lastLocation;
                        float dist = NetworkUtils.distance(new double[]{
                                record.latitude, record.longitude,
                                last.latitude, last.longitude});
                        float prevAcc = filter.lastLocation.getAccuracy();
                        float currAcc = record.getAccuracy();
                        float accDelta = currAcc - prevAcc;
                        long now = SystemClock.elapsedRealtime();
                        long elapsed = now - filter.lastTimestamp;

                        // Accuracy bands: up to 100 m counts as good and above 299 m as bad. A
                        // good reference followed by a bad fix, or two bad fixes, goes to the
                        // degraded path.
                        boolean prevGoodCurrBad = prevAcc <= 100.0f && currAcc > 299.0f;
                        boolean bothBad = prevAcc > 299.0f && currAcc > 299.0f;
                        if (!prevGoodCurrBad && !bothBad) {
                            // A good new fix replacing a bad reference is accepted at once, and
                            // the degraded timer is reset.
                            if (currAcc < 100.0f && prevAcc > 299.0f) {
                                filter.lastTimestamp = now;
                                filter.lastLocation = record;
                                filter.degradedSince = 0L;
                                return currentFix;
                            }
                            if (currAcc <= 299.0f) {
                                filter.degradedSince = 0L;
                            }
                            // Small moves between 0.1 and 10 m with accuracy above 5 m keep the
                            // reference unless accuracy improved by more than 300 m and at least
                            // halved. Example: reference 450 m, record 120 m gives a delta of −330
                            // and a ratio of 3.75, so the record is kept. A reference of 80 m and
                            // a record of 90 m keep the reference.
                            if (dist < 10.0f && dist > 0.1d && currAcc > 5.0f) {
                                if (accDelta >= -300.0f || !(prevAcc / currAcc >= 2.0f)) {
                                    currentFix = filter.lastLocation;
                                    filter.applyFilter(currentFix);
                                } else {
                                    filter.lastTimestamp = now;
                                }
                            } else if (accDelta >= 300.0f && elapsed < 30000L) {
                                currentFix = filter.lastLocation;
                                filter.applyFilter(currentFix);
                            } else {
                                filter.lastTimestamp = SystemClock.elapsedRealtime();
                            }
                        } else {
                            // The degraded timer starts on the first degraded fix. After 30 s of
                            // degraded input the record is accepted and the timer is cleared;
                            // until then the reference is kept.
                            long since = filter.degradedSince;
                            if (since == 0L) {
                                filter.degradedSince = now;
                            } else if (now - since > 30000L) {
                                filter.lastTimestamp = now;
                                filter.lastLocation = record;
                                filter.degradedSince = 0L;
                                return currentFix;
                            }
                            currentFix = filter.lastLocation;
                            filter.applyFilter(currentFix);
                        }
                    } else {
                        filter.lastTimestamp = SystemClock.elapsedRealtime();
                    }
                } else {
                    filter.lastTimestamp = SystemClock.elapsedRealtime();
                }
            } else {
                filter.lastTimestamp = SystemClock.elapsedRealtime();
            }
            filter.lastLocation = currentFix;
        }
        return currentFix;
    }

    /**
     * Builds the scan key: the cell part first, then the Wi-Fi part. The caller's builder is
     * emptied and reused, or a new one with capacity 700 is created. The cell part is built under
     * the scanner's lock, after a refresh if one is pending, into the scanner's own summary
     * builder.
     */
    public final StringBuilder buildScanSummary(StringBuilder buffer) {
        StringBuilder builder = buffer;
        if (buffer == null) {
            builder = new StringBuilder(700);
        } else {
            buffer.delete(0, buffer.length());
        }
        CellScanner scanner = cellScanner;
        String cellText;
        synchronized (scanner) {
            if (scanner.needsRefresh) {
                scanner.refresh();
            }
            StringBuilder summary = scanner.summary;
            if (summary == null) {
                scanner.summary = new StringBuilder();
            } else {
                summary.delete(0, summary.length());
            }
            if ((scanner.networkMode & 3) == 1) {
                // Both lists are read from index 1, so their first entry is left out of the key.
                // Neighbors are added only for cell mode 1.
                for (int i = 1; i < scanner.neighbors.size(); i++) {
                    scanner.summary.append(StringDecoder.decode("")).append(scanner.neighbors.get(i).mnc);
                    scanner.summary.append(StringDecoder.decode("")).append(scanner.neighbors.get(i).lac);
                    scanner.summary.append(StringDecoder.decode("")).append(scanner.neighbors.get(i).cid);
                }
            }
            for (int i = 1; i < scanner.cells.size(); i++) {
                CellRecord cell = scanner.cells.get(i);
                int type = cell.type;
                // Types 1, 3, 4 and 5 use mcc, mnc, lac and cid, with nci in place of cid for type
                // 5; type 2 uses system, network and base station ids; other types are skipped.
                if (type != 1 && type != 3 && type != 4 && type != 5) {
                    if (type == 2) {
                        scanner.summary.append(StringDecoder.decode("")).append(cell.type);
                        scanner.summary.append(StringDecoder.decode("")).append(cell.mcc);
                        scanner.summary.append(StringDecoder.decode("")).append(cell.systemId);
                        scanner.summary.append(StringDecoder.decode("")).append(cell.networkId);
                        scanner.summary.append(StringDecoder.decode("")).append(cell.baseStationId);
                    }
                } else {
                    scanner.summary.append(StringDecoder.decode("")).append(cell.type);
                    scanner.summary.append(StringDecoder.decode("")).append(cell.mcc);
                    scanner.summary.append(StringDecoder.decode("")).append(cell.mnc);
                    scanner.summary.append(StringDecoder.decode("")).append(cell.lac);
                    scanner.summary.append(StringDecoder.decode("")).append(cell.type == 5 ? cell.nci : cell.cid);
                }
            }
            // Removes the first character of the summary when anything was appended.
            if (scanner.summary.length() > 0) {
                scanner.summary.deleteCharAt(0);
            }
            cellText = scanner.summary.toString();
        }
        StringBuilder result = builder.append(cellText);

        WifiScanner wifi = wifiScanner;
        StringBuilder scanText = wifi.scanText;
        if (scanText == null) {
            wifi.scanText = new StringBuilder(700);
        } else {
            scanText.delete(0, scanText.length());
        }
        // scanInvalid is recomputed on each call, and the connection info is refreshed so the
        // connected AP can be marked in the list.
        wifi.scanInvalid = false;
        wifi.connectionInfo = wifi.refreshConnectionInfo();
        String bssid;
        if (WifiScanner.isValidConnection(wifi.connectionInfo)) {
            bssid = wifi.connectionInfo.getBSSID();
        } else {
            bssid = "";
        }
        int size = wifi.scanResults.size();
        boolean visible = false;
        boolean connectedSeen = false;
        for (int index = 0; index < size; index++) {
            String mac = wifi.scanResults.get(index).BSSID;
            // When scanning is not allowed, a result counts as visible only if its SSID differs
            // from a fixed value. A non-empty list with no visible result marks the scan invalid,
            // and locate() then returns error type 15.
            if (!wifi.scanAllowed) {
                String ssid = wifi.scanResults.get(index).SSID;
                if (!StringDecoder.decode("").equals(ssid)) {
                    visible = true;
                }
            }
            String mark = StringDecoder.decode("");
            if (bssid.equals(mac)) {
                mark = StringDecoder.decode("");
                connectedSeen = true;
            }
            // Each result adds its BSSID and a mark, formatted with Locale.US; the connected AP
            // gets a different mark.
            wifi.scanText.append(String.format(Locale.US, StringDecoder.decode(""), mac, mark));
        }
        boolean usable = wifi.scanResults.size() == 0 || visible;
        if (!wifi.scanAllowed && !usable) {
            wifi.scanInvalid = true;
        }
        // Add the connected access point when the scan did not list it
        if (!connectedSeen && !TextUtils.isEmpty(bssid)) {
            StringAppender.appendInto("", wifi.scanText, bssid);
            wifi.scanText.append(StringDecoder.decode(""));
        }
        return result.append(wifi.scanText.toString());
    }

    /**
     * Shares a single RequestBuilder through its static instance, creating it on first use. It
     * applies the current settings to it and lazily creates the connectivity manager and
     * NetworkReport. The cache must be set before updateCacheSettings(), which does nothing while
     * it is null.
     */
    public final void init() {
        Context appContext = context;
        if (RequestBuilder.instance == null) {
            RequestBuilder.instance = new RequestBuilder(appContext);
        }
        cache = RequestBuilder.instance;
        updateCacheSettings();
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) NetworkUtils.getSystemServiceSafe(context,
                    StringDecoder.decode(""));
        }
        if (cellCollector == null) {
            cellCollector = new NetworkReport();
        }
    }

    /**
     * Applies a config, or a default one for null, to every component. The Wi-Fi scanner gets a
     * minimum scan interval of 10 s, so a value of 5000 ms becomes 10000. autoScan and
     * scanInterval are read from static LocationConfig fields. The cache gets cell, Wi-Fi and
     * cache flags, and the parser gets the config.
     */
    public final void setConfig(LocationConfig cfg) {
        config = cfg != null ? cfg : new LocationConfig();

        WifiScanner scanner = wifiScanner;
        if (scanner != null) {
            LocationConfig current = config;
            boolean enabled = current.enabled;
            boolean scanRunning = current.wifiScan;
            boolean scanAllowed = current.scanAllowed;
            boolean autoScan = LocationConfig.autoScan;
            long scanInterval = LocationConfig.scanInterval;
            scanner.enabled = scanRunning;
            scanner.scanAllowed = scanAllowed;
            scanner.autoScan = autoScan;
            if (scanInterval < 10000L) {
                scanner.minScanInterval = 10000L;
            } else {
                scanner.minScanInterval = scanInterval;
            }
        }
        updateCacheSettings();
        LocationCache2 store = reporter;
        if (store != null) {
            LocationConfig current = config;
            store.includeCell = current.includeCells;
            store.includeWifi = current.useWifi;
            store.enabled = current.useCache;
            store.versionSuffix = String.valueOf(current.mode);
        }

        LocationParser parser = responseParser;
        if (parser != null) {
            LocationConfig current = config;
            parser.settings = current == null ? new LocationConfig() : current;
        }

        // These defaults are kept if reading the config throws; the mirrors below are updated
        // either way, so the comparison on the next call uses them.
        LocationConfig.LocationMode newMode = LocationConfig.LocationMode.DEFAULT;
        boolean includeCells = true;
        boolean useWifi = true;
        boolean useCache = true;
        try {
            LocationConfig current = config;
            newMode = current.mode;
            includeCells = current.includeCells;
            useWifi = current.useWifi;
            useCache = current.useCache;
            sensorsEnabled = current.sensorsEnabled;
            // Drop cached results when a setting that shapes them has changed
            if (useWifi != passiveEnabled
                    || includeCells != cellEnabled
                    || useCache != forceCache
                    || newMode != mode) {
                try {
                    LocationCache2 cacheStore = reporter;
                    if (cacheStore != null) {
                        cacheStore.lastLookupTime = 0L;
                        cacheStore.previousKey = null;
                    }
                    firstCall = false;
                    LocationFilter filter = locationFilter;
                    if (filter != null) {
                        filter.lastLocation = null;
                        filter.lastTimestamp = 0L;
                        filter.degradedSince = 0L;
                    }
                } catch (Throwable e) {
                    CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
                }
            }
        } catch (Throwable ignored) {
        }
        passiveEnabled = useWifi;
        cellEnabled = includeCells;
        forceCache = useCache;
        mode = newMode;
    }

    @SuppressLint("NewApi")
    public final LocationRecord requestServer(boolean immediate, ParcelableRecord trace) {
        try {
            // The session tag is computed once from the device id and Android id and then added to
            // the log on every request.
            if (TextUtils.isEmpty(sessionTag)) {
                sessionTag = AdEventLogger.hash(DeviceInfo3.getBestDeviceId(context)
                        + StringDecoder.decode("") + DeviceInfo3.getAndroidId(context));
            }
            logBuffer.append(StringDecoder.decode("")).append(sessionTag);
        } catch (Throwable ignored) {
        }
        String fallbackText = "";
        LocationRecord errorRecord = new LocationRecord("");

        byte[] requestData;
        try {
            if (cellCollector == null) {
                cellCollector = new NetworkReport();
            }
            if (config == null) {
                config = new LocationConfig();
            }
            NetworkReport report = cellCollector;
            Context ctx = context;
            LocationConfig cfg = config;
            report.populate(ctx, cfg.includeCells, cfg.useWifi, cellScanner, wifiScanner,
                    connectivityManager, lastSession);
            // Failure to build the payload returns type 3 with code 2031; nothing is sent and
            // lastFixTime is left unchanged.
            requestData = cellCollector.serialize();
        } catch (Throwable e) {
            trace.source = StringDecoder.decode("");
            logBuffer.append(new StringBuilder(StringDecoder.decode("")).append(e.getMessage())
                    .append(StringDecoder.decode("")).toString());
            AnalyticsReporter.reportCode(null, 2031);
            LocationRecord err = buildError(3, logBuffer.toString());
            err.signature = bssidBuffer.toString();
            return err;
        }

        // lastFixTime is set before sending, so the throttle and needUpload windows count from the
        // send time even when the request fails.
        trace.timestamp = lastFixTime = SystemClock.elapsedRealtime();
        boolean reachable = true;
        HttpResponse2 response;
        long elapsedRealtime;
        try {
            ErrorLogger2.prepare(context);
            HttpRequest httpRequest = cache.buildRequest(context, requestData,
                    ErrorLogger2.regionCode, ErrorLogger2.cityCode, immediate);
            String host = httpRequest.getUrl();
            String body = httpRequest.getIpUrl();
            Context ctx = context;
            int status = ConfigManager.status;
            if (ctx != null) {
                ConfigManager.appContext = ctx.getApplicationContext();
            }
            boolean hasGrs = !TextUtils.isEmpty(body)
                    && body.contains(StringDecoder.decode(""));
            int requestType;
            // requestType is 2 only when the feature is enabled, the secondary route is allowed
            // and the request's IP URL contains a fixed marker; otherwise it is 1.
            if (ConfigManager.isFeatureEnabled() && ConfigManager.isSecondaryAllowed() && hasGrs) {
                requestType = 2;
            } else {
                requestType = 1;
            }
            String hostsJson;
            // A non-empty hostsJson means remote hosts were applied to the request; only then is
            // the outcome reported back to RemoteConfigManager.
            if (!ConfigManager.isRemoteHostsDisabled()) {
                hostsJson = RemoteConfigManager.getInstance(context).applyHosts(httpRequest, requestType);
            } else {
                hostsJson = null;
            }
            trace.channel = StringDecoder.decode(requestType == 2 ? "" : "");
            // uploadImmediately comes from the protocol setting in updateCacheSettings() and
            // switches the request policy to ALTERNATE.
            if (cache.uploadImmediately) {
                httpRequest.setPolicy(NetConfig.RequestPolicy.ALTERNATE);
            }
            response = TaskQueue.execute(httpRequest);
            elapsedRealtime = SystemClock.elapsedRealtime();

            if (!TextUtils.isEmpty(hostsJson)) {
                // reportResult receives true when the response failed. After a success whose host
                // entry is not active, that entry's hosts are added to the blocked set, the
                // pending host is cleared and a fresh host fetch is started.
                if (!response.success) {
                    RemoteConfigManager.getInstance(context).reportResult(true, requestType);
                } else {
                    RemoteConfigManager.getInstance(context).reportResult(false, requestType);
                    RemoteConfigManager mgr = RemoteConfigManager.getInstance(context);
                    if (!(requestType == 2 ? mgr.secondaryHosts : mgr.primaryHosts).active) {
                        mgr.blockedHosts.add((requestType == 2 ? mgr.secondaryHosts : mgr.primaryHosts).hosts);
                        mgr.clearPendingHost(requestType);
                        mgr.fetchRemoteHosts(true, requestType);
                    } else {
                        mgr.clearPendingHost(requestType);
                    }
                }
            }

            if (!TextUtils.isEmpty(hostsJson)) {
                if (!response.success) {
                    trace.message = hostsJson;
                    trace.hostState = StringDecoder.decode("");
                } else {
                    trace.message = hostsJson;
                    trace.hostState = StringDecoder.decode("");
                    trace.extra = StringDecoder.decode("");
                }
            } else {
                trace.extra = StringDecoder.decode("");
            }
            LocationCollector collector = gpsTracker;
            if (collector != null) {
                collector.notifyRequest();
            }
        } catch (Throwable throwable) {
            SystemClock.elapsedRealtime();
            trace.extra = StringDecoder.decode("");
            RemoteConfigManager.getInstance(context).reportResult(false, 1);
            CrashReporter2.reportThrowable(throwable, StringDecoder.decode(""), StringDecoder.decode(""));
            String url = StringDecoder.decode("");
            List<Record> pending = AnalyticsReporter.pendingEvents;
            try {
                if (throwable instanceof LocationException) {
                    ReportTask productInfo = ErrorLogger2.getClientInfo();
                    LocationException err = (LocationException) throwable;
                    ExecutorService executor = CrashReporter2.executor;
                    CrashReporter2.reportFailure(productInfo, url, err.suggestion,
                            err.detail, err.hint, err.description);
                }
            } catch (Throwable ignored) {
            }
            Context ctx = context;
            try {
                NetworkInfo activeNetwork = NetworkUtils.activeNetworkInfo(ctx);
                if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
                    reachable = false;
                }
            } catch (Throwable ignored) {
                reachable = false;
            }
            // When reachable, the cause is chosen in this order: a message with a fixed marker,
            // then error code 23 or a delay within 500 ms of the configured timeout, then any
            // other cause. Example: timeout 30000 and 29800 ms since sending gives |−200| < 500,
            // so the timeout branch is taken.
            if (reachable) {
                if (throwable instanceof LocationException) {
                    LocationException errEx = (LocationException) throwable;
                    if (errEx.message.contains(StringDecoder.decode(""))) {
                        trace.source = StringDecoder.decode("");
                        logBuffer.append(StringDecoder.decode("")).append(errEx.errorCode);
                    } else if (errEx.errorCode == 23 || Math.abs(SystemClock.elapsedRealtime()
                            - lastFixTime - config.timeout) < 500L) {
                        trace.source = StringDecoder.decode("");
                        logBuffer.append(StringDecoder.decode(""));
                    } else {
                        trace.source = new StringBuilder(StringDecoder.decode(""))
                                .append(throwable.getMessage()).toString();
                        logBuffer.append(StringDecoder.decode(""));
                    }
                } else {
                    trace.source = new StringBuilder(StringDecoder.decode(""))
                            .append(throwable.getMessage()).toString();
                    logBuffer.append(StringDecoder.decode(""));
                }
            } else {
                trace.source = StringDecoder.decode("");
                logBuffer.append(StringDecoder.decode(""));
            }

            LocationRecord err = buildError(4, logBuffer.toString());
            err.signature = bssidBuffer.toString();
            return err;
        }
        // duration receives the elapsed-realtime at which the response arrived, not a difference.
        trace.duration = elapsedRealtime;
        if (!TextUtils.isEmpty(response.url)) {
            logBuffer.append(new StringBuilder(StringDecoder.decode("")).append(response.url).toString());
        }
        String extra = response.message;
        errorRecord.signature = bssidBuffer.toString();

        LocationRecord parsed = errorRecord;
        try {
            byte[] data = response.body;
            // An empty or missing body gives type 4 with code 2041.
            if (data == null || data.length == 0) {
                errorRecord.setType(4);
                logBuffer.append(StringDecoder.decode(""));
                trace.source = StringDecoder.decode("");
                errorRecord.signature = bssidBuffer.toString();
                errorRecord.subtype = logBuffer.toString();
                AnalyticsReporter.reportCode(response.message, 2041);
            } else {
                LocationParser parser = new LocationParser();
                // The body is read as text: one marker means a text answer to parse, another means
                // a rejection of type 5, and neither leaves parsed null so that the binary path
                // below runs.
                String responseText = new String(response.body, StringDecoder.decode(""));
                if (!responseText.contains(StringDecoder.decode(""))) {
                    if (!responseText.contains(StringDecoder.decode(""))) {
                        parsed = null;
                    } else {
                        errorRecord.setType(5);
                        WifiScanner scanner = wifiScanner;
                        // The rejection code is 2051 while connected to Wi-Fi and 2052 otherwise.
                        if (scanner != null && scanner.isConnectedToWifi(connectivityManager)) {
                            trace.source = StringDecoder.decode("");
                            logBuffer.append(StringDecoder.decode(""));
                            AnalyticsReporter.reportCode(null, 2051);
                        } else {
                            trace.source = StringDecoder.decode("");
                            logBuffer.append(StringDecoder.decode(""));
                            AnalyticsReporter.reportCode(null, 2052);
                        }
                        errorRecord.subtype = logBuffer.toString();
                    }
                } else {
                    parsed = parser.parseResponse(responseText, context, response, trace);
                    parsed.signature = bssidBuffer.toString();
                }
            }
        } catch (Throwable responseError) {
            // Whatever record parsed holds when parsing throws is marked type 4, and the exception
            // message is added to the log.
            parsed.setType(4);
            CrashReporter2.reportThrowable(responseError, StringDecoder.decode(""), StringDecoder.decode(""));
            trace.source = StringDecoder.decode("");
            logBuffer.append(new StringBuilder(StringDecoder.decode(""))
                    .append(responseError.getMessage()).append(StringDecoder.decode("")).toString());
            parsed.subtype = logBuffer.toString();
        }
        if (parsed != null) {
            return parsed;
        }

        // Binary answer: the first 16 bytes carry the key, the rest is the ciphertext
        byte[] payload = response.body;
        char[] digits = CryptoUtils.hexDigits;
        byte[] plaintext;
        try {
            byte[] keyBytes = new byte[16];
            // A payload shorter than 16 bytes throws on the negative array size and ends as a
            // decryption failure. Mode 2 is Cipher.DECRYPT_MODE, and the IV comes from
            // Codec.decodeEmbeddedBytes().
            byte[] ciphertext = new byte[payload.length - 16];
            System.arraycopy(payload, 0, keyBytes, 0, 16);
            System.arraycopy(payload, 16, ciphertext, 0, payload.length - 16);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, StringDecoder.decode(""));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
            cipher.init(2, keySpec, new IvParameterSpec(Codec.decodeEmbeddedBytes()));
            plaintext = cipher.doFinal(ciphertext);
        } catch (Throwable cryptoErr) {
            int length = payload != null ? payload.length : 0;
            CrashReporter2.reportThrowable(cryptoErr, StringDecoder.decode(""),
                    StringDecoder.decode("").concat(String.valueOf(length)));
            plaintext = null;
        }

        // Decryption failure gives type 5 with code 2053.
        if (plaintext == null) {
            errorRecord.setType(5);
            trace.source = StringDecoder.decode("");
            logBuffer.append(StringDecoder.decode(""));
            errorRecord.subtype = logBuffer.toString();
            AnalyticsReporter.reportCode(extra, 2053);
            return errorRecord;
        }

        // An invalid parsed fix gives type 6, with code 2062 when it carries cell info, which is
        // also kept in statusText, and 2061 otherwise. Its Wi-Fi info and status go into the log.
        LocationRecord decrypted = responseParser.parseBinary(errorRecord, plaintext, trace);
        if (!NetworkUtils.isValid(decrypted)) {
            AnalyticsReporter.reportCode(extra, !TextUtils.isEmpty(statusText = decrypted.cellInfo) ? 2062 : 2061);
            decrypted.setType(6);
            trace.source = StringDecoder.decode("");
            StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
            StringAppender.appendTexts(sb, decrypted.wifiInfo, "");
            logBuffer.append(sb.append(!TextUtils.isEmpty(statusText) ? statusText : fallbackText)
                    .append(StringDecoder.decode("")).toString());
            decrypted.signature = bssidBuffer.toString();
            decrypted.subtype = logBuffer.toString();
            return decrypted;
        }
        // A fix with type 0 and precision 0 gets precision 6, or 5 when its Wi-Fi info equals one
        // of six fixed values.
        if (decrypted.type == 0 && decrypted.precision == 0) {
            if (!StringDecoder.decode("").equals(decrypted.wifiInfo)
                    && !StringDecoder.decode("").equals(decrypted.wifiInfo)
                    && !StringDecoder.decode("").equals(decrypted.wifiInfo)
                    && !StringDecoder.decode("").equals(decrypted.wifiInfo)
                    && !StringDecoder.decode("").equals(decrypted.wifiInfo)
                    && !StringDecoder.decode("").equals(decrypted.wifiInfo)) {
                decrypted.precision = 6;
            } else {
                decrypted.precision = 5;
            }
        }
        // A successful fix is tagged with the current Wi-Fi, cell and mode settings and the full
        // log. Its extra information is kept as lastSession for the next request.
        decrypted.enabled = passiveEnabled;
        decrypted.cellEnabled = cellEnabled;
        decrypted.mode = String.valueOf(mode);
        decrypted.sensorType = StringDecoder.decode("");
        decrypted.subtype = logBuffer.toString();
        lastSession = decrypted.extraInfo;
        return decrypted;
    }

    /**
     * Prepares continuous use: creates the sensor tracker and registers the scan receiver for two
     * actions, reporting any registration failure. It then primes Wi-Fi and cell scans and loads
     * the cache once. It relies on initialize() having created the Wi-Fi scanner, cell scanner and
     * cache, because they are used without null checks.
     */
    public final void start() {
        if (sensorTracker == null) {
            sensorTracker = new SensorTracker(context);
        }
        try {
            if (scanReceiver == null) {
                scanReceiver = new WifiScanReceiver();
            }
            if (scanFilter == null) {
                scanFilter = new IntentFilter();
                scanFilter.addAction(StringDecoder.decode(""));
                scanFilter.addAction(StringDecoder.decode(""));
            }
            context.registerReceiver(scanReceiver, scanFilter);
        } catch (Throwable regErr) {
            CrashReporter2.reportThrowable(regErr, StringDecoder.decode(""), StringDecoder.decode(""));
        }
        wifiScanner.refresh(false);
        scanResults = wifiScanner.getResults();
        cellScanner.update(false, isScanEmpty());

        LocationCache2 store = reporter;
        Context ctx = context;
        // paused acts as a loaded flag: the cache is cleared and reloaded from the database only
        // while it is false, and stop() sets it back to false.
        if (!store.paused) {
            try {
                store.clearCache();
                store.loadFromDatabase(ctx, null, false);
            } catch (Throwable loadErr) {
                CrashReporter2.reportThrowable(loadErr, StringDecoder.decode(""), StringDecoder.decode(""));
            }
            store.paused = true;
        }
        Context appContext = context;
        try {
            if (appContext.checkCallingOrSelfPermission(Codec.decodeAfterPrefix(StringDecoder.decode(""))) == 0) {
                scanAllowed = true;
            }
        } catch (Throwable perm) {
        }
    }

    @SuppressLint("NewApi")
    public final void stop() {
        lastSession = null;
        LocationCache2 store = reporter;
        if (store != null) {
            Context ctx = context;
            try {
                store.clearCache();
                if (ctx != null) {
                    SQLiteDatabase save = null;
                    try {
                        save = ctx.openOrCreateDatabase(StringDecoder.decode(""), 0, null);
                        if (NetworkUtils.hasTable(save, StringDecoder.decode(""))) {
                            // Remove entries older than two days
                            String where = StringDecoder.decode("");
                            // The cutoff is now minus 172800000 ms, which is 48 hours.
                            String[] args = {String.valueOf(System.currentTimeMillis() - 172800000L)};
                            try {
                                save.delete(new StringBuilder(StringDecoder.decode("")).append(store.tableName)
                                        .toString(), where, args);
                            } catch (Throwable deleteErr) {
                                CrashReporter2.reportThrowable(deleteErr, StringDecoder.decode(""), StringDecoder.decode(""));
                                String msg = deleteErr.getMessage();
                                if (!TextUtils.isEmpty(msg)) {
                                    msg.contains(StringDecoder.decode(""));
                                }
                            }
                        }
                    } catch (Throwable cleanupErr) {
                        CrashReporter2.reportThrowable(cleanupErr, StringDecoder.decode(""), StringDecoder.decode(""));
                    } finally {
                        // The database is closed in finally whether or not the delete succeeded.
                        if (save != null && save.isOpen()) {
                            save.close();
                        }
                    }
                }
                // Lets the next start() reload the cache and forget the previous key and write
                // time.
                store.paused = false;
                store.previousKey = null;
                store.lastWriteTime = 0L;
            } catch (Throwable cacheErr) {
                CrashReporter2.reportThrowable(cacheErr, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
        LocationFilter filter = locationFilter;
        if (filter != null) {
            filter.lastLocation = null;
            filter.lastTimestamp = 0L;
            filter.degradedSince = 0L;
        }
        if (responseParser != null) {
            responseParser = null;
        }
        try {
            Context ctx = context;
            if (ctx != null) {
                WifiScanReceiver receiver = scanReceiver;
                if (receiver != null) {
                    ctx.unregisterReceiver(receiver);
                }
            }
        } catch (Throwable e) {
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
        } finally {
            // Cleared in finally so that the next start() creates a new receiver even if
            // unregistering failed.
            scanReceiver = null;
        }
        CellScanner scanner = cellScanner;
        if (scanner != null) {
            CellHistory history = scanner.history;
            history.entries.clear();
            history.lastUpdate = 0L;
            scanner.lastUpdateTime = 0L;
            // stopped is written under the scanner's lock.
            synchronized (scanner.lock) {
                scanner.stopped = true;
            }
            TelephonyManager telephony = scanner.telephonyManager;
            if (telephony != null) {
                PhoneStateListener listener = scanner.phoneListener;
                if (listener != null) {
                    try {
                        // listen() with 0, PhoneStateListener.LISTEN_NONE, stops phone state
                        // callbacks before the listener is dropped; the signal strength goes back
                        // to −113.
                        telephony.listen(listener, 0);
                    } catch (Throwable e) {
                        CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                }
            }
            scanner.phoneListener = null;
            scanner.signalStrength = -113;
            scanner.telephonyManager = null;
            scanner.lastCell = null;
        }
        WifiScanner wifi = wifiScanner;
        if (wifi != null) {
            wifi.release();
            wifi.scanResults.clear();
        }
        ArrayList<ScanResult> results = scanResults;
        if (results != null) {
            results.clear();
        }
        SensorTracker tracker = sensorTracker;
        if (tracker != null) {
            try {
                tracker.stop();
                tracker.primarySensor = null;
                tracker.secondarySensor = null;
                tracker.sensorManager = null;
                tracker.accelerometer = null;
                tracker.started = false;
            } catch (Throwable e) {
                CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
        lastLocation = null;
        context = null;
        bssidBuffer = null;
        locationManager = null;
    }

    /**
     * Detaches the location collector: it removes its location updates and clears the listener's
     * owner. If the collector was started, it flushes its batch and unlinks its scanners and
     * handler. Failures are reported and not thrown.
     */
    public final void stopGps() {
        LocationCollector collector = gpsTracker;
        if (collector != null) {
            try {
                LocationCollector.UpdateListener listener = collector.scanReceiver;
                if (listener != null) {
                    LocationManager manager = collector.locationManager;
                    if (manager != null) {
                        manager.removeUpdates(listener);
                    }
                }
                LocationCollector.UpdateListener current = collector.scanReceiver;
                if (current != null) {
                    current.owner = null;
                }
                if (collector.started) {
                    collector.flushBatch();
                    collector.wifiScanner.listener = null;
                    collector.cellScanner.listener = null;
                    collector.cellScanner = null;
                    collector.wifiScanner = null;
                    collector.handler = null;
                    collector.started = false;
                }
            } catch (Throwable e) {
                CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
    }

    /**
     * Copies the mode, timeout and protocol into the shared RequestBuilder. SECONDARY maps to 1,
     * TERTIARY to 2, and any other mode or null to 0. The timeout is narrowed to int into
     * retryCount, so 30000 stays 30000. ALTERNATE protocol turns on uploadImmediately. Nothing
     * happens while cache is null.
     */
    public final void updateCacheSettings() {
        if (cache != null) {
            try {
                if (config == null) {
                    config = new LocationConfig();
                }
                LocationConfig.LocationMode currentMode = config.mode;
                int modeVal = 2;
                if (currentMode != null) {
                    switch (currentMode) {
                        case SECONDARY:
                            modeVal = 1;
                            break;
                        case TERTIARY:
                            break;
                        default:
                            modeVal = 0;
                            break;
                    }
                } else {
                    modeVal = 0;
                }
                RequestBuilder req = cache;
                long timeout = config.timeout;
                boolean alternate = LocationConfig.protocol.equals(LocationConfig.Protocol.ALTERNATE);
                try {
                    req.uploadImmediately = alternate;
                    req.retryCount = Long.valueOf(timeout).intValue();
                    req.mode = modeVal;
                } catch (Throwable thr) {
                    CrashReporter2.reportThrowable(thr, StringDecoder.decode(""), StringDecoder.decode(""));
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Runs only while context is null, so repeat calls are ignored until stop() clears it. It
     * stores the application context, initializes NetworkUtils and creates the filter, scanners,
     * cache and parser that are missing.
     */
    public final void initialize(Context context) {
        try {
            if (this.context != null) {
                return;
            }
            this.locationFilter = new LocationFilter();
            NetworkUtils.init(this.context = context.getApplicationContext());
            if (this.wifiScanner == null) {
                WifiManager wifiManager = (WifiManager) NetworkUtils.getSystemServiceSafe(
                        this.context, StringDecoder.decode(""));
                this.wifiScanner = new WifiScanner(this.context, wifiManager);
            }
            if (this.cellScanner == null) {
                this.cellScanner = new CellScanner(this.context);
            }
            if (this.reporter == null) {
                this.reporter = new LocationCache2();
            }
            if (this.responseParser == null) {
                this.responseParser = new LocationParser();
            }
        } catch (Throwable initErr) {
            CrashReporter2.reportThrowable(initErr, StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    /**
     * Starts the location collector only when a remote flag allows it and context is set, creating
     * the collector once and sharing this instance's scanners and handler.
     */
    public final void startGps() {
        try {
            if (RemoteConfig.memoryLoggingEnabled && context != null) {
                if (gpsTracker == null) {
                    gpsTracker = new LocationCollector(context);
                }
                gpsTracker.start(cellScanner, wifiScanner, handler);
            }
        } catch (Throwable err) {
            CrashReporter2.reportThrowable(err, StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    /**
     * Besides answering, it copies the scanner's latest list into scanResults; a null list counts
     * as empty.
     */
    public final boolean isScanEmpty() {
        ArrayList<ScanResult> list = this.wifiScanner.getResults();
        this.scanResults = list;
        return list == null || list.size() <= 0;
    }

    /**
     * Handles the two scan broadcasts registered by start(). One only sets refreshPending on the
     * scanner. The other records a result time at most once per 4.9 s, then records the completion
     * time and posts a CollectorTask to the collector's handler. The extra it reads defaults to
     * true when it is missing.
     */
    public final class WifiScanReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                try {
                    String action = intent.getAction();
                    if (TextUtils.isEmpty(action)) {
                        return;
                    }
                    if (!action.equals(StringDecoder.decode(""))) {
                        if (action.equals(StringDecoder.decode(""))) {
                            WifiScanner scanner = wifiScanner;
                            if (scanner != null && scanner.wifiManager != null) {
                                scanner.refreshPending = true;
                            }
                        }
                        return;
                    }
                    WifiScanner scanner = wifiScanner;
                    if (scanner != null && scanner.wifiManager != null
                            && SystemClock.elapsedRealtime() - WifiScanner.lastResultTime > 4900L) {
                        WifiScanner.lastResultTime = SystemClock.elapsedRealtime();
                    }
                } catch (Throwable e) {
                    CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
                    return;
                }
                try {
                    if (intent.getExtras() != null
                            && intent.getExtras().getBoolean(StringDecoder.decode(""), true)) {
                        WifiScanner scanner = wifiScanner;
                        if (scanner != null) {
                            WifiScanner.lastScanCompleteTime = System.currentTimeMillis();
                            LocationCollector collector = scanner.listener;
                            if (collector != null) {
                                try {
                                    Handler collectorHandler = collector.handler;
                                    if (collectorHandler != null) {
                                        collectorHandler.post(new CollectorTask(collector));
                                    }
                                } catch (Throwable e) {
                                    CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
                                }
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
