package app.download.callback;

public interface ResourceLoader {
}
