// Stand-in for the analytics SDK's endpoint set (com.bytedance.embedapplog.util.UriConfig): register,
// settings, A/B, activation and event-send addresses under one base address.
package com.bytedance.embedapplog.util;

import android.text.TextUtils;

public class UriConfig {
    private final String registerUri;
    private final String settingUri;
    private final String abUri;
    private final String activeUri;
    private final String[] sendUris;

    private UriConfig(String registerUri, String settingUri, String abUri, String activeUri, String[] sendUris) {
        this.registerUri = registerUri;
        this.settingUri = settingUri;
        this.abUri = abUri;
        this.activeUri = activeUri;
        this.sendUris = sendUris;
    }

    /** The endpoints under {@code domain}; an empty domain gives empty addresses. */
    public static UriConfig createByDomain(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return new UriConfig("", "", "", "", new String[0]);
        }
        String base = domain.endsWith("/") ? domain : domain + "/";
        return new UriConfig(base + "applog/register", base + "applog/settings", base + "applog/ab",
                base + "applog/active", new String[]{base + "applog/send"});
    }

    public String getRegisterUri() { return registerUri; }
    public String getSettingUri() { return settingUri; }
    public String getAbUri() { return abUri; }
    public String getActiveUri() { return activeUri; }
    public String[] getSendUris() { return sendUris; }
}
