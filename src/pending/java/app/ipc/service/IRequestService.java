package app.ipc.service;

public interface IRequestService {
}
