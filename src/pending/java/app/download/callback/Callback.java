package app.download.callback;

public interface Callback {
}
