package app.ipc.service;

/**
 * Callbacks a caller attaches to one download request (kept per download id by the controller and
 * handed back by getTaskInfoResult); the engine only stores and returns them.
 */
public interface IRequestCallbacks {
}
