// Stand-in for the KS ad SDK's download bookkeeping: download params by file path or package, and ad templates by download id.
package com.kwad.sdk.core;

import com.kwad.sdk.core.download.DownloadParams;
import com.kwad.sdk.core.response.model.AdTemplate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadCache {
    private static final DownloadCache INSTANCE = new DownloadCache();
    private final Map<String, DownloadParams> params = new ConcurrentHashMap<>();
    private final Map<String, AdTemplate> templates = new ConcurrentHashMap<>();

    public static DownloadCache getInstance() {
        return INSTANCE;
    }

    public DownloadParams getParams(String key) {
        return key == null ? null : params.get(key);
    }

    public void putParams(String key, DownloadParams value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public void removeParams(String key) {
        if (key != null) {
            params.remove(key);
        }
    }

    public AdTemplate getAdTemplate(String downloadId) {
        return downloadId == null ? null : templates.get(downloadId);
    }

    public void putAdTemplate(String downloadId, AdTemplate template) {
        templates.put(downloadId, template);
    }
}
