package report.client;

import report.core.CacheFactory;

/**
 * The report client in use and its configuration.
 */
public class DefaultReportClient implements CacheHolder {
    public static DefaultReportClient reporter;
    public static CacheFactory config;
}
