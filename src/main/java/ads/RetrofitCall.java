/*
 * Executes one described request through a Retrofit ApiService and turns the reply into an
 * ApiResponse. onCompleted picks GET or POST from requestInfo.method (0 or 1); for POST it builds
 * a form or JSON body from the string params. It then enqueues the call: the asynchronous result
 * is parsed by parseResponse and handed to the callback, while transport failures go to
 * callback.onError. parseResponse reads the body, or the error body, as text, extracts code,
 * message and data from the JSON, and uses Gson to map object or array data to the request's
 * responseType.
 */
package ads;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.crypto2.StringDecoder;

public class RetrofitCall<T> implements ResultCallback<T> {

    public final DownloadCore requestInfo;
    public final ApiService service;
    public final GsonHolder gson;

    public RetrofitCall(ApiService service, DownloadCore requestInfo) {
        this.service = service;
        this.requestInfo = requestInfo;
        this.gson = new GsonHolder();
    }

    @Override
    public void onCompleted(final ResultCallback2<T> callback) {
        Call<ResponseBody> call;
        // Any method value other than 0 or 1 throws before a request is made, with the built URL
        // in the message.
        switch (requestInfo.method) {
            case 0:
                call = service.getRequest(requestInfo.headers, requestInfo.buildUrl(), requestInfo.params);
                break;
            case 1:
                RequestBody requestBody;
                Map<String, String> params = requestInfo.params;
                FormBody.Builder formPostBodyBuilder = new FormBody.Builder();
                JSONObject jsonPostObject = new JSONObject();
                // Entries with a null key or value are skipped in both encodings. Null or empty
                // params give an empty form or the JSON text {}.
                if (params != null && !params.isEmpty()) {
                    for (Map.Entry<String, String> property : params.entrySet()) {
                        // 用表单提交
                        if (requestInfo.formPost) {
                            if (property.getKey() == null || property.getValue() == null) continue;
                            formPostBodyBuilder.add(property.getKey(), property.getValue());
                        }
                        // 用JSON提交
                        else {
                            try {
                                if (property.getKey() == null || property.getValue() == null) continue;
                                jsonPostObject.put(property.getKey(), property.getValue());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (requestInfo.formPost) {
                    requestBody = formPostBodyBuilder.build();
                } else {
                    // The JSON body is one flat object of string values, for example {"a":"1"} for
                    // params a=1.
                    requestBody = RequestBody.create(MediaType.parse(StringDecoder.decode("")), jsonPostObject.toString());
                }
                call = service.postRequest(requestInfo.headers, requestInfo.buildUrl(), requestBody);
                break;
            default:
                throw new IllegalStateException(StringDecoder.decode("") + requestInfo.buildUrl());
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ApiResponse<T> apiResponse = null;
                try {
                    // An IOException while reading the body leaves apiResponse null, so the
                    // callback receives null instead of an error.
                    apiResponse = parseResponse(RetrofitCall.this, response);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // onResult is reached for every HTTP status, errors included; callers tell
                // outcomes apart by code.
                if (callback != null) callback.onResult(apiResponse);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callback != null) callback.onError(t);
            }
        });
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static ApiResponse parseResponse(RetrofitCall owner, Response response) throws IOException {
        ResponseBody body;
        String pureJson;

        /**
         * 解析Http的响应体
         */
        if (response.isSuccessful()) {
            body = (ResponseBody) response.body();
            pureJson = body == null ? null : body.string();
        } else {
            // Non-2xx replies are read from the error body, so error JSON from the server still
            // yields code and message.
            body = response.errorBody();
            pureJson = body == null ? null : body.string();
        }

        /**
         * 解析自定义的JSON响应体
         */
        GsonHolder gsonHolder = owner.gson;
        Type responseType = owner.requestInfo.responseType;
        ApiResponse result = new ApiResponse<>();
        try {
            // A null or non-JSON body makes parsing throw, which ends in the catch with code -1
            // and the exception text as the message.
            JSONObject object = new JSONObject(pureJson);
            result.code = object.optInt(StringDecoder.decode(""));
            result.message = object.optString(StringDecoder.decode(""));
            Object data = object.opt(StringDecoder.decode(""));
            // Scalar data is stored as it is, including JSONObject.NULL for an explicit null, or
            // null when the key is absent. Objects and arrays are mapped with Gson only on
            // success, so a failed reply with object data leaves data null.
            if (!(data instanceof JSONObject) && !(data instanceof JSONArray)) {
                result.data = data;
            } else if (result.isSuccess()) {
                result.data = gsonHolder.gson.fromJson(data.toString(), responseType);
            }
        } catch (Exception e) {
            // -1 never counts as success, because isSuccess needs exactly 1.
            result.code = -1;
            result.message = e.getMessage();
        }
        // rawBody is set even after a parse failure, so the original text stays available to
        // callers.
        result.rawBody = pureJson;
        return result;
    }
}
