/*
 * Encrypts text by compressing, symmetric-encrypting and Base64-encoding it, and decrypt reverses
 * those steps in the opposite order. Both directions use KeyProvider.getKey(0). encrypt returns
 * null on any failure, while decrypt returns its input unchanged.
 */
package com.kwad.sdk.core.crypto;

import java.util.Base64;
import android.content.Context;

import androidx.annotation.NonNull;

import com.kwad.sdk.KsAdSDKImpl;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.utils.KeyProvider;
import com.kwai.sodler.lib.util.SodlerUtils;

import app.crypto2.StringDecoder;

import java.util.Map;

import org.json.JSONObject;

public final class CryptoImpl implements CryptoStrategy {

    /**
     * Returns the package name followed by SodlerUtils' unique key, or an empty string while the
     * SDK has no context.
     */
    private static String getAppIdentity() {
        final Context context = KsAdSDKImpl.get().getContext();
        if (context == null) {
            return "";
        }
        return context.getPackageName() + SodlerUtils.getUniqueKey(context);
    }

    @Override
    public String encrypt(String text) {
        try {
            final String key = KeyProvider.getKey(0);
            byte[] in_data = text.getBytes();
            // Compression must come before encryption because decrypt decompresses only after
            // decrypting.
            byte[] compressed = CipherUtils.compress(in_data);
            byte[] encrypted = CipherUtils.symmetricEncrypt(key.getBytes(StringDecoder.decode("")), compressed);
            return new String(Base64.getEncoder().encode(encrypted), StringDecoder.decode(""));
        } catch (Exception e) {
            Logger.logError(e);
            return null;
        }
    }

    @Override
    public void sign(String URL, Map<String, String> headers, JSONObject jsonParams) {
        SignatureHelper.addSignature(URL, headers, jsonParams);
    }

    @Override
    public void addCommonParams(@NonNull Map<String, String> headers) {
        // Both put calls replace any values the caller already set under these keys.
        headers.put(StringDecoder.decode(""), getAppIdentity());
        headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    @Override
    public String decrypt(String text) {
        try {
            // The key string goes through keyCharset in symmetricDecrypt. An empty array from a
            // failed decrypt makes decompress throw, so the catch returns the input.
            byte[] out_data = CipherUtils.symmetricDecrypt(KeyProvider.getKey(0),
                    Base64.getDecoder().decode(text.getBytes()));
            return new String(CipherUtils.decompress(out_data), StringDecoder.decode(""));
        } catch (Exception e) {
            Logger.logThrowable(e);
            return text;
        }
    }
}
