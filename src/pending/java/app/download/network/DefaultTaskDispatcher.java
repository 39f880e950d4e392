package app.download.network;

public class DefaultTaskDispatcher {
}
