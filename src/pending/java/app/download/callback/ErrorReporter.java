package app.download.callback;

public interface ErrorReporter {
}
