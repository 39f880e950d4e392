// Stand-in for the efs APM SDK's slow-message listener (com.efs.sdk.pa.PAMsgListener).
package com.efs.sdk.pa;

public interface PAMsgListener {
    void msg(StackInfo info);
}
