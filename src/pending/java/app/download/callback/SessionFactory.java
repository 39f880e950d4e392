package app.download.callback;

public interface SessionFactory {
}
