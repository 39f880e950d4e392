package download.task2;

public interface TaskExecutor {
}
