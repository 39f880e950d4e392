package app.ipc.service;

public interface ServiceBinder {
}
