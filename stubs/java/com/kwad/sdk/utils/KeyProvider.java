// Stand-in for the KS ad SDK's native key store (com.kwad.sdk.utils.KeyProvider): the keys live in a native
// library that isn't here, so every key is empty, encryption fails (null) and decryption hands the text back.
package com.kwad.sdk.utils;

public class KeyProvider {
    public static String getKey(int index) {
        return "";
    }
}
