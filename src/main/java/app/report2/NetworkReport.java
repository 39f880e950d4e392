package app.report2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The body of a locate request: the app and device, the network type, the cells (type and ids) and the
 * access points (address and level, the connected one marked), and the session of the last reply.
 * Strings are length-prefixed (Codec.writeString); numbers are big-endian.
 */
public class NetworkReport {
    static final int MAX_CELLS = 8;
    static final int MAX_ACCESS_POINTS = 30;

    String appKey = "";
    String deviceId = "";
    int networkType;
    final List<CellRecord> cells = new ArrayList<>();
    final List<ScanResult> accessPoints = new ArrayList<>();
    String connectedBssid = "";
    String session = "";

    public void populate(Context context, boolean includeCells, boolean useWifi, CellScanner cellScanner,
                         WifiScanner wifiScanner, ConnectivityManager connectivityManager, String lastSession) {
        appKey = AppInfo.getAppKey(context);
        deviceId = DeviceInfo3.getBestDeviceId(context);
        NetworkInfo active = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        networkType = active == null ? -1 : active.getType();
        cells.clear();
        if (includeCells && cellScanner != null) {
            cellScanner.current();
            synchronized (cellScanner) {
                for (int i = 0; i < cellScanner.cells.size() && i < MAX_CELLS; i++) {
                    cells.add(cellScanner.cells.get(i));
                }
            }
        }
        accessPoints.clear();
        connectedBssid = "";
        if (useWifi && wifiScanner != null) {
            List<ScanResult> results = wifiScanner.getResults();
            for (int i = 0; results != null && i < results.size() && i < MAX_ACCESS_POINTS; i++) {
                accessPoints.add(results.get(i));
            }
            WifiInfo connected = wifiScanner.connectionInfo;
            if (WifiScanner.isValidConnection(connected)) {
                connectedBssid = connected.getBSSID();
            }
        }
        session = lastSession == null ? "" : lastSession;
    }

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Codec.writeString(bytes, appKey);
        Codec.writeString(bytes, deviceId);
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(networkType);
        out.writeByte(cells.size());
        for (CellRecord cell : cells) {
            out.writeByte(cell.type);
            if (cell.type == 2) {
                out.writeInt(cell.systemId);
                out.writeInt(cell.networkId);
                out.writeInt(cell.baseStationId);
            } else {
                out.writeShort(cell.mcc);
                out.writeShort(cell.mnc);
                out.writeInt(cell.lac);
                out.writeLong(cell.type == 5 ? cell.nci : cell.cid);
            }
        }
        out.writeByte(accessPoints.size());
        for (ScanResult result : accessPoints) {
            out.write(macBytes(result.BSSID));
            out.writeByte(result.level);
            out.writeBoolean(result.BSSID != null && result.BSSID.equalsIgnoreCase(connectedBssid));
        }
        out.flush();
        Codec.writeString(bytes, session);
        return bytes.toByteArray();
    }

    static byte[] macBytes(String mac) {
        byte[] result = new byte[6];
        if (mac == null) {
            return result;
        }
        String[] parts = mac.split(":");
        for (int i = 0; i < parts.length && i < 6; i++) {
            try {
                result[i] = (byte) Integer.parseInt(parts[i], 16);
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }
}
