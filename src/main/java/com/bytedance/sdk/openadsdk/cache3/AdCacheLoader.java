/*
 * Runs the ad cache queue and, before a batch is handled, can send the entries' JSON payloads as
 * one array to the AdPolicy for checking. The constructor turns on the inherited trimming, and the
 * policy comes from AppContextHolder.
 */
package com.bytedance.sdk.openadsdk.cache3;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.AdPolicy;
import com.bytedance.sdk.openadsdk.core.applist.ClickGuard;
import com.bytedance.sdk.openadsdk.stats.cache.EventCache.Entry;

import app.crypto2.StringDecoder;

public class AdCacheLoader extends AdQueueThread<Entry> {

	public AdCacheLoader(String name, String prefix, AdStore storage, AdPolicy adPolicy,
			QueueConfig config, Checker checker) {
		super(name, prefix, storage, adPolicy, config, checker);
		trimming = true;
	}

	/**
	 * Read when the object is built; checkPolicy fetches it again if it was still null then.
	 */
	private AdPolicy<AdEvent> provider = AppContextHolder.getPolicy();

	@Override
	public AdCheckResult checkPolicy(List<Entry> ads) {
		if (provider == null) {
			provider = AppContextHolder.getPolicy();
		}
		// Only a non-empty list with ClickGuard enabled is sent; in every other case null is
		// returned.
		if (ads != null && ads.size() != 0 && ClickGuard.isEnabled()) {
			JSONObject fra = new JSONObject();
			try {
				JSONArray array = new JSONArray();
				for (Entry entry : ads) {
					array.put(entry.data);
				}
                // A failure while building the array is swallowed, so the policy may receive an
                // object without it.
                fra.put(StringDecoder.decode(""), array);
            } catch (Exception ignored) {
			}
			return provider.check(fra);
		}
        return null;
    }
}
