/*
 * Decides per file whether a cached file should be removed: it deletes files whose names don't
 * parse to a record, and otherwise asks FlowController whether the file's size is still allowed
 * for its record name.
 */
package com.efs.sdk.base.core.cache;

import app.crypto2.StringDecoder;

import com.efs.sdk.base.core.model.CacheRecord;
import com.efs.sdk.base.core.send.FlowController;
import com.efs.sdk.base.core.util.FileUtils;

import java.io.File;

public final class ExpiredFileCleanupPolicy implements FileCleanupPolicy {
    public ExpiredFileCleanupPolicy() {
    }

    @Override
    public final boolean shouldRemove(File file) {
        boolean remove;
        CacheRecord record = FileUtils.parseRecord(file.getName());
        if (record == null) {
            CacheCleaner.CacheCleanerHolder.getInstance().deleteFile(file);
            remove = true;
        } else {
            // Records with the decoded exempt name are always kept; the others are removed when
            // FlowController.allow returns false for the file's length.
            remove = !StringDecoder.decode("").equals(record.header.name) && !FlowController.getInstance().allow(record.header.name, file.length());
        }

        return remove;
    }
}
