package app.download.callback;

public interface TaskDispatcher {
}
