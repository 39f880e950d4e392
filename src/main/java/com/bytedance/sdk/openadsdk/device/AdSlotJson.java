/*
 * Converts between an AdSlot and a flat JSON object whose keys are string constants resolved
 * through StringDecoder.decode. parseAdSlot(String) parses the text and hands the object to
 * parseAdSlot(JSONObject), which reads every field with an opt* default and feeds it into an
 * AdSlot.Builder. adSlotToJson works the other way, reading each AdSlot getter into a new
 * JSONObject. Both directions swallow their exceptions, so bad or partial input gives a partly
 * filled or default result instead of an error.
 */
package com.bytedance.sdk.openadsdk.device;

import com.bytedance.sdk.openadsdk.AdSlot;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

/**
 * Converts AdSlot instances to and from JSON.
 */
public class AdSlotJson {

    /**
     * Returns null when the text cannot be parsed as a JSON object, because the constructor throws
     * and the catch leaves adSlot at its initial null.
     */
    public static AdSlot parseAdSlot(String jsonStr) {
        AdSlot adSlot = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            adSlot = parseAdSlot(jsonObject);
        } catch (Exception e) {
        }
        return adSlot;
    }

    /**
     * Null input gives null. Any other input always reaches build(). If a read or a setter throws,
     * the catch skips the remaining setters, so the slot carries only what was set before the
     * failure.
     */
    public static AdSlot parseAdSlot(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        AdSlot.Builder builder = new AdSlot.Builder();
        try {
            // Missing or non-numeric keys fall back to defaults: a 640x320 image size, a 0x0
            // express view, an ad count of 1, and deep link and auto play set to true.
            // nativeAdType and orientation use optInt without a default and so become 0.
            int imgAcceptedWidth = jsonObject.optInt(StringDecoder.decode(""), 640);
            int imgAcceptedHeight = jsonObject.optInt(StringDecoder.decode(""), 320);
            double expressViewWidth = jsonObject.optDouble(StringDecoder.decode(""), 0);
            double expressViewHeight = jsonObject.optDouble(StringDecoder.decode(""), 0);

            int adCount = jsonObject.optInt(StringDecoder.decode(""), 1);
            // The null fallback makes an absent key a null field. bidAdm and userData below use
            // the one-argument optString and get an empty string instead.
            String codeId = jsonObject.optString(StringDecoder.decode(""), null);
            int nativeAdType = jsonObject.optInt(StringDecoder.decode(""));
            int orientation = jsonObject.optInt(StringDecoder.decode(""));
            boolean supportDeepLink = jsonObject.optBoolean(StringDecoder.decode(""), true);
            String userID = jsonObject.optString(StringDecoder.decode(""), null);
            String mediaExtra = jsonObject.optString(StringDecoder.decode(""), null);

            boolean isAutoPlay = jsonObject.optBoolean(StringDecoder.decode(""), true);
            String primeRIT = jsonObject.optString(StringDecoder.decode(""), null);
            int adLoadSeq = jsonObject.optInt(StringDecoder.decode(""), 0);
            String extraParam = jsonObject.optString(StringDecoder.decode(""), null);
            String adId = jsonObject.optString(StringDecoder.decode(""), null);
            String creativeId = jsonObject.optString(StringDecoder.decode(""), null);
            String bidAdm = jsonObject.optString(StringDecoder.decode(""));
            String userData = jsonObject.optString(StringDecoder.decode(""));

            builder.setAdCount(adCount);
            builder.setCodeId(codeId);
            builder.setImageAcceptedSize(imgAcceptedWidth, imgAcceptedHeight);
            builder.setMediaExtra(mediaExtra);
            builder.setNativeAdType(nativeAdType);
            builder.setOrientation(orientation);
            builder.setSupportDeepLink(supportDeepLink);
            builder.setUserID(userID);
            builder.setIsAutoPlay(isAutoPlay);
            // The builder takes floats, so the parsed doubles are narrowed; 375.5 stays 375.5f,
            // but values needing more precision than a float holds are rounded.
            builder.setExpressViewAcceptedSize(Double.valueOf(expressViewWidth).floatValue(), Double.valueOf(expressViewHeight).floatValue());
            builder.setPrimeRit(primeRIT);
            builder.setAdloadSeq(adLoadSeq);
            builder.setExtraParam(extraParam);
            builder.setAdId(adId);
            builder.setCreativeId(creativeId);
            builder.withBid(bidAdm);
            builder.setUserData(userData);

        } catch (Exception e) {
        }

        // build() sits outside the try, so an exception thrown here reaches the caller.
        return builder.build();
    }

    /**
     * A null adSlot makes the first getter throw, so the result is "{}". JSONObject.put with a
     * null value removes the key, so null string fields are simply absent, and parseAdSlot then
     * reads them back through its null fallbacks.
     */
    public static String adSlotToJson(AdSlot adSlot) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(""), adSlot.getAdCount());
            jsonObject.put(StringDecoder.decode(""), adSlot.getCodeId());
            jsonObject.put(StringDecoder.decode(""), adSlot.getImgAcceptedWidth());
            jsonObject.put(StringDecoder.decode(""), adSlot.getImgAcceptedHeight());
            jsonObject.put(StringDecoder.decode(""), adSlot.getMediaExtra());
            jsonObject.put(StringDecoder.decode(""), adSlot.getNativeAdType());
            jsonObject.put(StringDecoder.decode(""), adSlot.getOrientation());
            jsonObject.put(StringDecoder.decode(""), adSlot.isSupportDeepLink());
            jsonObject.put(StringDecoder.decode(""), adSlot.getUserID());
            jsonObject.put(StringDecoder.decode(""), adSlot.getExpressViewAcceptedWidth());
            jsonObject.put(StringDecoder.decode(""), adSlot.getExpressViewAcceptedHeight());
            jsonObject.put(StringDecoder.decode(""), adSlot.isAutoPlay());
            jsonObject.put(StringDecoder.decode(""), adSlot.getPrimeRit());
            jsonObject.put(StringDecoder.decode(""), adSlot.getAdloadSeq());
            jsonObject.put(StringDecoder.decode(""), adSlot.getExtraSmartLookParam());
            jsonObject.put(StringDecoder.decode(""), adSlot.getAdId());
            jsonObject.put(StringDecoder.decode(""), adSlot.getCreativeId());
            jsonObject.put(StringDecoder.decode(""), adSlot.getBidAdm());
            jsonObject.put(StringDecoder.decode(""), adSlot.getUserData());
        } catch (Exception e) {
        }

        // put throws for a NaN or infinite express size, since the float widens to double. Keys
        // added before that point are kept and the later ones are dropped.
        return jsonObject.toString();
    }

}
