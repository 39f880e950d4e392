package ad.download.action;

public interface ContinueCallback {
}
