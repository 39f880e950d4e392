package app.sdk.download.engine.core.thread.executor;

public class TaskRunnable {
}
