package payload;

public interface TaskState {
}
