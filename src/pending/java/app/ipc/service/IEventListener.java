package app.ipc.service;

public interface IEventListener {
}
