package report.client;

/**
 * A report client that keeps its reports until they are sent.
 */
public interface CacheHolder {
}
