package download.network;

public class InitRetryTask {
}
