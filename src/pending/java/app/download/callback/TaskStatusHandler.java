package app.download.callback;

public interface TaskStatusHandler {
}
