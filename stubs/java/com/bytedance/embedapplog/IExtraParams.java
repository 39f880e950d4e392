// Stand-in for the analytics SDK's host-supplied extra query parameters (com.bytedance.embedapplog.IExtraParams).
package com.bytedance.embedapplog;

import java.util.HashMap;

public interface IExtraParams {
    HashMap<String, String> getExtraParams();
}
