// Stand-in for the analytics SDK's host-supplied sensitive values (com.bytedance.embedapplog.ISensitiveInfoProvider).
package com.bytedance.embedapplog;

public interface ISensitiveInfoProvider {
    String getMac();
}
