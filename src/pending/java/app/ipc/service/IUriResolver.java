package app.ipc.service;

public interface IUriResolver {
}
