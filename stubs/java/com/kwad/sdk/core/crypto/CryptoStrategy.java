// Stand-in for the KS ad SDK's request crypto strategy interface (com.kwad.sdk.core.crypto).
package com.kwad.sdk.core.crypto;

import java.util.Map;

import org.json.JSONObject;

public interface CryptoStrategy {
    String encrypt(String text);

    void sign(String url, Map<String, String> headers, JSONObject jsonParams);

    void addCommonParams(Map<String, String> headers);

    String decrypt(String text);
}
