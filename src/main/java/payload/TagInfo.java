package payload;

public interface TagInfo {
}
