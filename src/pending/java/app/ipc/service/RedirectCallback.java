package app.ipc.service;

public interface RedirectCallback {
}
