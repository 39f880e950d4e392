package download.network;

public class RetryTask {
}
