package app.ipc.service;

public interface IListenerRegistrar {
}
