package app.ipc.service;

public interface TaskEventCallback {
}
