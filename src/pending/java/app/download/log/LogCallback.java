package app.download.log;

public interface LogCallback {
}
