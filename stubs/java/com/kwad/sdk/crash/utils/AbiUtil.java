// Stand-in for the KS ad SDK's ABI helper: the device's primary ABI.
package com.kwad.sdk.crash.utils;

import android.os.Build;

public class AbiUtil {
    public static String getCurrentAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
