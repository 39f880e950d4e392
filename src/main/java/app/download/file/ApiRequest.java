package app.download.file;

import app.download.ApiResponse;
import app.download.callback.ResponseCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** A POST of a JSON body to url, run at once (execute) or on the client's dispatcher (enqueue). */
public class ApiRequest extends NetworkTask {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public String jsonBody = "{}";
    /** A body other than JSON (form values, raw bytes); when set it goes instead of jsonBody. */
    public RequestBody body;

    public ApiRequest(OkHttpClient client) {
        super(client);
    }

    public void setJsonBody(String json) {
        this.jsonBody = json == null ? "{}" : json;
    }

    public final Request buildRequest() {
        Request.Builder builder = new Request.Builder().url(url).tag(requestId);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder.post(body != null ? body : RequestBody.create(jsonBody, JSON)).build();
    }

    public static ApiResponse toApiResponse(Response response) throws IOException {
        Map<String, String> headers = new HashMap<>();
        Headers responseHeaders = response.headers();
        for (int i = 0; i < responseHeaders.size(); i++) {
            headers.put(responseHeaders.name(i), responseHeaders.value(i));
        }
        return new ApiResponse(response.isSuccessful(), response.code(), response.message(), headers,
                response.body() != null ? response.body().string() : null,
                response.sentRequestAtMillis(), response.receivedResponseAtMillis());
    }

    @Override
    public ApiResponse execute() {
        try (Response response = client.newCall(buildRequest()).execute()) {
            return toApiResponse(response);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void enqueue(final ResponseCallback callback) {
        Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            if (callback != null) callback.onFailure(this, new IOException(e));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.onFailure(ApiRequest.this, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    ApiResponse apiResponse;
                    try {
                        apiResponse = toApiResponse(r);
                    } catch (IOException e) {
                        if (callback != null) callback.onFailure(ApiRequest.this, e);
                        return;
                    }
                    if (callback != null) callback.onResponse(ApiRequest.this, apiResponse);
                }
            }
        });
    }
}
