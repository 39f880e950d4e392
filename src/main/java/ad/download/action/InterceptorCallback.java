package ad.download.action;

/** Handed to an interceptor so that it can let the intercepted click go on later. */
public interface InterceptorCallback {
}
