package app.ipc.service;

public interface ICounterService {
}
