package app.cache.ipc;

public class TaskInsertRunnable {
}
