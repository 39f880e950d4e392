package app.ipc.service;

public interface PendingTask {
}
