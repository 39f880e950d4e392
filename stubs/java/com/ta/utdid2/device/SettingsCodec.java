// Stand-in for the UTDID SDK's codec of the id kept in the system settings (com.ta.utdid2.device):
// the id's bytes in Base64; the SDK's cipher key isn't here, so nothing is enciphered.
package com.ta.utdid2.device;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class SettingsCodec {

    public String encode(String utdid) {
        return utdid == null ? null : encode(utdid.getBytes(StandardCharsets.UTF_8));
    }

    public String encode(byte[] raw) {
        return raw == null ? null : Base64.encodeToString(raw, Base64.NO_WRAP);
    }

    public String decode(String stored) {
        try {
            return stored == null ? null : new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
