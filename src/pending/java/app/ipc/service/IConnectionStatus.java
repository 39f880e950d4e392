package app.ipc.service;

public interface IConnectionStatus {
}
