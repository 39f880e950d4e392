package app.download.model;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/** The app behind an ad as the compliance screens show it: name, version, developer, links, permissions. */
public class DownloadInfo2 {
    public long adId;
    public long startTime;
    public String iconUrl;
    public String appName;
    public String appVersion;
    public String developer;
    public String privacyUrl;
    public final List<Pair<String, String>> permissions = new ArrayList<>();

    public long getId() {
        return adId;
    }
}
