package e.v.a.a.a.f;

import org.json.JSONObject;

// Stand-in for the TT downloader API's download event model (obfuscated e.v.a.a.a.f.c, not in the first
// commit; the app's ad download layer reports its events to the log and makes none of these); called members only:
// b the event's tag, c_3 its label, d whether it is an ad event, h its extra values.
// Used by DownloadEventListener, TTDownloadEventLogger.
public class c {
    public String b;
    public String c_3;
    public boolean d;
    public JSONObject h;
}
