// Stand-in for the MSA OAID SDK: there is no vendor id service here. It answers at once as a device
// with ad tracking limited does: supported, with the all-zero OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;

public class MdidSdkHelper {
    /** The OAID a device reports when the user has limited ad tracking. */
    public static final String ZERO_OAID = "00000000-0000-0000-0000-000000000000";

    /** Returns 0 (no error) after handing the supplier to the listener. */
    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        IdSupplier supplier = new IdSupplier() {
            @Override
            public String getOAID() {
                return ZERO_OAID;
            }

            @Override
            public void shutDown() {
            }
        };
        if (listener != null) listener.OnSupport(true, supplier);
        return 0;
    }
}
