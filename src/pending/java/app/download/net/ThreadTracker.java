package app.download.net;

public class ThreadTracker {
}
