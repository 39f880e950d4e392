/*
 * Picks one CryptoStrategy on first use and routes encrypt, sign, addCommonParams and decrypt to
 * it. A develop switch forces RsaCryptoImpl. Otherwise flavor 1 takes the strategy from
 * CryptoPlugin and other flavors take it from CryptoPluginFallback, with RsaCryptoImpl when the
 * plugin or its strategy is null. After that the choice is cached; only decrypt rereads the switch
 * on each call.
 */
package com.kwad.sdk.core.crypto;

import androidx.annotation.NonNull;

import app.crypto2.StringDecoder;
import com.kwad.sdk.SdkBuildInfo;
import com.kwad.sdk.plugin.CryptoPlugin;
import com.kwad.sdk.plugin.CryptoPluginFallback;
import com.kwad.sdk.plugin.DevelopMangerPlugin;
import com.kwad.sdk.plugin.PluginManager;

import java.util.Map;

import org.json.JSONObject;

public class CryptoFacade {

    /**
     * Set once by getCryptor and never reset, so later switch or plugin changes do not alter the
     * strategy.
     */
    private static CryptoStrategy cryptor;

    private static CryptoStrategy getCryptor() {
        if (cryptor != null) {
            return cryptor;
        }

        final DevelopMangerPlugin plugin = PluginManager.getPlugin(DevelopMangerPlugin.class);
        // The DevelopMangerPlugin result is used without a null check, so that plugin must be
        // registered. The switch value must be a Boolean or the cast throws.
        final DevelopMangerPlugin.DevelopValue value = plugin.getDevelopValue(StringDecoder.decode(""));
        if (value != null && (boolean) value.getValue()) {
            return cryptor = new RsaCryptoImpl();
        }

        if (SdkBuildInfo.flavor == 1) {
            final CryptoPlugin cryptoPlugin = PluginManager.getPlugin(CryptoPlugin.class);
            cryptor = cryptoPlugin != null && cryptoPlugin.getCryptoStrategy() != null ? cryptoPlugin.getCryptoStrategy() : new RsaCryptoImpl();
        } else {
            final CryptoPluginFallback cryptoPlugin = PluginManager.getPlugin(CryptoPluginFallback.class);
            cryptor = cryptoPlugin != null && cryptoPlugin.getCryptoStrategy() != null ? cryptoPlugin.getCryptoStrategy() : new RsaCryptoImpl();
        }
        return cryptor;
    }

    public static String encrypt(String text) {
        return getCryptor().encrypt(text);
    }

    public static void sign(String URL, Map<String, String> headers, JSONObject jsonParams) {
        getCryptor().sign(URL, headers, jsonParams);
    }

    public static void addCommonParams(@NonNull Map<String, String> headers) {
        getCryptor().addCommonParams(headers);
    }

    public static String decrypt(String text) {
        final DevelopMangerPlugin plugin = PluginManager.getPlugin(DevelopMangerPlugin.class);
        // Unlike getCryptor, the switch is read on every call. When it is on, text is returned as
        // given without decryption.
        final DevelopMangerPlugin.DevelopValue value = plugin.getDevelopValue(StringDecoder.decode(""));
        if (value != null && (boolean) value.getValue()) {
            return text;
        }
        return getCryptor().decrypt(text);
    }
}
