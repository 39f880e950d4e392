package app.download.delegate;

import java.util.LinkedHashMap;

import app.download.model.DownloadInfo2;

/** The apps the compliance screens show, by ad id. */
public class DownloadInfoHolder {
    public static final DownloadInfoHolder holder = new DownloadInfoHolder();

    public final LinkedHashMap<Long, DownloadInfo2> downloads = new LinkedHashMap<>();
}
