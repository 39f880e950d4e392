package app.ipc.service;

public interface IRangeService {
}
