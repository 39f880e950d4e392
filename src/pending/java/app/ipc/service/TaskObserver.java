package app.ipc.service;

public interface TaskObserver {
}
