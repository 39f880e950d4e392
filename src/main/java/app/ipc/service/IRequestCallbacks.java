package app.ipc.service;

public interface IRequestCallbacks {
}
