package download.network;

/**
 * The service side of downloads that run in the independent process; in one process it is the same
 * handler as the main one.
 */
public class RemoteServiceBridge extends DownloadServiceProxy {
}
