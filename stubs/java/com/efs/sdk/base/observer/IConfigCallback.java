// Stand-in for the efs APM SDK's config callback (com.efs.sdk.base.observer.IConfigCallback).
package com.efs.sdk.base.observer;

import java.util.Map;

public interface IConfigCallback {
    void onChange(Map<String, String> config);
}
