// Stand-in for Umeng common SDK's envelope builder (com.umeng.commonsdk.framework.UMEnvelopeBuild): no
// imprint (server-issued properties) is ever received here, so the default comes back.
package com.umeng.commonsdk.framework;

import android.content.Context;

public final class UMEnvelopeBuild {
    private UMEnvelopeBuild() {
    }

    public static String imprintProperty(Context context, String key, String defaultValue) {
        return defaultValue;
    }
}
