/*
 * Read-only contract for a download task, covering its key and name, request details such as url,
 * headers, body and path, lifecycle flags like failed, completed, paused and cancelled, progress
 * and attempt counts, timing values, JSON payloads, a ReportListener and a DownloadInterceptor
 * policy. withTag is the only method that takes an argument, and it returns a Task.
 */
package model;

import app.ipc.service.DownloadInterceptor;
import payload.ReportListener;
import payload.TaskState;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface Task {
    String getKey();
    String getUrl();
    String getTarget();
    String getType();
    String getOwner();
    String getBody();
    String getSource();
    String getName();
    TaskState getState();
    int getPriority();
    DownloadInterceptor getPolicy();
    List<String> getErrors();
    JSONObject getPayload();
    String getMessage();
    boolean isFailed();
    boolean isCompleted();
    int getCode();
    ReportListener getListener();
    int getProgress();
    boolean isReady();
    List<String> getLabels();
    boolean isCancelled();
    boolean isPaused();
    boolean isVisible();
    String getDetail();
    String getTitle();
    Map<String, String> getHeaders();
    String getSubtitle();
    long getCreatedAt();
    long getDuration();
    int getAttempts();
    JSONObject getExtras();
    boolean isEnabled();
    boolean isSilent();
    long getTimeout();
    boolean isSent();
    String getPath();
    boolean isUpdated();
    Task withTag(String tag);
}
