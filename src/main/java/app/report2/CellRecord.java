package app.report2;

import java.util.Locale;

/** One cell: its type (1 GSM, 2 CDMA, 3 WCDMA, 4 LTE, 5 NR) and ids. */
public class CellRecord {
    public int type;
    public int mcc;
    public int mnc;
    public int lac;
    public int cid;
    public long nci;
    public int systemId;
    public int networkId;
    public int baseStationId;
    public int signal;

    public CellRecord(int type) {
        this.type = type;
    }

    /** The ids as the locate summary lists them. */
    public String describe() {
        if (type == 2) {
            return String.format(Locale.US, "%d|%d|%d|%d", mcc, systemId, networkId, baseStationId);
        }
        return String.format(Locale.US, "%d|%d|%d|%d", mcc, mnc, lac, type == 5 ? nci : cid);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CellRecord)) return false;
        CellRecord cell = (CellRecord) other;
        return type == cell.type && mcc == cell.mcc && mnc == cell.mnc && lac == cell.lac && cid == cell.cid
                && nci == cell.nci && systemId == cell.systemId && networkId == cell.networkId
                && baseStationId == cell.baseStationId;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new long[]{type, mcc, mnc, lac, cid, nci, systemId, networkId, baseStationId});
    }
}
