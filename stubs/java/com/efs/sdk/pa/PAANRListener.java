// Stand-in for the efs APM SDK's ANR listener (com.efs.sdk.pa.PAANRListener).
package com.efs.sdk.pa;

public interface PAANRListener {
    void unexcept(Object info);

    void anrStack(String stack);
}
