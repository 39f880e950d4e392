// Stand-in for the efs APM SDK's cleanup policy interface (com.efs.sdk.base.core.cache.FileCleanupPolicy).
package com.efs.sdk.base.core.cache;

import java.io.File;

public interface FileCleanupPolicy {
    boolean shouldRemove(File file);
}
