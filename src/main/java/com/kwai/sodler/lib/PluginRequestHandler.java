/*
 * Answers each scheduled request by passing its id to the call handler and storing the result as
 * the request's reply; without a handler it only logs.
 */
package com.kwai.sodler.lib;

import app.crypto2.StringDecoder;

import com.kwai.sodler.lib.api.PluginRequest;
import com.kwai.sodler.lib.api.Scheduler;

public class PluginRequestHandler implements Scheduler {

    private CallHandler listener;

    @Override
    public void onRequest(PluginRequest request) {
        if (listener != null) {
            request.setReply(listener.handle(request.getId()));
        } else {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }
}
