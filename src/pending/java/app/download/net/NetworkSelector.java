package app.download.net;

public interface NetworkSelector {
}
