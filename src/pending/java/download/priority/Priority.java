package download.priority;

public class Priority {
}
