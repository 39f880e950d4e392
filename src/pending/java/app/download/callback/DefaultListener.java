package app.download.callback;

public interface DefaultListener {
}
