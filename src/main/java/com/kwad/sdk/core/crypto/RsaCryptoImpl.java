/*
 * Encrypts with the public key from KeyProvider.getKey(1) and decrypts with getKey(2), each with
 * Base64 around the RSA bytes. sign and addCommonParams do nothing, so requests get no signature
 * header or common params under this strategy.
 */
package com.kwad.sdk.core.crypto;

import java.util.Base64;
import androidx.annotation.NonNull;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.utils.KeyProvider;

import java.util.Map;

import org.json.JSONObject;

public class RsaCryptoImpl implements CryptoStrategy {

    @Override
    public String encrypt(String text) {
        try {
            final String key = KeyProvider.getKey(1);
            byte[] in_data = text.getBytes();
            // If rsaEncrypt returns null after a block failure, Base64 encoding throws, and the
            // catch returns null.
            byte[] encrypted = RsaUtils.rsaEncrypt(in_data, key);
            return new String(Base64.getEncoder().encode(encrypted), StringDecoder.decode(""));
        } catch (Exception e) {
            Logger.logError(e);
            return null;
        }
    }

    @Override
    public void sign(String URL, Map<String, String> headers, JSONObject jsonParams) {

    }

    @Override
    public void addCommonParams(@NonNull Map<String, String> headers) {

    }

    @Override
    public String decrypt(String text) {
        try {
            // A null result from rsaDecrypt makes rsaDecryptString throw, so any decryption
            // failure returns the input unchanged.
            return RsaUtils.rsaDecryptString(Base64.getDecoder().decode(text.getBytes()), KeyProvider.getKey(2));
        } catch (Exception e) {
            return text;
        }
    }
}
