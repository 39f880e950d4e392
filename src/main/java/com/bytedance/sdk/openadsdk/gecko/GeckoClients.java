/*
 * Builds image load requests for the shared ImageLoader and, when UrlUtils.isEnabled() is true,
 * attaches a TimingInterceptor to each request that logs every loading stage and how long it took.
 * Both getClient overloads delegate to GeckoFactory. Its static initializer runs on first use and
 * installs a fresh ImageLoader whose fetches are blocking OkHttp GET calls, with loader work on
 * the cached thread pool. Requests built from an AdDataItem carry its url, placeholder and error
 * resources and key, while requests built from a String carry only the url. The interceptor pairs
 * onStart and onEnd through a single start time, so each onEnd measures from the most recent
 * onStart.
 */
package com.bytedance.sdk.openadsdk.gecko;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.AdDataItem;
import com.bytedance.sdk.openadsdk.device.UrlUtils;

import app.net.fetch.HttpRequest;
import app.net.fetch.FetchResult;
import app.core.LoadListener;
import app.core.LoaderConfig;
import app.core.ResultFactory;
import app.image.load.ImageLoader;
import app.image.load.ImageRequest;
import app.threadpool.ThreadPools;
import app.util3.Logger;
import app.crypto2.StringDecoder;
import app.core.RequestBuilder;
import app.support.LoaderState;
import app.text.StringAppender;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GeckoClients {

    /**
     * The first call to either overload loads GeckoFactory, whose static block replaces
     * ImageLoader.instance before any builder is returned.
     */
    public static RequestBuilder getClient(String data) {
        return GeckoFactory.create(data);
    }

    /**
     * Same path as the String overload, but createFromConfig reads the item without a null check,
     * so data must be non-null.
     */
    public static RequestBuilder getClient(AdDataItem data) {
        return GeckoFactory.create(data);
    }

    /**
     * 统计耗时情况
     */
    public static class TimingInterceptor implements LoadListener {
        /**
         * Counts the interceptors created in this process. Each new instance takes the next value
         * into its tag, so log lines from concurrent requests can be told apart; the first
         * interceptor gets 1.
         */
        private static int totalRounds;

        /**
         * Set on every onStart and read by onEnd. Because there is only one field, overlapping
         * stages are measured from the latest start only.
         */
        private long startTime = 0;
        /**
         * Running sum of all onEnd durations for this request, printed on every stage so the last
         * line shows the total.
         */
        private long totalTime;
        private String tag;
        /**
         * Stays false until the first onStart, which logs the url and the placeholder and error
         * resources once per interceptor.
         */
        private boolean first;

        public TimingInterceptor() {
            // The counter is incremented before the tag is built, so the tag carries the new
            // value.
            totalRounds ++;
            this.tag = StringDecoder.decode("") + totalRounds;
        }

        // Maps a stage name to the text used in the timing log.
        private String mapEventName(String name, ImageRequest urlBuilder) {
            if (name != null) {
                int index = -1;
                // Matches on hashCode first and then confirms with equals to rule out collisions,
                // which yields an index that picks the label. A name whose hash matches but whose
                // text differs keeps index -1 and is returned unchanged.
                switch (name.hashCode()) {
                    case -1867169789:
                        if (name.equals(StringDecoder.decode(""))) {
                            index = 8;
                        }
                        break;
                    case -1584526165:
                        if (name.equals(StringDecoder.decode(""))) {
                            index = 4;
                        }
                        break;
                    case -1428113824:
                        if (name.equals(StringDecoder.decode(""))) {
                            index = 5;
                        }
                        break;
                    case -1335717394:
                        if (name.equals(StringDecoder.decode(""))) {
                            index = 1;
                        }
                        break;
                    case -1281977283:
                        if (name.equals(StringDecoder.decode(""))) {
                            index = 9;
                        }
                        break;
                    case -1076854124:
                        if (name.equals(StringDecoder.decode(""))) {
                            index = 2;
                        }
                        break;
                    case 1017400004:
                        if (name.equals(StringDecoder.decode(""))) {
                            index = 3;
                        }
                        break;
                    case 1478448621:
                        if (name.equals(StringDecoder.decode(""))) {
                            index = 7;
                        }
                        break;
                    case 1718821013:
                        if (name.equals(StringDecoder.decode(""))) {
                            index = 6;
                        }
                        break;
                    case 2067979407:
                        if (name.equals(StringDecoder.decode(""))) {
                            index = 0;
                        }
                        break;
                    default:
                        break;
                }
                switch (index) {
                    case 0:
                        // Index 0 only reassigns name and breaks, so it reaches the final return
                        // in the same way as names that did not match.
                        name = StringDecoder.decode("");
                        break;
                    case 1:
                        return StringDecoder.decode("");
                    case 2:
                        return StringDecoder.decode("");
                    case 3:
                        return StringDecoder.decode("");
                    case 4:
                        return StringDecoder.decode("");
                    case 5:
                        return StringDecoder.decode("");
                    case 6:
                        // Only this label appends the request key, so urlBuilder must be non-null
                        // for this stage.
                        return StringDecoder.decode("") + urlBuilder.key;
                    case 7:
                        return StringDecoder.decode("");
                    case 8:
                        return StringDecoder.decode("");
                    case 9:
                        return StringDecoder.decode("");
                    default:
                        break;
                }
            }
            // A null name, an unmatched name and index 0 all return through here.
            return name;
        }

        @Override
        public void onStart(String name, ImageRequest urlBuilder) {
            // Request details are logged once per interceptor, on its first stage only.
            if (!first) {
                StringBuilder builder = new StringBuilder();
                builder.append(StringDecoder.decode(""));
                StringAppender.appendWithSuffix(builder, this.tag, "");
                StringAppender.appendWithSuffix(builder, urlBuilder.url, "");
                StringAppender.appendNumberWithSuffix(builder, urlBuilder.placeholderRes, "");
                Logger.d(StringDecoder.decode(""),
                        builder.append(urlBuilder.errorRes).toString());
                first = true;
            }
            // The start time is taken after the one-off detail log, so that log's cost is not
            // counted in the stage duration.
            startTime = System.currentTimeMillis();
            StringBuilder builder = new StringBuilder();
            StringAppender.appendWithSuffix(builder, this.tag, "");
            Logger.d(StringDecoder.decode(""),
                    builder.append(mapEventName(name, urlBuilder)).toString());
        }

        @Override
        public void onEnd(String name, ImageRequest urlBuilder) {
            // Example: onStart at 1000 ms and onEnd at 1250 ms give a duration of 250; if
            // totalTime was 400 it becomes 650, and both numbers are logged.
            long duration = System.currentTimeMillis() - startTime;
            totalTime += duration;
            StringBuilder builder = new StringBuilder();
            StringAppender.appendWithSuffix(builder, this.tag, "");
            Logger.d(StringDecoder.decode(""),
                    builder.append(mapEventName(name, urlBuilder))
                            .append(StringDecoder.decode("")).append(duration)
                            .append(StringDecoder.decode(""))
                            .append(StringDecoder.decode(""))
                            .append(totalTime)
                            .append(StringDecoder.decode(""))
                            .append("\r\n")
                            .toString());
        }
    }

    /**
     * Holds the one-time loader setup and the request builders. The static block below runs init
     * once, when this class is first used.
     */
    public static final class GeckoFactory {
        private static void init(Context context) {
            LoaderConfig.Builder builder = new LoaderConfig.Builder();
            // All loader work is scheduled on the shared cached thread pool.
            builder.executor = ThreadPools.getCachedPool();
            builder.resultFactory = new ResultFactory() {
                @Override
                public FetchResult create(HttpRequest fetchRequest) {
                    // A new OkHttpClient is created for every fetch, and the GET below is
                    // synchronous, so it blocks the thread that calls create.
                    OkHttpClient client = new OkHttpClient(new OkHttpClient.Builder());
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(fetchRequest.url);
                    requestBuilder.get();
                    Request httpAppModel = requestBuilder.build();
                    Response response = null;
                    FetchResult result = null;
                    try {
                        response = ((Call) client.newCall(httpAppModel)).execute();
                        // The status code and the full body bytes go into FetchResult. A missing
                        // body throws here and takes the failure path.
                        result = new FetchResult(response.code(), response.body().bytes(), "", null);
                    } catch (Throwable throwable) {
                        Logger.warn(StringDecoder.decode(""), throwable.getMessage());
                        // Any network, read or parse error becomes a result with code 0 that
                        // carries the throwable, instead of propagating to the loader.
                        return new FetchResult(0, throwable, StringDecoder.decode(""));
                    } finally {
                        // Closing releases the response whether the call succeeded or failed. An
                        // error while closing is swallowed so it cannot replace the result.
                        try {
                            if (response != null) {
                                response.close();
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Reached only on success, because the catch block returns its own result.
                    return result;
                }
            };
            LoaderConfig config = new LoaderConfig(builder, null);
            // A repeated initialization is logged before the shared loader is replaced.
            if (LoaderState.initialized) {
                LoaderState.log(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            // The flag is set before the swap, so any later init sees it and logs the
            // re-initialization.
            LoaderState.initialized = true;
            // The instance swap and the reset of LoaderState.cache happen together under the
            // ImageLoader class lock.
            synchronized (ImageLoader.class) {
                ImageLoader.instance = new ImageLoader(context, config);
                LoaderState.cache = null;
            }
        }

        static {
            // The app context must already be set in AppContextHolder when this class is first
            // used, because it is read only here.
            Context context = AppContextHolder.getContext();
            GeckoFactory.init(context);
        }

        public static RequestBuilder create(AdDataItem data) {
            return createFromConfig(data);
        }

        private static RequestBuilder createWithId(String url) {
            ImageRequest.Builder builder = new ImageRequest.Builder();
            builder.url = url;
            return wrapWithStats(builder);
        }

        private static RequestBuilder createFromConfig(AdDataItem data) {
            // Url, placeholder, error resource and key are copied one by one onto a fresh builder.
            String url = data.getUrl();

            ImageRequest.Builder builder = new ImageRequest.Builder();
            builder.url = url;
            builder.placeholderRes = data.getPlaceholderRes();
            builder.errorRes = data.getErrorRes();
            builder.key = data.getKey();
            return wrapWithStats(builder);
        }

        public static RequestBuilder create(String data) {
            return createWithId(data);
        }

        /**
         * Both callers pass an ImageRequest.Builder, so the cast holds. When stats are off, the
         * builder is returned unchanged.
         */
        private static RequestBuilder wrapWithStats(RequestBuilder builder) {
            if (UrlUtils.isEnabled()) {
                // A new interceptor for each request gives it its own tag and its own running
                // total.
                TimingInterceptor interceptor = new TimingInterceptor();
                ImageRequest.Builder compatBuilder = (ImageRequest.Builder) builder;
                builder = compatBuilder;
                compatBuilder.listener = interceptor;
            }
            return builder;
        }
    }
}
