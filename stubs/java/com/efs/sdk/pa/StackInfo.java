// Stand-in for the efs APM SDK's slow-message record (com.efs.sdk.pa.StackInfo).
package com.efs.sdk.pa;

public final class StackInfo {
    public String header;
    public String tag;
    public String tail;
    public long elapsedMs;
    public long cpuMs;

    @Override
    public String toString() {
        return header + " | " + tag + " | " + tail + " | " + elapsedMs + "ms wall, " + cpuMs + "ms cpu";
    }
}
