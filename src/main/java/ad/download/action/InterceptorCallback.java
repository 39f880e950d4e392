package ad.download.action;

public interface InterceptorCallback {
}
