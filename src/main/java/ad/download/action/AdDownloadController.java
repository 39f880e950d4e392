package ad.download.action;

public interface AdDownloadController {
}
