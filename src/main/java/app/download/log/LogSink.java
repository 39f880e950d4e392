package app.download.log;

/** Where the engine writes its log lines. */
public interface LogSink {
}
