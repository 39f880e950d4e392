// Stand-in for the analytics SDK's reader of one vendor's system OAID service (com.bytedance.embed_dr):
// that system service is part of the vendor's phones and isn't on this host, so no id is found.
package com.bytedance.embed_dr;

import android.content.Context;

import app.device.IdProvider;

public class VivoIdentifier {

    public void preloadOaid(Context context) {
    }

    public IdProvider.IdResult getOaid(Context context) {
        return null;
    }
}
