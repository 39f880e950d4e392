package app.ipc.service;

public interface ISizeService {
}
