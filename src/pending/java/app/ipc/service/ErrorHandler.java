package app.ipc.service;

public interface ErrorHandler {
}
