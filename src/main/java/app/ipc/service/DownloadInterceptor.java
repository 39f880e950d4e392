package app.ipc.service;

/**
 * A policy object a download request carries (DownloadChunk.interceptor, Task.getPolicy()); the
 * engine passes it through to the controller untouched.
 */
public interface DownloadInterceptor {
}
