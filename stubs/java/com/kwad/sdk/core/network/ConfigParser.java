// Stand-in for the KS ad SDK's request runner: posts the request's JSON body to its URL on a background
// thread, parses the answer with parseResult and reports to the callback.
package com.kwad.sdk.core.network;

import com.kwad.sdk.utils.ThreadUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class ConfigParser<R extends RequestMeta, D extends BaseResultData> {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public abstract RequestMeta getRequestMeta();

    public abstract BaseResultData parseResult(String json) throws Exception;

    @SuppressWarnings("unchecked")
    public void request(final RequestCallback<R, D> callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                R request = (R) getRequestMeta();
                String url = request.getRequestUrl();
                if (url == null) {
                    callback.onError(request, -1, "no url");
                    return;
                }
                Request httpRequest = new Request.Builder().url(url)
                        .post(RequestBody.create(request.getBody().toString(), MediaType.parse("application/json")))
                        .build();
                try (Response response = CLIENT.newCall(httpRequest).execute()) {
                    if (!response.isSuccessful()) {
                        callback.onError(request, response.code(), response.message());
                        return;
                    }
                    D data = (D) parseResult(response.body().string());
                    callback.onSuccess(request);
                    callback.onSuccess(request, data);
                } catch (Exception e) {
                    callback.onError(request, -1, String.valueOf(e));
                }
            }
        });
    }
}
