package app.ipc.service;

public interface TaskReadyCallback {
}
