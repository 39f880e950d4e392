// Stand-in for the KS ad SDK's request callback: the request went out and came back, the parsed result, or an error.
package com.kwad.sdk.core.network;

public abstract class RequestCallback<R extends RequestMeta, D extends BaseResultData> {
    public void onSuccess(R request) {
    }

    public void onError(R request, int code, String msg) {
    }

    public abstract void onSuccess(R request, D data);
}
