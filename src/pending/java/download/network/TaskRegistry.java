package download.network;

public class TaskRegistry {
}
