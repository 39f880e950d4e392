/*
 * No-op callbacks for page attach, result, error and detach messages that subclasses override;
 * getType defaults to ExceptionLogger.DEFAULT.
 */
package com.bytedance.sdk.openadsdk.bridge;

import org.json.JSONObject;

public abstract class BaseJsHandler {

    public ExceptionLogger getType() {
        return ExceptionLogger.DEFAULT;
    }

    public void onAttach(JSONObject jsonObject) {
    }


    public void onResult(JSONObject jsonObject) {
    }

    public void onError(JSONObject jsonObject) {
    }

    public void onDetach() {

    }

}
