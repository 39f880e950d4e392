package app.report2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells around the phone from TelephonyManager: the registered cell first, then the others. The
 * network mode's low bits tell the kind of the registered cell: 1 GSM-like, 2 CDMA, 0 none.
 */
public class CellScanner {
    static final long MIN_REFRESH_MILLIS = 10000L;

    public Context context;
    public TelephonyManager telephonyManager;
    public PhoneStateListener phoneListener;
    public LocationCollector listener;
    public final Object lock = new Object();
    public final List<CellRecord> cells = new ArrayList<>();
    public final List<CellRecord> neighbors = new ArrayList<>();
    public final CellHistory history = new CellHistory();
    public CellRecord lastCell;
    public StringBuilder summary;
    public String cellKey;
    public int networkMode;
    public int signalStrength = -113;
    public boolean needsRefresh = true;
    public boolean stopped;
    public long lastUpdateTime;

    public CellScanner(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The registered cell, or null. */
    public CellRecord current() {
        synchronized (this) {
            if (needsRefresh) {
                refresh();
            }
            return cells.isEmpty() ? null : cells.get(0);
        }
    }

    /** Reads the cells again when forced, when the last read is old, or when there is no Wi-Fi to go by. */
    public void update(boolean force, boolean noWifi) {
        synchronized (this) {
            if (force || noWifi || SystemClock.elapsedRealtime() - lastUpdateTime > MIN_REFRESH_MILLIS) {
                needsRefresh = true;
                refresh();
            }
        }
    }

    @SuppressLint("MissingPermission")
    public void refresh() {
        synchronized (this) {
            needsRefresh = false;
            lastUpdateTime = SystemClock.elapsedRealtime();
            cells.clear();
            neighbors.clear();
            networkMode = 0;
            cellKey = null;
            List<CellInfo> infos = null;
            try {
                infos = telephonyManager == null ? null : telephonyManager.getAllCellInfo();
            } catch (Throwable e) {
                CrashReporter2.reportThrowable(e, "", "");
            }
            if (infos == null) {
                return;
            }
            boolean registeredFound = false;
            for (CellInfo info : infos) {
                CellRecord cell = toRecord(info);
                if (cell == null) {
                    continue;
                }
                if (info.isRegistered() && !registeredFound) {
                    registeredFound = true;
                    cells.add(0, cell);
                } else {
                    cells.add(cell);
                    if (cell.type == 1) {
                        neighbors.add(cell);
                    }
                }
            }
            if (!cells.isEmpty()) {
                CellRecord first = cells.get(0);
                networkMode = first.type == 2 ? 2 : 1;
                cellKey = first.describe();
                if (!first.equals(lastCell)) {
                    history.entries.add(0, first);
                    history.lastUpdate = System.currentTimeMillis();
                }
                lastCell = first;
            }
        }
    }

    static CellRecord toRecord(CellInfo info) {
        CellRecord cell;
        if (info instanceof CellInfoGsm) {
            CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
            cell = new CellRecord(1);
            cell.mcc = id.getMcc();
            cell.mnc = id.getMnc();
            cell.lac = id.getLac();
            cell.cid = id.getCid();
        } else if (info instanceof CellInfoWcdma) {
            CellIdentityWcdma id = ((CellInfoWcdma) info).getCellIdentity();
            cell = new CellRecord(3);
            cell.mcc = id.getMcc();
            cell.mnc = id.getMnc();
            cell.lac = id.getLac();
            cell.cid = id.getCid();
        } else if (info instanceof CellInfoLte) {
            CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
            cell = new CellRecord(4);
            cell.mcc = id.getMcc();
            cell.mnc = id.getMnc();
            cell.lac = id.getTac();
            cell.cid = id.getCi();
        } else if (info instanceof CellInfoNr) {
            CellIdentityNr id = (CellIdentityNr) ((CellInfoNr) info).getCellIdentity();
            cell = new CellRecord(5);
            cell.mcc = parse(id.getMccString());
            cell.mnc = parse(id.getMncString());
            cell.lac = id.getTac();
            cell.nci = id.getNci();
        } else if (info instanceof CellInfoCdma) {
            CellIdentityCdma id = ((CellInfoCdma) info).getCellIdentity();
            cell = new CellRecord(2);
            cell.systemId = id.getSystemId();
            cell.networkId = id.getNetworkId();
            cell.baseStationId = id.getBasestationId();
        } else {
            return null;
        }
        return cell;
    }

    static int parse(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
