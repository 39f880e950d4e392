package app.download.callback;

public interface SessionHandler {
}
