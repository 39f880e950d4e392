package app.ipc.service;

public interface RedirectResolver {
}
