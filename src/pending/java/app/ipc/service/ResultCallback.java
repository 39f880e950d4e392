package app.ipc.service;

public interface ResultCallback {
}
