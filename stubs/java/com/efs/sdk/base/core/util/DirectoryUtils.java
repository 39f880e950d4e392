// Stand-in for the efs APM SDK's directory helper (com.efs.sdk.base.core.util.DirectoryUtils): whether a
// cache sub-directory is this process's own buffer directory.
package com.efs.sdk.base.core.util;

import android.content.Context;

public final class DirectoryUtils {
    private DirectoryUtils() {
    }

    public static boolean isCurrentDirectory(Context context, String name) {
        return ThreadUtils.getProcessName().replace(':', '_').equals(name);
    }
}
