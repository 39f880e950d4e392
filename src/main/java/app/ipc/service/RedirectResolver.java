package app.ipc.service;

/** Asked for other urls when the server refuses a download. */
public interface RedirectResolver {
}
