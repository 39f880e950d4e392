// Stand-in for the efs APM SDK's file support (com.efs.sdk.base.core.storage.local.FileSupport); held, not called.
package com.efs.sdk.base.core.storage.local;

public final class FileSupport {
}
