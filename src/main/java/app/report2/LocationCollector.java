package app.report2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Samples for the location server: a GPS fix with the cells and access points seen at that moment,
 * gathered while the collection is switched on (RemoteConfig.memoryLoggingEnabled) and sent as
 * statistics records in batches.
 */
public class LocationCollector {
    static final int BATCH_SIZE = 10;

    /** Receives the GPS fixes. */
    public static class UpdateListener implements LocationListener {
        public LocationCollector owner;

        public UpdateListener(LocationCollector owner) {
            this.owner = owner;
        }

        @Override
        public void onLocationChanged(Location location) {
            LocationCollector collector = owner;
            if (collector != null) {
                collector.lastFix = location;
                collector.scheduleCollect();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    public final Context context;
    public LocationManager locationManager;
    public UpdateListener scanReceiver;
    public CellScanner cellScanner;
    public WifiScanner wifiScanner;
    public Handler handler;
    public boolean started;
    Location lastFix;
    long lastRequestTime;
    final List<Record> batch = new ArrayList<>();

    public LocationCollector(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void start(CellScanner cells, WifiScanner wifi, Handler handler) {
        if (started) {
            return;
        }
        this.cellScanner = cells;
        this.wifiScanner = wifi;
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        cells.listener = this;
        wifi.listener = this;
        scanReceiver = new UpdateListener(this);
        try {
            if (locationManager != null) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, scanReceiver,
                        this.handler.getLooper());
            }
        } catch (Throwable e) {
            CrashReporter2.reportThrowable(e, "", "");
        }
        started = true;
    }

    /** A network locate happened: the next sample waits for a new fix. */
    public void notifyRequest() {
        lastRequestTime = System.currentTimeMillis();
    }

    public void scheduleCollect() {
        Handler current = handler;
        if (current != null) {
            current.post(new CollectorTask(this));
        }
    }

    /** Takes a sample of the last GPS fix with the cell and access points around it. */
    void collect() {
        Location fix = lastFix;
        if (fix == null || cellScanner == null || wifiScanner == null) {
            return;
        }
        lastFix = null;
        StringBuilder sample = new StringBuilder();
        sample.append(fix.getLongitude()).append(',').append(fix.getLatitude()).append(',').append(fix.getAccuracy());
        CellRecord cell = cellScanner.current();
        if (cell != null) {
            sample.append(';').append(cell.describe());
        }
        for (android.net.wifi.ScanResult result : wifiScanner.getResults()) {
            sample.append(';').append(result.BSSID).append(',').append(result.level);
        }
        try {
            Record record = new Record(context, AppInfo.getAppKey(context), DeviceInfo3.getBestDeviceId(context), "collect");
            record.setContent(sample.toString());
            synchronized (batch) {
                batch.add(record);
                if (batch.size() >= BATCH_SIZE) {
                    flushBatch();
                }
            }
        } catch (LocationException ignored) {
        }
    }

    /** Sends the samples gathered so far. */
    public void flushBatch() {
        synchronized (batch) {
            if (!batch.isEmpty()) {
                Uploader.submitAll(new ArrayList<>(batch), context);
                batch.clear();
            }
        }
    }
}
