package app.ipc.service;

public interface LifecycleListener {
}
