package app.download2.DownloadHost;

public class MessageHandler {
}
