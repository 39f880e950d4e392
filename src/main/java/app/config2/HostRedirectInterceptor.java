/*
 * Rewrites the host of each outgoing request through the RemoteConfigManager host map, then
 * reports the outcome of the call back to that manager. Before redirecting, and only off the main
 * thread, it reloads the config through the manager's fetcher. A mapped host is bypassed once its
 * target's entry in hostFailures reaches 3. After the call, an exception adds to failureCount and
 * its path and key sets, and a counted error status adds to errorCount and its sets. When all
 * three values of either group reach their TrafficConfig thresholds, the interceptor calls
 * requestUpdate and then resetCounters, with every counter change made while holding the manager's
 * monitor.
 */
package app.config2;

import android.os.Looper;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import app.text.StringAppender;
import app.util.debug.Logger;
import app.util2.AppUtils;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

/**
 * Redirects requests to mapped hosts and feeds request outcomes into RemoteConfigManager's failure tracking.
 */
public class HostRedirectInterceptor implements Interceptor {

    public HostRedirectInterceptor() {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        // Reload the config when not on the main thread
        if (RemoteConfigManager.getInstance().fetcher != null) {
            ConfigFetcher fetcher = RemoteConfigManager.getInstance().fetcher;
            // The reload runs only on a worker thread, and any Throwable it raises is swallowed so
            // that the request still goes ahead with whatever host map is already loaded.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                try {
                    if (fetcher.useProvider) {
                        fetcher.loadFromProvider();
                    } else {
                        fetcher.loadLocal();
                    }
                } catch (Throwable e) {
                }
            }
        }

        // --- Host Redirection Logic ---
        String baseUrl = request.url().toString();
        RemoteConfigManager manager = RemoteConfigManager.getInstance();
        // redirectedUrl starts equal to the original, so any path that skips redirection leaves
        // the later equality check true and the request object untouched.
        String originalUrl = baseUrl;
        String redirectedUrl = originalUrl;

        // 1. Skip empty URLs and URLs containing any of the excluded markers
        if (!TextUtils.isEmpty(originalUrl)
                && !originalUrl.contains(StringDecoder.decode(""))
                && !originalUrl.contains(StringDecoder.decode(""))
                && !originalUrl.contains(StringDecoder.decode(""))) {

            URL url;
            String protocol = null;
            String host = null;

            // If parsing fails, protocol and host stay null, and the protocol check below then
            // skips redirection entirely.
            try {
                url = new URL(originalUrl);
                protocol = url.getProtocol();
                host = url.getHost();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // 2. Verify protocol
            if (!TextUtils.isEmpty(protocol)
                    && (StringDecoder.decode("").equals(protocol)
                    || StringDecoder.decode("").equals(protocol))
                    && !TextUtils.isEmpty(host)) {

                // 3. Check fault-tolerance status: the mapped host has failed at least 3 times
                Map<String, String> hostMap = manager.getHostMap();
                String mappedHost;
                boolean isFaultTolerant;
                // The failure count is read for the mapped target, not the request host. After a
                // redirect, the request carries the target host, so onHostFailure later records
                // failures against targets. For example, with the mapping a to b and hostFailures
                // b=3, requests for a keep host a.
                if (hostMap != null && !TextUtils.isEmpty(mappedHost = hostMap.get(host))
                        && manager.hostFailures.get(mappedHost) != null
                        && manager.hostFailures.get(mappedHost).intValue() >= 3) {
                    Logger.log(RemoteConfigManager.TAG, StringDecoder.decode("") + host);
                    isFaultTolerant = true;
                } else {
                    isFaultTolerant = false;
                }

                if (isFaultTolerant) {
                    Logger.log(RemoteConfigManager.TAG, StringDecoder.decode("") + host);
                } else {
                    // 4. Apply configured host mapping
                    Map<String, String> redirectMap = manager.getHostMap();
                    if (redirectMap != null && redirectMap.containsKey(host)) {
                        String redirectTarget = redirectMap.get(host);
                        if (!TextUtils.isEmpty(redirectTarget)) {
                            Logger.log(RemoteConfigManager.TAG, StringDecoder.decode("") + originalUrl);

                            // oldStart and newStart are prefixes built from the same protocol, one
                            // followed by the original host and the other by the mapped target, so
                            // only the scheme-and-host part of the URL is swapped.
                            String oldStart = StringAppender.appendAll("", new StringBuilder().append(protocol), host);
                            String newStart = StringAppender.appendAll("", StringAppender.builderOf(protocol), redirectTarget);
                            String replacedUrl = originalUrl;

                            // If the URL does not begin with the built prefix, replacedUrl stays
                            // as the original and the request is sent unchanged.
                            if (originalUrl.startsWith(oldStart)) {
                                // replaceFirst treats oldStart as a regular expression. Because
                                // the URL is known to start with it, the first match sits at
                                // position 0, so only the prefix is replaced.
                                replacedUrl = originalUrl.replaceFirst(oldStart, newStart);
                            }
                            Logger.log(RemoteConfigManager.TAG, StringDecoder.decode("") + replacedUrl);
                            redirectedUrl = replacedUrl;
                        }
                    } else {
                        Logger.log(RemoteConfigManager.TAG, StringDecoder.decode("") + host);
                    }
                }
            }
        }

        // Build redirected request if URL changed
        if (!baseUrl.equals(redirectedUrl)) {
            // newBuilder copies the method, headers and body of the original request, so only the
            // URL differs in the rebuilt request.
            Request.Builder builder = request.newBuilder();
            builder.url(redirectedUrl);
            request = builder.build();
        }

        // Execute request and track response
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception exception) {
            // Count the failure towards the refresh thresholds
            RemoteConfigManager failureManager = RemoteConfigManager.getInstance();
            // Locking the singleton keeps the count and set updates, the threshold test and the
            // reset atomic across concurrent requests.
            synchronized (failureManager) {
                // Failures count only while monitoring is enabled and the device reports a
                // network, so requests that fail while offline never move the thresholds.
                if (request.url() != null && (failureManager.monitoringEnabled
                        && AppUtils.isNetworkAvailable(failureManager.context))) {
                    URL failedUrl;
                    try {
                        failedUrl = request.url().url();
                    } catch (Exception e) {
                        failedUrl = null;
                    }
                    if (failedUrl != null) {
                        String protocol = failedUrl.getProtocol();
                        String host = failedUrl.getHost();
                        String path = failedUrl.getPath();
                        String requestKey = failureManager.getRequestKey(request);
                        if (StringDecoder.decode("").equals(protocol) || StringDecoder.decode("").equals(protocol)) {
                            TrafficConfig config = failureManager.getConfig();
                            if (config != null) {
                                String tag = RemoteConfigManager.TAG;
                                Logger.log(tag,
                                        StringDecoder.decode("") + protocol
                                        + StringDecoder.decode("") + host + StringDecoder.decode("") + requestKey
                                        + StringDecoder.decode("") + failureManager.failureCount
                                        + StringDecoder.decode("") + failureManager.failedPaths.size()
                                        + StringDecoder.decode("") + failureManager.failedKeys.size()
                                        + " " + failureManager.errorCount + StringDecoder.decode("")
                                        + failureManager.errorPaths.size() + StringDecoder.decode("")
                                        + failureManager.errorKeys.size());
                                // failedPaths and failedKeys act as sets, with the value always 0,
                                // so repeats do not grow their size. For example, with thresholds
                                // 5, 2 and 2, five failures on one path and key give sizes 1 and
                                // 1, and no update is requested.
                                failureManager.failureCount++;
                                failureManager.failedPaths.put(path, 0);
                                failureManager.failedKeys.put(requestKey, 0);
                                if (failureManager.failureCount >= config.failureThreshold
                                        && failureManager.failedPaths.size() >= config.failurePathThreshold
                                        && failureManager.failedKeys.size() >= config.failureKeyThreshold) {
                                    Logger.log(tag,
                                            StringDecoder.decode("") + protocol
                                            + StringDecoder.decode("") + host + StringDecoder.decode("") + requestKey);
                                    // Counters are cleared right after requestUpdate, so a further
                                    // update needs a fresh run of failures that meets all three
                                    // thresholds again.
                                    failureManager.requestUpdate(false, 0L);
                                    failureManager.resetCounters();
                                }
                                // The host's failure is recorded for every counted failure,
                                // whether or not the thresholds were met.
                                failureManager.onHostFailure(host);
                            }
                        }
                    }
                }
            }
            // The original exception is rethrown so that the caller still sees the failure; the
            // tracking only observes it.
            throw exception;
        }

        // Track the response status
        RemoteConfigManager trackingManager = RemoteConfigManager.getInstance();
        synchronized (trackingManager) {
            if (response != null && (trackingManager.monitoringEnabled
                    && AppUtils.isNetworkAvailable(trackingManager.context))) {
                URL responseUrl = null;
                try {
                    responseUrl = request.url().url();
                } catch (Exception e) {
                }
                if (responseUrl != null) {
                    String protocol = responseUrl.getProtocol();
                    String host = responseUrl.getHost();
                    String path = responseUrl.getPath();
                    String requestKey = trackingManager.getRequestKey(request);
                    int code = response.code();
                    // Unlike the failure path, response tracking also requires a non-empty request
                    // key.
                    if ((StringDecoder.decode("").equals(protocol) || StringDecoder.decode("").equals(protocol))
                            && !TextUtils.isEmpty(requestKey)) {
                        String tag = RemoteConfigManager.TAG;
                        Logger.log(tag,
                                StringDecoder.decode("") + protocol + StringDecoder.decode("") + host
                                + StringDecoder.decode("") + requestKey + StringDecoder.decode("") + code);
                        TrafficConfig config = trackingManager.getConfig();
                        // Response inspection is optional and runs before any counting, only when
                        // the config sets inspectResponses.
                        if (config != null && config.inspectResponses) {
                            trackingManager.inspectResponse(response, host);
                        }
                        if (config != null) {
                            Logger.log(tag,
                                    StringDecoder.decode("") + protocol
                                    + StringDecoder.decode("") + host + StringDecoder.decode("") + requestKey
                                    + StringDecoder.decode("") + code + " " + trackingManager.failureCount
                                    + StringDecoder.decode("") + trackingManager.failedPaths.size()
                                    + StringDecoder.decode("") + trackingManager.failedKeys.size()
                                    + " " + trackingManager.errorCount + StringDecoder.decode("")
                                    + trackingManager.errorPaths.size() + StringDecoder.decode("")
                                    + trackingManager.errorKeys.size());
                            if (code > 0) {
                                if (code >= 200 && code < 400) {
                                    // Any 2xx or 3xx response clears both the failure and the
                                    // error groups, so a threshold is reached only by failures
                                    // with no success in between.
                                    if (trackingManager.failureCount > 0 || trackingManager.errorCount > 0) {
                                        trackingManager.resetCounters();
                                    }
                                    // Only hosts already present in hostFailures are reset to 0,
                                    // so a success never adds a new entry to the map.
                                    if (!TextUtils.isEmpty(host) && trackingManager.hostFailures.containsKey(host)) {
                                        trackingManager.hostFailures.put(host, 0);
                                    }
                                } else {
                                    // Codes outside 100..999 and codes listed in the config are not counted
                                    boolean ignored;
                                    // A code from 100 to 999 is ignored when its decimal text
                                    // occurs anywhere in ignoredCodes. For example, with
                                    // "404,503", a 503 is skipped and a 500 is counted; codes
                                    // outside that range are always ignored.
                                    if (code >= 100 && code < 1000) {
                                        TrafficConfig codeConfig = trackingManager.getConfig();
                                        ignored = codeConfig != null && !TextUtils.isEmpty(codeConfig.ignoredCodes)
                                                && codeConfig.ignoredCodes.contains("" + code);
                                    } else {
                                        ignored = true;
                                    }
                                    if (!ignored) {
                                        trackingManager.errorCount++;
                                        trackingManager.errorPaths.put(path, 0);
                                        trackingManager.errorKeys.put(requestKey, 0);
                                        // This uses the same three-part rule as the failure path:
                                        // the count, plus distinct paths and distinct keys, must
                                        // all reach the config's error thresholds.
                                        if (trackingManager.errorCount >= config.errorThreshold
                                                && trackingManager.errorPaths.size() >= config.errorPathThreshold
                                                && trackingManager.errorKeys.size() >= config.errorKeyThreshold) {
                                            Logger.log(tag,
                                                    StringDecoder.decode("") + protocol
                                                    + StringDecoder.decode("") + host + StringDecoder.decode("")
                                                    + requestKey + StringDecoder.decode("") + code);
                                            trackingManager.requestUpdate(false, 0L);
                                            trackingManager.resetCounters();
                                        }
                                        trackingManager.onHostFailure(host);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Returns the response from the single proceed call; a second proceed runs only if that
        // response was null.
        return response == null ? chain.proceed(request) : response;
    }
}
