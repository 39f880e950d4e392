package download.network;

public class MessageTask {
}
