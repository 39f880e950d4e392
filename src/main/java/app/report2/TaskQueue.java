package app.report2;

import android.text.TextUtils;

/**
 * Runs the location SDK's requests through HttpRequester. Their addresses are hidden: where a request's
 * address comes back empty, this machine's server_url setting with one path per kind is used.
 */
public final class TaskQueue {
    static final String LOCATE_PATH = "location/locate";
    static final String GEOCODE_PATH = "location/geocode";

    private TaskQueue() {
    }

    public static void init() {
        ConfigManager.initConfig();
    }

    /** A locate request; the reply carries its address and whether it came back. */
    public static HttpResponse2 execute(HttpRequest request) throws LocationException {
        resolve(request, LOCATE_PATH);
        HttpResponse2 response = new HttpRequester().execute(request);
        if (response != null) {
            response.success = true;
            response.url = request.url;
        }
        return response;
    }

    /** A reverse-geocode request. */
    public static ResponseHolder send(HttpRequest request) throws LocationException {
        resolve(request, GEOCODE_PATH);
        HttpResponse2 response = new HttpRequester().execute(request);
        return new ResponseHolder(response == null ? null : response.body);
    }

    static void resolve(HttpRequest request, String fallbackPath) {
        if (!TextUtils.isEmpty(request.url)) {
            return;
        }
        if (!TextUtils.isEmpty(request.getPath())) {
            request.url = request.getPath();
        } else if (request.context != null) {
            request.url = request.context.getString(com.orange.widget.weibo.R.string.server_url) + fallbackPath;
        }
    }
}
