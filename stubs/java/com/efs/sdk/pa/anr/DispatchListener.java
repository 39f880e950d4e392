// Stand-in for the efs APM SDK's dispatch listener (com.efs.sdk.pa.anr.DispatchListener).
package com.efs.sdk.pa.anr;

public interface DispatchListener {
    void onSlowDispatch(String message, long elapsedMs, long cpuMs);
}
