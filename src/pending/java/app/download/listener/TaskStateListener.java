package app.download.listener;

public interface TaskStateListener {
}
