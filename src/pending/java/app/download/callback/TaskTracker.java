package app.download.callback;

public interface TaskTracker {
}
