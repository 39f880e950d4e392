/*
 * Lifecycle callbacks for a download: updates, data readiness, failure with its exception,
 * attachment and messages.
 */
package model.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.download.exception.DownloadException;
import app.download.segment.DownloadInfo;
import model.ConfigInfo;
import model.DownloadErrorInfo;
import model.Task;

public interface TaskEventListener {
    /**
     * Only this callback allows a null DownloadInfo; the other DownloadInfo callbacks require a
     * non-null one.
     */
    void onUpdate(@Nullable DownloadInfo task, String message);
    /**
     * The task is always non-null, but config and error info may both be absent.
     */
    void onDataReady(@NonNull Task task, @Nullable ConfigInfo config, @Nullable DownloadErrorInfo errorInfo);
    void onFailure(@NonNull DownloadInfo task, DownloadException exception, String message);
    void onAttach(@NonNull DownloadInfo task);
    void onMessage(@NonNull DownloadInfo task, String message);
}
