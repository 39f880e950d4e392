package download.task2;

public class MessageHandler {
}
