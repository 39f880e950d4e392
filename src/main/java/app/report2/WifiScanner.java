package app.report2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi access points around the phone and the connected one, from WifiManager; asks for a new
 * scan when allowed and the last one is older than the scan interval.
 */
public class WifiScanner {
    public static long lastBssidChangeTime;
    public static long lastResultTime;
    public static long lastScanCompleteTime;

    public Context context;
    public WifiManager wifiManager;
    public LocationCollector listener;
    public ArrayList<ScanResult> scanResults = new ArrayList<>();
    public StringBuilder scanText;
    public WifiInfo connectionInfo;
    public String lastError;
    public boolean enabled = true;
    public boolean scanAllowed = true;
    public boolean autoScan = true;
    public boolean wifiEnabled;
    public boolean scanInvalid;
    public boolean refreshPending;
    public long minScanInterval = 10000L;
    long lastScanRequest;
    String lastBssids = "";

    public WifiScanner(Context context, WifiManager wifiManager) {
        this.context = context;
        this.wifiManager = wifiManager;
    }

    /** Reads the scan results; with startScan a new scan is asked for when allowed and due. */
    @SuppressLint("MissingPermission")
    public void refresh(boolean startScan) {
        if (wifiManager == null) {
            wifiEnabled = false;
            return;
        }
        try {
            wifiEnabled = wifiManager.isWifiEnabled();
            if (startScan && enabled && autoScan && wifiEnabled
                    && SystemClock.elapsedRealtime() - lastScanRequest >= minScanInterval) {
                lastScanRequest = SystemClock.elapsedRealtime();
                wifiManager.startScan();
            }
            List<ScanResult> results = wifiManager.getScanResults();
            scanResults = results == null ? new ArrayList<ScanResult>() : new ArrayList<>(results);
            lastError = null;
            refreshPending = false;
            StringBuilder bssids = new StringBuilder();
            for (ScanResult result : scanResults) {
                bssids.append(result.BSSID).append(';');
            }
            if (!bssids.toString().equals(lastBssids)) {
                lastBssids = bssids.toString();
                lastBssidChangeTime = SystemClock.elapsedRealtime();
            }
        } catch (Throwable e) {
            lastError = e.getMessage() == null ? e.toString() : e.getMessage();
        }
    }

    public ArrayList<ScanResult> getResults() {
        return scanResults;
    }

    public WifiInfo fetchConnectionInfo() {
        try {
            return wifiManager == null ? null : wifiManager.getConnectionInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    public WifiInfo refreshConnectionInfo() {
        connectionInfo = fetchConnectionInfo();
        return connectionInfo;
    }

    public boolean isConnectedToWifi(ConnectivityManager connectivityManager) {
        try {
            NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
            return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
        } catch (Throwable e) {
            return false;
        }
    }

    /** A connection with a real access point address. */
    public static boolean isValidConnection(WifiInfo info) {
        if (info == null || TextUtils.isEmpty(info.getBSSID())) {
            return false;
        }
        String bssid = info.getBSSID();
        return !"00:00:00:00:00:00".equals(bssid) && !"02:00:00:00:00:00".equals(bssid);
    }

    public void release() {
        connectionInfo = null;
        scanText = null;
        lastBssids = "";
    }
}
