package app.ipc.service;

public interface IRequestHandler {
}
