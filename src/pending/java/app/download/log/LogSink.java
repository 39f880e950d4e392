package app.download.log;

public interface LogSink {
}
