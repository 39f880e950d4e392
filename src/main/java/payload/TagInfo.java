package payload;

public interface TagInfo extends TaskState {
}
