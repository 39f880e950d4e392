package app.report2;

import java.util.ArrayList;
import java.util.List;

/** The registered cells seen lately, newest first, with the time of the last change. */
public class CellHistory {
    public final List<CellRecord> entries = new ArrayList<>();
    public long lastUpdate;
}
