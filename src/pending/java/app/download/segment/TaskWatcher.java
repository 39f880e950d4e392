package app.download.segment;

public class TaskWatcher {
}
