/*
 * Logs the incoming (name, size) pair and forwards it unchanged to the next chain step, returning
 * whatever that step returns.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.task;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.TaskNode;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;

import app.crypto2.StringDecoder;

public class PassThroughTask extends TaskNode {
    public Object passThrough(Chain<Pair<String, Long>> chain, Pair<String, Long> arg) throws Throwable {
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), arg);
        return chain.proceed(arg);
    }

    @Override
    public Object execute(Chain chain, Object input) throws Throwable {
        // Generics are erased, so this cast checks only that the input is a Pair, not its element
        // types.
        return passThrough(chain, (Pair<String, Long>) input);
    }
}
