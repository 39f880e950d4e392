package app.sdk.download.engine.core.thread.executor;

public interface TaskExecutor {
}
